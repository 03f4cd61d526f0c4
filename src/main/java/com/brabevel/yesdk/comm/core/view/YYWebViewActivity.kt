/*
 * A full-page in-app browser for the URL passed in the yy_url extra. onCreate inflates the layout
 * and sets the status bar through StatusUtils. Only if the extra is present does it configure the
 * WebView and load the page; without it nothing loads. The WebViewClient and WebChromeClient drive
 * the title text and progress bar. JavaScript is switched off in onStop and back on in onResume,
 * and onDestroy detaches and destroys the WebView.
 */
package com.brabevel.yesdk.comm.core.view

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.brabevel.yesdk.R
import com.brabevel.yesdk.utils.StatusUtils

@Suppress("DEPRECATION")
public class YYWebViewActivity : Activity() {
    private lateinit var mWebView: WebView
    private lateinit var vBack: ImageView
    private lateinit var vTittle: TextView
    private lateinit var vPb: ProgressBar
    private var url: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yy_act_web_view)
        initView()
    }

    private fun initView() {
        mWebView = findViewById(R.id.yy_web_view)
        vBack = findViewById(R.id.yy_iv_back)
        vTittle = findViewById(R.id.yy_tv_tittle)
        vPb = findViewById(R.id.yy_pb)

        StatusUtils.setSystemStatus(this, false, true)

        if (intent.hasExtra("yy_url")) {
            url = intent.getStringExtra("yy_url").toString()
            initSetting()
        }

        // Back closes the activity instead of stepping through the WebView's history.
        vBack.setOnClickListener { finish() }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initSetting() {
        val setting = mWebView.settings
        // On KITKAT and later, images load at once; below it they start blocked until
        // onPageFinished turns them on after the first page finishes.
        setting.loadsImagesAutomatically = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        setting.blockNetworkImage = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages may not load HTTP content.
            setting.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW // 安卓5.0
        }
        setting.allowFileAccess = false // 不允许加载本地文件
        // Enabled here for the first load; onStop and onResume then follow the activity's
        // visibility.
        setting.javaScriptEnabled = true
        setting.loadWithOverviewMode = true // 自适应网页大小
        setting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        setting.setSupportZoom(false)
        mWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                vPb.visibility = View.GONE
                vTittle.text = view?.title ?: ""
                // True only on the first finish below KITKAT; later finishes skip this.
                if (!setting.loadsImagesAutomatically) {
                    setting.loadsImagesAutomatically = true
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // This overload is called only on API 23 and above, where it replaces the title
                // with a fixed error message.
                vTittle.text = "网页无法打开"
            }
        }
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // At 100 the bar hides; any lower value, for example 40, shows the bar at that
                // position, so a new navigation brings it back.
                if (newProgress == 100) {
                    vPb.visibility = View.GONE
                } else {
                    vPb.visibility = View.VISIBLE
                    vPb.progress = newProgress
                }
            }
        }
        mWebView.loadUrl(url)
    }

    override fun onResume() {
        super.onResume()
        mWebView.settings.javaScriptEnabled = true
    }

    override fun onStop() {
        super.onStop()
        mWebView.settings.javaScriptEnabled = false
    }

    override fun onDestroy() {
        // Every child of the WebView's parent is cleared so the WebView is detached before
        // destroy. Any exception is printed, so super.onDestroy still runs.
        try {
            (mWebView.parent as ViewGroup).removeAllViews()
            mWebView.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }
}
