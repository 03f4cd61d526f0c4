/*
 * A dialog that holds one interstitial ad view in a fixed-size frame, with a close button. The
 * views are looked up in onCreate, so create() must run before getContainer or setAdView is
 * called. The close button only notifies the listener. Dismissing a shown dialog runs onStop,
 * which clears the ad and calls onCancel.
 */
package com.brabevel.yesdk.comm.platform.imb

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.brabevel.yesdk.R
import com.brabevel.yesdk.utils.DensityUtil

class IMBInterstitialDialog(context: Activity, private val isVertical: Boolean) : Dialog(context, R.style.yy_IMBInterstitialDialog) {

    private val mContext = context

    private lateinit var mAdCloseBtn: ImageView

    private lateinit var mAdContainer: FrameLayout

    // ad size
    private var width : Int = 0
    private var height : Int = 0

    private var mClickListener : IMBInterstitialListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yy_imb_interstitial_dialog)
        // Touches outside the dialog are ignored, so the ad is not closed by accident.
        setCanceledOnTouchOutside(false)
        initView()
        initEvent()
    }

    private fun initEvent() {

        mAdCloseBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mClickListener?.onCloseClick()
            }
        })

    }

    private fun initView() {
        mAdContainer = findViewById(R.id.yy_imb_ad_container)
        mAdCloseBtn = findViewById(R.id.yy_btn_close)
        // These match the 230 x 345 dp portrait and 345 x 230 dp landscape sizes the controller
        // requests from InMobi.
        width = if (isVertical) DensityUtil.dip2px(mContext, 230f) else  DensityUtil.dip2px(mContext, 345f)
        height = if (isVertical) DensityUtil.dip2px(mContext, 345f) else  DensityUtil.dip2px(mContext, 230f)
    }

    override fun onStop() {
        super.onStop()
        // Clearing the views stops a later setAdView from stacking on an old ad.
        mAdContainer.removeAllViews()
        mClickListener?.onCancel()
    }

    fun setAdView(view : View) {
        // Uses the size computed in initView, so this call must come after onCreate.
        val params = ViewGroup.LayoutParams(width, height)
        mAdContainer.addView(view,params)
    }

    fun getContainer() : FrameLayout {
        return mAdContainer
    }

    fun setCloseClickListener(clickListener : IMBInterstitialListener) {
        mClickListener = clickListener
    }

    interface IMBInterstitialListener {
        fun onCloseClick()
        fun onCancel()
    }
}
