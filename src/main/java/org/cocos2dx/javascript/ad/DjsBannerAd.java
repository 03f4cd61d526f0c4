/*
 * Attaches an inflated layout to the activity's frame layout and keeps its fl_banner container,
 * where loadBanner later puts the ad view the SDK returns. init must run first, because it sets
 * the activity and the container that loadBanner and its callbacks use. Each loaded banner
 * replaces whatever the container held. Closing the banner or choosing a dislike option empties
 * the container.
 */
package org.cocos2dx.javascript.ad;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.coolplaystore.djs.R;
import com.brabevel.yesdk.ad.BannerAd;
import com.brabevel.yesdk.business.AdPlacement;
import com.brabevel.yesdk.listener.BannerAdListener;

import org.cocos2dx.javascript.AppActivity;

public class DjsBannerAd {
    public static String Tag = "DjsBannerAd";
    private BannerAd bannerAd;
    private static DjsBannerAd mInstace;
    private AppActivity mainActive = null;
    private RelativeLayout mExpressContainer;
    private RelativeLayout flBanner;

    public DjsBannerAd(){
    }
    /**
     * Calling init again inflates and attaches another copy of the layout. The mainActive set here
     * is also the context handed to the banner config.
     */
    public void init(AppActivity app) {
        this.mainActive = app;
        mInstace = this;
        creatrView();
    }

    //获取activity
    public Context getActivity() {
        return mainActive;
    }



    public void creatrView(){
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The view is inflated with no parent, so layout_ attributes on the layout's root are not
        // applied and its size comes from the parent's defaults.
        View bannerLayout = inflater.inflate(R.layout.activity_main2, null);
        this.mainActive.getFrameLayout().addView(bannerLayout);
        // Looked up on the activity, not on bannerLayout, so it finds the first fl_banner in the whole
        // view tree once bannerLayout is attached.
        flBanner = mainActive.findViewById(R.id.fl_banner);

    }




    public void loadBanner(String placemendId){

        WindowManager windowManager = (WindowManager) AppActivity.app.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        // Width in dp is pixels divided by density: 1080 px at density 3.0 gives 360. The int cast
        // drops any fraction.
        float density = displayMetrics.density;


        // Each call creates a new BannerAd, and the field then refers only to the latest one.
        bannerAd = new BannerAd();
        bannerAd.setBannerConfig(mainActive, new AdPlacement.Builder()
                .setAdId(placemendId)
                .setExpressViewAcceptedSize((int) (widthPixels / density), 120)   // 渲染时支持自适应宽，但是高不要自适应
                .isCarousel(true)
                .build());

        bannerAd.loadAdBanner(new BannerAdListener() {
            @Override
            public void onError(@Nullable Integer code, @Nullable String msg) {
                Log.e(Tag, "onError");
            }

            @Override
            public void onLoaded(@Nullable View expressView) {
                if (expressView != null) {
                    // Clearing first makes a reloaded banner replace the previous view instead of
                    // stacking beside it.
                    flBanner.removeAllViews();
                    flBanner.addView(expressView);
                }
                Log.e(Tag, "onLoaded");
            }

            @Override
            public void onShow() {
                Log.e(Tag, "onShow");
            }

            @Override
            public void onClosed() {
                // Empties the container so the banner disappears. The SDK object is kept, and
                // nothing here loads a new one.
                flBanner.removeAllViews();
                Log.e(Tag, "onClosed");
            }

            @Override
            public void onClicked() {
                Log.e(Tag, "onClicked");
            }

            @Override
            public void onShowAdOverLay() {
                Log.e(Tag, "onShowAdOverLay");
            }

            @Override
            public void onAdCloseOverLay() {
                Log.e(Tag, "onAdCloseOverLay");
            }

            @Override
            public void onDislikeShow() {
                Log.e(Tag, "onDislikeShow");
            }

            @Override
            public void onDislikeSelected(int index, @Nullable String errorMsg) {
                // Same as onClosed: the container is emptied, whichever dislike index was chosen.
                flBanner.removeAllViews();
                Log.e(Tag, "onDislikeSelected");
            }

            @Override
            public void onDislikeCanceled() {
                Log.e(Tag, "onDislikeCanceled");
            }
        });
    }

}
