/*
 * Builds a WebView in code, makes it the whole content, then loads the URL from the intent.
 */
package com.fentebex.godisgreatapp.Utils

import android.os.Bundle
import android.webkit.WebView

/**
 * Shows the page of the "chart_url" extra.
 */
class WebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra("chart_url") ?: "")
    }
}
