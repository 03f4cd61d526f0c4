/* Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib): no GL renderer, only the
 * FrameLayout the game's views are added to; the engine's GL thread is the main thread here. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private FrameLayout mFrameLayout;
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }
}
