/*
 * Shows a full-screen splash ad. loadResource stores the link and jump type and fetches the image
 * with the caller's timeOut. Showing needs both a loaded image and visibility, whichever comes
 * last. onSuccess starts it if the view is already visible, otherwise onVisibilityAggregated does,
 * and isShown keeps this to once. Showing starts a fixed five-second countdown that updates the
 * skip label each second and reports onAdCanceled when it ends. Tapping skip cancels the countdown
 * and reports the same. Detaching cancels the countdown and recycles a loaded bitmap.
 */
package com.brabevel.yesdk.comm.core.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brabevel.yesdk.R
import com.brabevel.yesdk.comm.UERepository
import com.brabevel.yesdk.comm.core.listener.YYCoreSplashListener
import com.brabevel.yesdk.comm.event.UENetworkResult
import com.brabevel.yesdk.listener.SplashListener
import com.brabevel.yesdk.utils.UELogger

internal class YYSplashView(
    context: Activity, private val timeOut: Int, private val mListener: SplashListener
) : FrameLayout(context), YYCoreSplashListener {
    private val mContext: Activity = context
    private val tvLogo: TextView
    private var link: String? = null
    private val ivSplash: ImageView
    private var tvSkip: TextView
    private var timer: CountDownTimer? = null
    /**
     * Inflated without a parent and added to this layout only after the image loads.
     */
    private val btnJump: View
    private var jumpType: Int = -1
    /**
     * Updated by onVisibilityAggregated; decides whether the countdown and onAdShow start once the
     * image arrives, or else when the view first becomes visible with the image.
     */
    private var isVisible: Boolean = false
    /**
     * True only after a successful load; it gates clicks and the start from
     * onVisibilityAggregated.
     */
    private var isValid: Boolean = false
    /**
     * Set wherever the countdown starts, so onVisibilityAggregated never starts it a second time.
     */
    private var isShown: Boolean = false

    init {
        val vSplash = View.inflate(mContext, R.layout.yy_splash, this)
        btnJump = View.inflate(mContext, R.layout.yy_btn_splash_jump, null)
        tvLogo = vSplash.findViewById(R.id.yy_logo)
        ivSplash = vSplash.findViewById(R.id.yy_iv_splash)
        tvSkip = vSplash.findViewById(R.id.yy_tv_skip)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        init()
    }

    private fun init() {
        tvLogo.visibility = GONE
        tvSkip.visibility = GONE
        // Always runs 5000 ms with 1000 ms ticks; timeOut is used only for the image request.
        timer = object : CountDownTimer(5000L, 1000L) {

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 3200 ms left fills yy_str_skip with 3.
                tvSkip.text = String.format(
                    mContext.resources.getString(R.string.yy_str_skip), millisUntilFinished / 1000
                )
            }

            override fun onFinish() {
                mListener.onAdCanceled()
            }
        }
        tvSkip.setOnClickListener {
            // Cancelling first keeps a later onFinish from reporting onAdCanceled a second time.
            timer?.cancel()
            mListener.onAdCanceled()
        }
        ivSplash.setOnClickListener {
            if (isValid && link != null) {
                when (jumpType) {
                    1 -> {
                        jumpInternalBrowse()
                    }
                    2 -> {
                        jumpExternalBrowse()
                    }
                    else -> {}
                }
                // Reported after the jump, and only for a loaded ad with a link; jump types other
                // than 1 and 2 still report it without opening anything.
                mListener.onAdClicked()
            }
        }
    }

    override fun loadResource(filePath: String, link: String?, jumpType: Int?) {
        this.link = link
        this.jumpType = jumpType ?: -1
        requestImg(filePath)
    }

    private fun requestImg(imgUrl: String) {
        UERepository.getBitMap(
            imgUrl,
            timeOut,
            object : UENetworkResult<Bitmap>() {
                override fun onSuccess(result: Bitmap?) {
                    ivSplash.setImageBitmap(result)
                    isValid = true
                    tvLogo.visibility = VISIBLE
                    tvSkip.visibility = VISIBLE
                    addView(btnJump)
                    // If the view is not visible when the image loads, onVisibilityAggregated
                    // starts the timer and onAdShow once it becomes visible.
                    if (isVisible) {
                        isShown = true
                        timer?.start()
                        mListener.onAdShow()
                        UELogger.i("splashAd Present Module-YY")
                    }
                }

                override fun onFailed(errorCode: Int, e: Exception?) {
                    // Clearing isValid stops clicks from opening the link and stops
                    // onVisibilityAggregated from starting the show.
                    isValid = false
                    mListener.onError(errorCode, "HTTP ERROR LOAD AD FAILED")
                    UELogger.e("splashAd Module-YY:$errorCode, Network error")
                    e?.printStackTrace()
                }
            },
        )
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        this.isVisible = isVisible
        // Example: the image loads while hidden, then the view appears. isVisible and isValid are
        // true and isShown is false, so the countdown and onAdShow start here.
        if (isVisible && isValid && !isShown) {
            isShown = true
            timer?.start()
            mListener.onAdShow()
            UELogger.i("splashAd Present Module-YY")
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A removed splash stops counting down, so no cancel is reported after it is gone.
        timer?.cancel()
        // Only a successful load leaves a bitmap to recycle.
        if (isValid) {
            recycleResource(ivSplash)
        }
    }

    /**
     * Unlike the banner, opening the in-app browser here reports no overlay event.
     */
    private fun jumpInternalBrowse() {
        val intent = Intent(mContext, YYWebViewActivity::class.java)
        intent.putExtra("yy_url", link)
        mContext.startActivity(intent)
    }

    private fun jumpExternalBrowse() {
        val uri = Uri.parse(link)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        mContext.startActivity(intent)
    }

    private fun recycleResource(iv: ImageView?) {
        if (iv != null) {
            val bitmap = (iv.drawable as BitmapDrawable?)?.bitmap
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

    override fun getView() = this
}
