/* Stand-in for the Pangle / CSJ SDK (com.bytedance.sdk.openadsdk): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/** Shared helper: main-looper posting, error codes and the labelled ad view. */
final class CsjStub {

    static final int ERROR_NOT_INIT = 4000;
    static final int ERROR_NO_CODE_ID = 4001;
    static final int ERROR_NO_APP_ID = 4002;

    private CsjStub() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void postDelayed(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    static String message(int code) {
        switch (code) {
            case ERROR_NOT_INIT:
                return "csj sdk not initialized";
            case ERROR_NO_CODE_ID:
                return "csj code id is empty";
            case ERROR_NO_APP_ID:
                return "csj app id is empty";
            default:
                return "csj error " + code;
        }
    }

    static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(30, 90, 160));
        view.setTextColor(Color.WHITE);
        return view;
    }
}
