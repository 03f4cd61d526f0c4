/*
 * Shows a banner ad at a fixed size. loadResource stores the link and jump type, sets the layout
 * size and fetches the image through UERepository. A successful fetch reports onLoaded and reveals
 * the close and logo views. It then reports onShow once, and only while the view is visible with a
 * drawable. Every image click reports onClicked. After a successful load with a link, jump type 1
 * opens YYWebViewActivity and jump type 2 sends an ACTION_VIEW intent.
 */
package com.brabevel.yesdk.comm.core.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brabevel.yesdk.R
import com.brabevel.yesdk.comm.UERepository
import com.brabevel.yesdk.comm.core.listener.YYCoreBannerListener
import com.brabevel.yesdk.comm.event.UENetworkResult
import com.brabevel.yesdk.listener.BannerAdListener
import com.brabevel.yesdk.utils.DensityUtil
import com.brabevel.yesdk.utils.UELogger

internal class YYBannerView(
    context: Context, private val mAdListener: BannerAdListener, private val width: Float, private val height: Float
) : RelativeLayout(context), YYCoreBannerListener {
    private var link: String? = null
    /**
     * Inflating yy_banner into this layout has to come first, because the property initializers
     * below look up ids inside the inflated content.
     */
    private val ivBanner: ImageView = View.inflate(context, R.layout.yy_banner, this).findViewById(R.id.yy_iv_banner)
    private val yyContainer: RelativeLayout = findViewById(R.id.yy_banner_container)
    private val yyCancel: ImageView = findViewById(R.id.yy_iv_cancel)
    private val yyLogo: TextView = findViewById(R.id.yy_logo)
    /**
     * Keeps onShow to one report until the close button resets it.
     */
    private var isShowed = false
    /**
     * Set only after the image loads; clicks before that report onClicked but open nothing.
     */
    private var isValid = false
    /**
     * Falls back to -1 when loadResource gets a null jump type, so clicks open nothing.
     */
    private var jumpType: Int = -1
    private val mContext: Context = context

    init {
        initView()
    }

    private fun initView() {
        yyCancel.visibility = GONE
        yyLogo.visibility = GONE
        yyCancel.setOnClickListener {
            removeAllViews()
            isShowed = false
            mAdListener.onClosed()
        }
        ivBanner.setOnClickListener {
            mAdListener.onClicked()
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
            }
        }
    }

    override fun loadResource(imgUrl: String, link: String?, jumpType: Int?) {
        this.link = link
        this.jumpType = jumpType ?: -1
        requestImg(imgUrl)
        val width = DensityUtil.dip2px(mContext, width)
        val height = DensityUtil.dip2px(mContext, height)
        layoutParams = LayoutParams(width, height)
    }

    private fun requestImg(imgUrl: String) {
        // Passes a fixed 3500 to getBitMap, where the splash view passes the caller's timeOut.
        UERepository.getBitMap(
            imgUrl,
            3500,
            object : UENetworkResult<Bitmap>() {
                override fun onSuccess(result: Bitmap?) {
                    // onLoaded is reported before isValid and the bitmap are set, so a listener
                    // that reads the view back at this point sees it unloaded.
                    mAdListener.onLoaded(this@YYBannerView)
                    isValid = true
                    ivBanner.setImageBitmap(result)
                    yyCancel.visibility = VISIBLE
                    yyLogo.visibility = VISIBLE
                    // Re-runs the visibility check by hand, because the view may already be
                    // visible and no visibility change would then arrive to report onShow.
                    onVisibilityChanged(
                        this@YYBannerView, visibility,
                    )
                }

                override fun onFailed(errorCode: Int, e: Exception?) {
                    mAdListener.onError(errorCode, "HTTP ERROR AD LOAD FAILED")
                    e?.printStackTrace()
                }
            },
        )
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Visibility events that arrive before the image are ignored, which is why onSuccess
        // triggers this check again.
        if (!isShowed && visibility == VISIBLE) {
            if (ivBanner.drawable != null) {
                UELogger.i("bannerAd Present Module-YY")
                mAdListener.onShow()
                isShowed = true
            }
        }
    }

    /**
     * Only this in-app path reports onShowAdOverLay; the external path does not.
     */
    private fun jumpInternalBrowse() {
        val intent = Intent(mContext, YYWebViewActivity::class.java)
        intent.putExtra("yy_url", link)
        mContext.startActivity(intent)
        mAdListener.onShowAdOverLay()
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

    override fun destroy() {
        recycleResource(ivBanner)
    }

    override fun getView() = this
}
