/*
 * Shows one web page inside a titled screen, with a loading state while the page loads.
 * readIntentExtras stores the title and URL from the launching intent, and createContentView
 * builds the WebView inside a StateLayout. loadContent attaches a client that switches the
 * StateLayout between loading and content, then opens pageUrl. Both later steps read the fields
 * that readIntentExtras fills.
 */
package com.lanrevan.dabdoob;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lanrevan.dabdoob.views.StateLayout;
import com.lanrevan.dabdoob.strings.AppResources;
import com.lanrevan.dabdoob.strings.LayoutParamsFactory;
import com.lanrevan.dabdoob.notifications.ExtraKeys;
import com.lanrevan.dabdoob.notifications.LayoutFactory;

public class WebViewActivity extends BaseActivity {

    LinearLayout container;
    WebView webView;
    StateLayout webContainer;

    String pageTitle;
    String pageUrl;

    @Override
    View createContentView() {

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        webContainer = new StateLayout(context);
        webView = new WebView(context);
        webContainer.setupContent(webView);
        container.addView(webContainer, LayoutParamsFactory.matchParams());

        // JavaScript and file access are turned on; saving form data and passwords is turned off,
        // and zoom is disabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes each load fetch from the network instead of reusing cached copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSupportZoom(false);

        // The view returned by LayoutFactory, not container, becomes the screen. Its title comes
        // from pageTitle, so readIntentExtras must already have run.
        return LayoutFactory.create(AppResources.translate(pageTitle), container).view;
    }

    @Override
    public void readIntentExtras() {
        pageTitle = getIntent().getStringExtra(ExtraKeys.TITLE);
        pageUrl = getIntent().getStringExtra(ExtraKeys.URL);
    }


    @Override
    void loadContent() {

        // The client is set before loadUrl so the first page's start and finish events reach the
        // state toggles. Every new page start, redirects included, shows loading again until that
        // page finishes.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webContainer.showContent();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webContainer.showLoading();
            }
        });
        webView.loadUrl(pageUrl);
    }

}
