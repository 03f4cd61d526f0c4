/* Stand-in for the Tencent GDT / Youlianghui SDK (com.qq.e): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.qq.e.comm.managers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

public final class GDTAdSdk {

    private static volatile boolean sStarted;

    private GDTAdSdk() {
    }

    /** Records the network as started; the project passes no init callback. */
    public static void init(Context context, String appId) {
        sStarted = true;
    }

    /** Stub-only: lets the ad classes (in other packages) see whether init has run. */
    public static boolean isInitialized() {
        return sStarted;
    }

    /**
     * Stub-only: a click on a view ad, which is a download ad here. With a listener set, it is
     * asked before the download; its callback logs the answer (tag "GDTStub").
     */
    public static void askDownloadConfirm(Context context, String ad, DownloadConfirmListener listener) {
        if (listener == null) return;
        Activity activity = context instanceof Activity ? (Activity) context : null;
        listener.onDownloadConfirm(activity, 1, "https://gdt.stub.invalid/app_info",
                new DownloadConfirmCallBack() {
                    @Override
                    public void onConfirm() {
                        Log.i("GDTStub", "download confirmed " + ad);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("GDTStub", "download cancelled " + ad);
                    }
                });
    }
}
