/*
 * Starts the ad SDK when the application is created, before any activity, with a fixed app id and
 * name.
 */
package org.cocos2dx.javascript;

import android.app.Application;

import com.brabevel.yesdk.YOUEAdSdk;
import com.brabevel.yesdk.business.YOUEAdManager;

public class DjsApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        YOUEAdSdk.INSTANCE.initSDK(this, new YOUEAdManager()
                .appId("ye_test_app")
                .appName("Djs")
                .build());
    }
}
