package com.lanrevan.dabdoob.presenter.ui.webview

import android.view.View
import android.widget.LinearLayout
import androidx.navigation.fragment.navArgs
import app.callback.SingleArgAction
import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.presenter.generalviews.WebCustomWebVIew
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import webview.WebViewArgs

/**
 * In-app web page: a back toolbar with the given title over a WebCustomWebVIew that loads the
 * url. Links of other schemes are handed back to the previous screen by the web view.
 */
class WebViewFragment : BaseFragment() {
    private val navArgs: WebViewArgs by navArgs()

    override fun createViewModel() = LoadingViewModel()

    override fun createContentView(): View {
        setRetryable(false)
        val mainLayout = LinearLayout(requireContext())
        mainLayout.orientation = LinearLayout.VERTICAL
        val toolbar = CustomToolbar(requireContext())
        toolbar.showToolbar(CustomToolbar.Toolbar.BACK_TOOLBAR)
        toolbar.setTitle(navArgs.title ?: "")
        val webView = WebCustomWebVIew(requireContext())
        mainLayout.addView(toolbar, ParamsProvider.Linear.defaultParams())
        mainLayout.addView(webView, ParamsProvider.Linear.fullScreen())
        navArgs.url?.let { url ->
            webView.loadUrl(url, object : SingleArgAction<Boolean> {
                override fun accept(x: Boolean) {
                }
            }, object : SingleArgAction<String> {
                override fun accept(x: String) {
                    // The page title is shown only when no title was passed in.
                    if (navArgs.title.isNullOrEmpty()) toolbar.setTitle(x)
                }
            })
        }
        return mainLayout
    }
}
