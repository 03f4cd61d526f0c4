/* Stand-in for the Tencent GDT / Youlianghui SDK (com.qq.e): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.qq.e.ads.cfg;

public enum BrowserType {
    Inner
}
