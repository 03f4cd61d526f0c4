/* Stand-in for the InMobi SDK (com.inmobi): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {
    public enum LogLevel {
        DEBUG
    }

    private static volatile boolean started;
    private static LogLevel logLevel;

    private InMobiSdk() {
    }

    public static void init(Context context, String accountId) {
        started = true;
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    /** Whether init has been called; read by the ad classes in com.inmobi.ads. */
    public static boolean isSDKInitialized() {
        return started;
    }
}
