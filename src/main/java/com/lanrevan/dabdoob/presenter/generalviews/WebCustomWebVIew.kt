/*
 * Hosts a WebView with a white loading overlay and a retry overlay. Each overlay is added on top
 * of the WebView the first time it is needed and is only shown or hidden after that. loadUrl
 * starts a page, tells act1 true at once and false when progress reaches 100, and passes the page
 * title to titleAct. The WebViewClient records errors in loadFailed, so a finished page keeps the
 * retry overlay if any load error was reported. Links whose scheme is not http or https are not
 * opened here: they are handed to the previous navigation entry and this screen is popped.
 */
package com.lanrevan.dabdoob.presenter.generalviews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.callback.SingleArgAction
import androidx.navigation.findNavController
import app.widget.StyledTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider

@SuppressLint("SetJavaScriptEnabled")
class WebCustomWebVIew(context: Context) : FrameLayout(context) {

    private val webView: WebView
    private var loadingView: FrameLayout? = null
    private var errorView: FrameLayout? = null
    /**
     * Set by onReceivedError and cleared at page start, in loadUrl and on retry. onPageFinished
     * reads it to decide whether the retry overlay may be hidden.
     */
    private var loadFailed = false

    init {
        webView = WebView(context)
        // Transparent, so this view's own background shows until the page paints.
        webView.setBackgroundColor(0)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        webView.settings.javaScriptEnabled = true
        webView.settings.loadsImagesAutomatically = true
        webView.webViewClient = object : DefaultWebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // A new page, also one opened from a link inside the page, starts without an error.
                loadFailed = false
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                hideLoadingView()
                if (!loadFailed) {
                    hideErrorView()
                }
                super.onPageFinished(view, url)
                view.clearCache(false)
            }

            // This overload is also called when a subresource such as an image fails, so any such
            // failure marks the load as failed and shows the retry overlay.
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                loadFailed = true
                showErrorView(context)
                super.onReceivedError(view, request, error)
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false
                } else {
                    try {
                        findNavController().previousBackStackEntry?.savedStateHandle?.let {
                            it.set("DEEP_LINK", url)
                        }
                        findNavController().popBackStack()
                    } catch (e: Exception) {
                    }
                    return true
                }
            }
        }
        addView(webView, params)
    }

    private fun hideLoadingView() {

        loadingView?.visibility = View.GONE

    }

    private fun hideErrorView() {
        errorView?.let {
            errorView?.visibility = View.GONE
        }
    }

    private fun showLoadingView(context: Context) {
        // Overlays are added after the WebView, so they draw above it. Whichever of the two
        // overlays is created later draws above the other.
        if (loadingView == null) {
            loadingView = FrameLayout(context)
            loadingView!!.setBackgroundColor(Color.WHITE)
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            val progressBar = ProgressBar(context)
            val loadingParams =
                ParamsProvider.Frame.get(SizeProvider.loadingSize, SizeProvider.loadingSize)

            addView(loadingView, params)

            loadingParams.gravity = Gravity.CENTER
            loadingView?.addView(progressBar, loadingParams)

        } else {
            loadingView?.visibility = View.VISIBLE
        }
    }

    private fun showErrorView(context: Context) {
        if (errorView == null) {
            errorView = FrameLayout(context)
            errorView!!.setBackgroundColor(Color.WHITE)
            errorView?.setBackgroundColor(Color.TRANSPARENT)
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            addView(errorView, params)
            val retryView = StyledTextView(context)
            retryView.textView.text = StringProvider.retryButton
            retryView.setTextColor(ColorProvider.accentColor)
            val errorParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            errorParams.gravity = Gravity.CENTER
            errorView?.addView(retryView, errorParams)
            retryView.setOnClickListener {
                onRetryClick(context, it)
            }
        } else {
            errorView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Clearing loadFailed before the reload lets the next onPageFinished hide the retry overlay,
     * unless a new error is reported.
     */
    private fun onRetryClick(context: Context, view: View?) {
        loadFailed = false
        webView.reload()
        hideErrorView()
        showLoadingView(context)
    }

    /**
     * Replaces the WebChromeClient on every call. Each progress update shows the loading overlay
     * again. The update at 100 hides it, reports false to act1 and sends the page title, or an
     * empty string when the page has none.
     */
    fun loadUrl(url: String, act1: SingleArgAction<Boolean>, titleAct: SingleArgAction<String>) {
        loadFailed = false
        webView.loadUrl(url)
        act1.accept(true)
        webView.webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {

                showLoadingView(context)
                super.onProgressChanged(view, newProgress)
                Log.d("webVIew>>>", "onProgressChanged: " + newProgress)
                if (newProgress == 100) {

                    hideLoadingView()
                    act1.accept(false)
                    titleAct.accept(view.title ?: "")
                }

            }
        }
    }

    companion object
}
