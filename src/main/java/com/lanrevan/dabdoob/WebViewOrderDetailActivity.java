/*
 * Shows an order receipt page in a WebView under the fixed, translated title "Order Receipt".
 * createContentView builds the StateLayout holding the WebView. loadContent attaches a client that
 * shows loading when a page starts and content when it finishes. It then builds the receipt URL
 * from the base URL, the order id and the current language, and loads it.
 */
package com.lanrevan.dabdoob;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lanrevan.dabdoob.views.StateLayout;
import com.lanrevan.dabdoob.strings.AppResources;
import com.lanrevan.dabdoob.strings.LayoutParamsFactory;
import com.lanrevan.dabdoob.notifications.ExtraKeys;
import com.lanrevan.dabdoob.notifications.AddressQuery;
import com.lanrevan.dabdoob.notifications.LayoutFactory;

import java.util.Locale;

public class WebViewOrderDetailActivity extends BaseActivity {

    LinearLayout container;
    WebView webView;
    StateLayout webContainer;

    @Override
    View createContentView() {

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        webContainer = new StateLayout(context);
        webView = new WebView(context);
        webContainer.setupContent(webView);
        container.addView(webContainer, LayoutParamsFactory.matchParams());

        return LayoutFactory.create(
                AppResources.translate("Order Receipt"),
                container
        ).view;
    }

    @Override
    void loadContent() {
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

        // For order id 42 and language value X, the result is the base URL directly followed by
        // order_receipt.aspx?orderId=42&lang=X. No slash is inserted, so the base must end with
        // one. The id is read from the TAG_ID extra, and a missing extra prints as null in the
        // query.
        String url = String.format(Locale.US,
                "%sorder_receipt.aspx?orderId=%s&lang=%s",

                AppResources.AppLinks.BaseUrl.get(),
                getIntent().getStringExtra(ExtraKeys.TAG_ID),
                AddressQuery.getLanguage()
        );

        webView.loadUrl(url);
    }
}
