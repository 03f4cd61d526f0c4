/* Stand-in for the Tencent GDT / Youlianghui SDK (com.qq.e): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.qq.e.ads.nativ;

/** Ad size in dp; a value of 0 or less leaves that dimension to the layout. */
public class ADSize {

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
