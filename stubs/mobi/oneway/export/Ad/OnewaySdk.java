/* Stand-in for the OneWay SDK (mobi.oneway.export): only the members this project calls, with plain behaviour. Not the real SDK. */
package mobi.oneway.export.Ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class OnewaySdk {
    /** Set by configure; the ad classes of this package check it when they load. */
    static volatile boolean started;
    private static boolean debugMode;

    private OnewaySdk() {
    }

    public static void configure(Context context, String appId) {
        started = true;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Posts a callback to the main looper after the given delay in milliseconds. */
    static void post(Runnable callback, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, delayMillis);
    }
}
