/* Stand-in for the Tencent GDT / Youlianghui SDK (com.qq.e): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.qq.e.comm.compliance;

/** Handed to DownloadConfirmListener; the app calls one of these once the user decides. */
public interface DownloadConfirmCallBack {

    void onConfirm();

    void onCancel();
}
