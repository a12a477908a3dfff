/*
 * Runs the payment flow in a WebView loaded with the URL passed in the intent. Each page start
 * shows the loading state and each page finish shows the content again. When a finished page's URL
 * contains order_receipt, the order is marked completed and analytics are sent from the cart still
 * held in AppState and from the summary extra. Only after that is the cart cleared. From then on,
 * back goes home.
 */
package com.lanrevan.dabdoob;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lanrevan.dabdoob.model.CheckPayment;
import com.lanrevan.dabdoob.model.aux.PaymentSummary;
import com.lanrevan.dabdoob.notifications.Analytics;
import com.lanrevan.dabdoob.notifications.Analytics2;
import com.lanrevan.dabdoob.notifications.AppState;
import com.lanrevan.dabdoob.notifications.Bus;
import com.lanrevan.dabdoob.notifications.ExtraKeys;
import com.lanrevan.dabdoob.notifications.LayoutFactory;
import com.lanrevan.dabdoob.notifications.Navigator;
import com.lanrevan.dabdoob.strings.AppResources;
import com.lanrevan.dabdoob.strings.LayoutParamsFactory;
import com.lanrevan.dabdoob.views.StateLayout;

public class PayActivity extends BaseActivity {
    LinearLayout rootLayout;
    StateLayout pageContainer;
    WebView payWebView;
    /**
     * Set once a receipt page has loaded; nothing in this class resets it.
     */
    private boolean orderCompleted;

    @Override
    protected boolean shouldShowTitleBar() {
        return true;
    }

    @Override
    View createView() {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        pageContainer = new StateLayout(context);

        pageContainer.setupContent(payWebView = new WebView(context));

        rootLayout.addView(pageContainer, LayoutParamsFactory.matchParent());

        payWebView.getSettings().setJavaScriptEnabled(true);
        payWebView.getSettings().setAllowFileAccess(true);
        payWebView.getSettings().setSaveFormData(false);
        payWebView.getSettings().setSavePassword(false);
        payWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        payWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        payWebView.getSettings().setSupportZoom(false);
        return LayoutFactory.page(AppResources.translate("Pay"), rootLayout).root;
    }

    @Override
    public void onBackPressed() {
        // Once the receipt has loaded, back opens the home screen instead of using the default
        // back handling.
        if (orderCompleted) {
            Navigator.from(context).goHome();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    void loadData() {
        // The client is set before loadUrl, so the first page's start and finish already toggle
        // the loading state.
        payWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageContainer.showContent();
                // submitAnalytics reads the cart items and quantity from AppState, so it runs
                // before clear.
                if (url.contains("order_receipt")) {
                    orderCompleted = true;
                    submitAnalytics();
                    AppState.getInstance().clear();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageContainer.showLoading();
            }
        });
        // The URL comes from URL_EXTRA in the launching intent.
        payWebView.loadUrl(getIntent().getStringExtra(ExtraKeys.URL_EXTRA));
    }

    /**
     * Sends one ProductSubmit event per cart entry. Then it sends one SubmitOrder event built from
     * the intent's PaymentSummary plus the cart counts, and finally passes the total to the second
     * tracker. Any exception stops the remaining steps without a report, but events already
     * tracked stay sent.
     */
    private void submitAnalytics() {
        try{
            for (AppState.AppStateEntry p :  AppState.getInstance().getItems()) {
                Analytics2.AnalyticsEvent event = Analytics2.AnalyticsEvent.create();
                event.setProductId(p.getId());
                event.setProduct(p);
                event.build();
                Analytics2.track(Analytics2.TrackingAction.ProductSubmit, event);
            }

            // track order submission
            PaymentSummary paymentSummary = Bus.getInstance().fromJson(getIntent().getStringExtra(ExtraKeys.SUMMARY_EXTRA), PaymentSummary.class);
            // analyticsItems is null when PaymentActivity never had a successful check. In that
            // case reading discount below throws, and the order events are skipped.
            CheckPayment.AnalyticsItems items = paymentSummary.analyticsItems;
            Analytics2.AnalyticsEvent event = Analytics2.AnalyticsEvent.create();
            // Booleans are sent as strings, e.g. true becomes "true".
            event.put("GiftWrap", paymentSummary.hasGiftWrapping + "");
            event.put("GiftCard", paymentSummary.hasGiftCard + "");
            event.put("Coupon", paymentSummary.hasCouponCode + "");
            event.put("Method", paymentSummary.method);
            event.put("Discount", items.discount);
            event.put("Subtotal", items.subtotal);
            event.put("Delivery", items.deliveryCharges);
            event.put(Analytics2.TrackingPage.Sum.value(), items.total);

            event.build();
            int qty = AppState.getInstance().getQuantity();
            int types = AppState.getInstance().getItems().size();
            // QTY carries AppState's quantity and Types the number of cart entries, both as
            // strings.
            event.put(Analytics2.TrackingPage.QTY.value(), qty + "");
            event.put(Analytics2.TrackingPage.Types.value(), types + "");
            Analytics2.track(Analytics2.TrackingAction.SubmitOrder, event);
            // The total is a string parsed as a double, e.g. "12.50" gives 12.5. A value that does
            // not parse throws, but only after the SubmitOrder event above has been tracked.
            Analytics.track(Analytics.AnalyticsEvent.SubmitOrder, Double.parseDouble(items.total));
        } catch (Exception ex) {}
    }
}
