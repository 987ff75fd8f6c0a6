/*
 * Loads the web_url extra in a WebView with JavaScript on. The plain WebViewClient keeps link taps
 * inside this view instead of handing them to a browser.
 */
package com.jalvelin.app

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

/**
 * A chart page: the web page named by the "web_url" extra.
 */
class MeraGameDikhaWebView : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_my_web_view)
        findViewById<ImageView>(R.id.userbackbut).setOnClickListener { onBackPressed() }
        val webView = findViewById<WebView>(R.id.mywebView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        // A missing extra becomes the text "null", which is loaded as given.
        webView.loadUrl(intent.getStringExtra("web_url").toString())
    }
}
