/* Stand-in for the Tencent GDT / Youlianghui SDK (com.qq.e): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.qq.e.comm.managers;

import android.content.Context;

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
}
