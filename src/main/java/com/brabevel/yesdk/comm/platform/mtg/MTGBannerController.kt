/*
 * Loads an MBridge banner view sized from the placement's width and height and forwards its
 * callbacks. Load failures go to mEvent, while the loaded view, impressions, clicks and closing go
 * to mAdListener. The id is a comma-separated pair whose first two parts become the banner's ids.
 */
package com.brabevel.yesdk.comm.platform.mtg

import android.widget.FrameLayout
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds
import com.brabevel.yesdk.comm.Constants
import com.brabevel.yesdk.comm.event.YYBannerProxy
import com.brabevel.yesdk.comm.platform.YYError
import com.brabevel.yesdk.comm.platform.getErrorCode
import com.brabevel.yesdk.utils.DensityUtil
import com.brabevel.yesdk.utils.UELogger

class MTGBannerController : YYBannerProxy() {
    private var mBannerView: MBBannerView? = null

    override fun startLoad(id: String?) {
        val ids = id?.split(",")
        // Only a null id returns here, because split never yields an empty list; an id without a
        // comma throws IndexOutOfBoundsException at ids[1].
        if (ids.isNullOrEmpty()) {
            return
        }
        // Placement sizes are in dp and are converted to pixels for the layout params.
        val adWidth = DensityUtil.dip2px(context, mPlacement.width)
        val adHeight = DensityUtil.dip2px(context, mPlacement.height)
        mBannerView = MBBannerView(context)
        mBannerView?.init(BannerSize(5, 200, 150), ids[0], ids[1])
        mBannerView?.layoutParams = FrameLayout.LayoutParams(adWidth, adHeight)
        mBannerView?.setAllowShowCloseBtn(true)
        if (mPlacement.isCarousel) {
            mBannerView?.setRefreshTime(30)
        } else {
            mBannerView?.setRefreshTime(0)
        }
        // The listener is set before load() so that no load callback is missed.
        mBannerView?.setBannerAdListener(bindAdListener());
        mBannerView?.load()
    }

    private fun bindAdListener(): BannerAdListener {
        return object : BannerAdListener {
            override fun onLoadFailed(ids: MBridgeIds?, msg: String?) {
                UELogger.w("${tag} Module-MTG:${YYError.BAN_MTG_AD_FAILED.getErrorCode()}, msg: $msg")
                mEvent?.onError(Constants.M_PLATFORM, YYError.BAN_MTG_AD_FAILED.getErrorCode(), msg)
            }

            override fun onLoadSuccessed(ids: MBridgeIds?) {
                // The banner view itself goes to the caller, since this controller never adds it
                // to a parent.
                mAdListener?.onLoaded(mBannerView)
            }

            override fun onLogImpression(ids: MBridgeIds?) {
                UELogger.i("${tag} Present Module-MTG")
                mAdListener?.onShow()
            }

            override fun showFullScreen(ids: MBridgeIds?) {
            }

            override fun closeFullScreen(ids: MBridgeIds?) {
            }

            override fun onClick(ids: MBridgeIds?) {
                mAdListener?.onClicked()
            }

            override fun onLeaveApp(ids: MBridgeIds?) {
            }

            override fun onCloseBanner(ids: MBridgeIds?) {
                mAdListener?.onClosed()
            }
        }
    }

    override fun destroy() {
        // Release runs only when the banner exists and has children, and the reference is kept
        // afterwards.
        if (mBannerView != null && mBannerView!!.childCount != 0) {
            mBannerView?.release()
        }
    }

}
