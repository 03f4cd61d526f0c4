/* Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.baidu.mobads.sdk.api;

import org.json.JSONObject;

public interface AdViewListener {
    void onAdReady(AdView adView);

    void onAdShow(JSONObject info);

    void onAdClick(JSONObject info);

    void onAdFailed(String msg);

    void onAdSwitch();

    void onAdClose(JSONObject info);
}
