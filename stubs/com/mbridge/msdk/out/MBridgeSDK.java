/* Stand-in for the Mintegral (MBridge) SDK (com.mbridge.msdk): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.mbridge.msdk.out;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

/** The object MBridgeSDKFactory hands out; init marks the network started. */
public class MBridgeSDK {
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_APP_KEY = "appKey";

    MBridgeSDK() {
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_APP_ID, appId);
        map.put(KEY_APP_KEY, appKey);
        return map;
    }

    /** Succeeds (through the main looper) when the map holds a non-blank app id and app key. */
    public void init(Map<String, String> map, Context context, SDKInitStatusListener listener) {
        MBridgeStub.post(() -> {
            String appId = map == null ? null : map.get(KEY_APP_ID);
            String appKey = map == null ? null : map.get(KEY_APP_KEY);
            if (isBlank(appId) || isBlank(appKey)) {
                if (listener != null) {
                    listener.onInitFail("mtg app id or app key missing");
                }
                return;
            }
            MBridgeStub.started = true;
            if (listener != null) {
                listener.onInitSuccess();
            }
        });
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
