/* Stand-in for the OneWay SDK (mobi.oneway.export): only the members this project calls, with plain behaviour. Not the real SDK. */
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public interface OWInterstitialAdListener {
    void onAdReady();

    void onAdShow(String tag);

    void onAdClick(String tag);

    void onAdClose(String tag, OnewayAdCloseType type);

    void onAdFinish(String tag, OnewayAdCloseType type, String viewId);

    void onSdkError(OnewaySdkError error, String message);
}
