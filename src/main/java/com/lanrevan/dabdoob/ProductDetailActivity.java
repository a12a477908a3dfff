/*
 * Shows one product's page. createContentView builds a vertical stack inside a StateLayout: a
 * gallery, then info, description, tags, size and related-product cards, with a title bar overlaid
 * and a bottom bar under the scrolling content. loadData calls loadProduct, which fetches the
 * product whose ID came in the launching intent. On success the result goes into the shared
 * product field, and bindProduct copies it into every view. Because the share action and the size
 * callback read that field, they depend on a load having succeeded first.
 */
package com.lanrevan.dabdoob;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanrevan.dabdoob.model.BasicModel;
import com.lanrevan.dabdoob.model.Product;
import com.lanrevan.dabdoob.notifications.AddressQuery;
import com.lanrevan.dabdoob.notifications.Analytics;
import com.lanrevan.dabdoob.notifications.Analytics2;
import com.lanrevan.dabdoob.notifications.ExtraKeys;
import com.lanrevan.dabdoob.notifications.LayoutFactory;
import com.lanrevan.dabdoob.notifications.Navigator;
import com.lanrevan.dabdoob.views.CardContainer;
import com.lanrevan.dabdoob.views.ProductBottomBar;
import com.lanrevan.dabdoob.views.ProductDescriptionView;
import com.lanrevan.dabdoob.views.ProductGallery;
import com.lanrevan.dabdoob.views.ProductInfoList;
import com.lanrevan.dabdoob.views.ProductTagsView;
import com.lanrevan.dabdoob.views.RelatedProductsCard;
import com.lanrevan.dabdoob.views.SizeSelector;
import com.lanrevan.dabdoob.views.StateLayout;
import com.lanrevan.dabdoob.views.TitleBar;
import com.lanrevan.dabdoob.api.ApiClient;
import com.lanrevan.dabdoob.api.RequestHeaders;
import com.lanrevan.dabdoob.strings.AppResources.AppDimens;
import com.lanrevan.dabdoob.strings.AppResources.AppIcons;
import com.lanrevan.dabdoob.strings.AppResources.AppStrings;
import com.lanrevan.dabdoob.strings.CardColors;
import com.lanrevan.dabdoob.strings.LayoutParamsFactory;
import com.lanrevan.dabdoob.strings.LayoutParamsFactory.LinearParamsBuilder;

import java.util.LinkedList;
import java.util.List;

public class ProductDetailActivity extends BaseActivity {

    /**
     * Padding inside each card. It is set from ProductPageInnerPadding in createContentView before
     * any card content is padded.
     */
    int innerPadding;

    ProductGallery gallery;
    RelatedProductsCard relatedProducts;
    ProductInfoList infoList;

    ProductTagsView tagsView;
    SizeSelector sizeSelector;
    LinearLayout contentLayout;
    ProductDescriptionView descriptionView;
    ProductBottomBar bottomBar;
    StateLayout stateLayout;
    TitleBar titleBar;
    /**
     * Stays null until the first successful response. bindProduct, the share action and the
     * size-selection callback all dereference it.
     */
    private Product product;

    private void loadProduct() {
        // Switches to the loading view. Only onSuccess or onError below replaces it, so the page
        // stays in loading until the request answers.
        stateLayout.showLoading();
        // The request carries the product ID extra, the current address query and headers built
        // from the context. The result arrives through the anonymous callback.
        ApiClient.instance().getProduct(getIntent().getStringExtra(ExtraKeys.PRODUCT_ID), AddressQuery.current(), RequestHeaders.of(context), new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // The content view is made visible first. The same callback then fills it through
                // bindProduct, so no other code runs between showing and binding.
                stateLayout.showContent();
                BasicModel productBasicModel = (BasicModel) data;
                product = (Product) productBasicModel.result;
                // Views are tracked only when the launcher passed a tracking page. Both trackers
                // then get a ProductView event, and the second one also carries the product and
                // the page value.
                String trackingPage = getIntent().getStringExtra(ExtraKeys.TRACKING_PAGE);
                if (trackingPage != null) {
                    Analytics.track(Analytics.AnalyticsEvent.ProductView);
                    Analytics2.AnalyticsEvent event = Analytics2.AnalyticsEvent.create();
                    event.setProduct(product);
                    event.put(Analytics2.TrackingPage.Page.value(), trackingPage);
                    Analytics2.send(Analytics2.TrackingAction.ProductView, event);
                }
                bindProduct();
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                // Retry calls loadProduct again, which shows loading and sends a fresh request.
                // Each failure therefore offers another full retry.
                stateLayout.showError(view -> loadProduct());
            }
        });
    }

    /**
     * Must run after createContentView has built the views and after product has been set. It
     * overwrites every card, so calling it again simply rebinds.
     */
    private void bindProduct() {
        titleBar.setTitle(product.title);
        // Gallery URLs keep the order of product.pics. The gallery receives plain strings, not Pic
        // objects.
        List<String> urls = new LinkedList<>();
        for (Product.Pic p : product.pics) {
            urls.add(p.pic);
        }
        gallery.setItems(urls);
        relatedProducts.setData(AppStrings.RelatedProducts.value(), product.relatedProducts);
        descriptionView.setData(AppStrings.Description.value(), product.description);
        infoList.setItems(
                new ProductInfoList.Item(AppIcons.ProductDeliveryIcon, AppStrings.Delivery.value(), product.delivery),
                new ProductInfoList.Item(AppIcons.ProductAgeIcon, AppStrings.Age.value(), product.extractAge())
        );
        tagsView.set(product.extractTags());

        // With no sizes, the selector is hidden and the bottom bar is bound with a null size. With
        // sizes, for example [S, M, L], S is preselected and the bottom bar is rebound each time
        // the selection changes.
        if (product.sizes == null || product.sizes.isEmpty()) {
            sizeSelector.setVisibility(View.GONE);
            bottomBar.bind(product, null);
        } else {
            sizeSelector.setVisibility(View.VISIBLE);
            sizeSelector.setSizes(product.sizes, product.sizes.get(0), size -> bottomBar.bind(product, size));
            // Binds the bar to the current selection right away, so it reflects the preselected
            // first size without waiting for the user to pick one.
            bottomBar.bind(product, sizeSelector.getSelectedSize());
        }

    }

    @Override
    View createContentView() {
        // padding and halfPadding are inherited fields. They must be set here before any view
        // below reads them.
        padding = AppDimens.ProductPagePadding.value();
        // Integer half of the page padding, for example 16 becomes 8 and 15 becomes 7.
        halfPadding = padding / 2;
        innerPadding = AppDimens.ProductPageInnerPadding.value();

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        gallery = new ProductGallery(context, padding);
        relatedProducts = new RelatedProductsCard(context);

        infoList = new ProductInfoList(context);
        tagsView = new ProductTagsView(context);
        descriptionView = new ProductDescriptionView(context);
        sizeSelector = new SizeSelector(context);

        // The gallery spans the full width with no margins. Each card below gets side and bottom
        // margins of padding and no top margin, so adjacent cards are exactly one padding apart.
        contentLayout.addView(gallery, LayoutParamsFactory.fill());

        CardContainer infoCard = LayoutFactory.card(infoList, CardColors.background(), AppDimens.ProductPageCardsRadius.value());
        LinearParamsBuilder infoParams = LayoutParamsFactory.fill();
        infoParams.setMargins(padding, 0, padding, padding);
        contentLayout.addView(infoCard, infoParams);

        CardContainer descriptionCard = LayoutFactory.card(descriptionView, CardColors.background(), AppDimens.ProductPageCardsRadius.value());
        LinearParamsBuilder descriptionParams = LayoutParamsFactory.fill();
        descriptionParams.setMargins(padding, 0, padding, padding);
        contentLayout.addView(descriptionCard, descriptionParams);

        CardContainer tagsCard = LayoutFactory.card(tagsView, CardColors.background(), AppDimens.ProductPageCardsRadius.value());
        LinearParamsBuilder tagsParams = LayoutParamsFactory.fill();
        tagsParams.setMargins(padding, 0, padding, padding);
        contentLayout.addView(tagsCard, tagsParams);

        CardContainer sizeCard = LayoutFactory.card(sizeSelector, CardColors.background(), AppDimens.ProductPageCardsRadius.value());
        LinearParamsBuilder sizeParams = LayoutParamsFactory.fill();
        sizeParams.setMargins(padding, 0, padding, padding);
        contentLayout.addView(sizeCard, sizeParams);

        CardContainer relatedCard = LayoutFactory.card(relatedProducts, CardColors.background(), AppDimens.ProductPageCardsRadius.value());
        LinearParamsBuilder relatedParams = LayoutParamsFactory.fill();
        relatedParams.setMargins(padding, 0, padding, padding);
        contentLayout.addView(relatedCard, relatedParams);

        // Padding goes on the inner views rather than on the card containers, so content is inset
        // inside the rounded card background.
        infoList.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
        tagsView.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
        // RelatedProductsCard is padded through its own single-value setPadding rather than the
        // four-side form.
        relatedProducts.setPadding(innerPadding);
        descriptionView.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
        sizeSelector.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);

        bottomBar = new ProductBottomBar(context);
        bottomBar.setLayoutParams(LayoutParamsFactory.fill());

        titleBar = new TitleBar(context);
        titleBar.setElevated(false);
        // Share first sends a ProductShare event with the product, then opens sharing for
        // product.shareUrl.
        titleBar.addAction(AppIcons.Share, false, view -> {
            Analytics2.AnalyticsEvent event = Analytics2.AnalyticsEvent.create();
            event.setProduct(product);
            Analytics2.send(Analytics2.TrackingAction.ProductShare, event);
            Navigator.get(context).share(product.shareUrl);
        });
        // Full width at the fixed TitleBarHeight.
        titleBar.setLayoutParams(LayoutParamsFactory.sized(ViewGroup.LayoutParams.MATCH_PARENT, AppDimens.TitleBarHeight.value()));

        stateLayout = new StateLayout(context);
        // The scrollable content sits with the bottom bar beneath it, and the title bar is
        // overlaid on top. StateLayout owns this whole tree as its content view, so loading and
        // error states replace all of it.
        stateLayout.setupContent(LayoutFactory.overlay(titleBar, LayoutFactory.withBottom(LayoutFactory.scrollable(contentLayout), bottomBar), true));

        return stateLayout;
    }

    @Override
    void loadData() {
        // Starts the product fetch. The views created in createContentView must already exist,
        // because loadProduct uses stateLayout immediately.
        loadProduct();
    }

}
