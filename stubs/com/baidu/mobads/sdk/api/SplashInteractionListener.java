/* Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.baidu.mobads.sdk.api;

/** Extends SplashAdListener, so an object of this type can be handed to SplashAd as one. */
public interface SplashInteractionListener extends SplashAdListener {
    void onLpClosed();
}
