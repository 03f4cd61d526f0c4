/* Stand-in for the OneWay SDK (mobi.oneway.export): only the members this project calls, with plain behaviour. Not the real SDK. */
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewaySdkError;

public interface OWSplashAdListener {
    void onAdReady();

    void onAdShow();

    void onAdError(OnewaySdkError error, String message);

    void onAdFinish();

    void onAdClick();
}
