/* Stand-in for the Mintegral (MBridge) SDK (com.mbridge.msdk): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/** Shared internals: the "started" flag, posting to the main looper and the ad label view. */
final class MBridgeStub {
    static final String NOT_INITIALIZED = "mtg sdk not initialized";

    static boolean started;

    private MBridgeStub() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF00796B);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 16, 16, 16);
        return view;
    }
}
