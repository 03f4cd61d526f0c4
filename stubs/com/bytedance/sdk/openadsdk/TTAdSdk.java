/* Stand-in for the Pangle / CSJ SDK (com.bytedance.sdk.openadsdk): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    /** Set by a successful init call. */
    static volatile boolean sInitSuccess;

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        final boolean ok = config != null && config.appId != null && !config.appId.trim().isEmpty();
        if (ok) {
            sInitSuccess = true;
        }
        if (callback != null) {
            CsjStub.post(() -> {
                if (ok) {
                    callback.success();
                } else {
                    callback.fail(CsjStub.ERROR_NO_APP_ID, CsjStub.message(CsjStub.ERROR_NO_APP_ID));
                }
            });
        }
    }

    public static boolean isInitSuccess() {
        return sInitSuccess;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
