/*
 * Lets the user choose gift wrapping for each cart container and fill in a gift card for each
 * wrapping key. It then saves these choices and reports which of the two options were checked.
 * onStartLoading fetches wrapping options, and populateWrappingOptions builds both sections from
 * the response and from wrappingOptionsByKey. Checkout validates the active gift card rows, saves
 * the wrapping selection if that section is checked, and then saves the gift cards one row at a
 * time through saveGiftCardAt. Finally it passes both checked flags to Navigator and finishes.
 * When the country's config flag is off, a locked overlay covers the content and the button
 * reports both options as false.
 */
package com.lanrevan.dabdoob;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.lanrevan.LanrevanUtils.ConfigStore;
import com.lanrevan.dabdoob.adapters.lists.GiftCardAdapter;
import com.lanrevan.dabdoob.api.ApiClient;
import com.lanrevan.dabdoob.api.RequestHeaders;
import com.lanrevan.dabdoob.model.BasicModel;
import com.lanrevan.dabdoob.model.ListModel;
import com.lanrevan.dabdoob.model.WrappingContainer;
import com.lanrevan.dabdoob.notifications.AddressQuery;
import com.lanrevan.dabdoob.notifications.AppState;
import com.lanrevan.dabdoob.notifications.LayoutFactory;
import com.lanrevan.dabdoob.notifications.Navigator;
import com.lanrevan.dabdoob.strings.AppResources;
import com.lanrevan.dabdoob.strings.FrameParamsFactory;
import com.lanrevan.dabdoob.strings.LayoutParamsFactory;
import com.lanrevan.dabdoob.views.ActionButton;
import com.lanrevan.dabdoob.views.CardList;
import com.lanrevan.dabdoob.views.GiftCardRow;
import com.lanrevan.dabdoob.views.LockedOverlay;
import com.lanrevan.dabdoob.views.SectionView;
import com.lanrevan.dabdoob.views.StateLayout;
import com.lanrevan.dabdoob.views.WrappingPreview;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class TelsaTiaActivity extends BaseActivity {

    StateLayout page;

    private ActionButton checkoutButton;

    SectionView wrappingGroup, cardGroup;

    LinearLayout wrappingContainersLayout;

    private LinearLayout scrollContent;

    /**
     * Filled in onRestoreData. The LinkedHashMap keeps key order, and that order sets the order of
     * the gift card rows, one per key.
     */
    private LinkedHashMap<String, AppState.AppStateEntry> wrappingOptionsByKey;

    /**
     * One adapter per wrapping container, in response order. saveAllTelsaTia reads each adapter's
     * selection.
     */
    private List<GiftCardAdapter> giftCardAdapters;

    /**
     * One row per wrapping key. Each row's tag holds its key.
     */
    private List<GiftCardRow> giftCardRows;

    // Saves the active gift card rows one after another, then returns the chosen options.
    private void saveGiftCardAt(int index) {

        // Ends the chain once the index passes the last row, or right away if the gift card
        // section is unchecked. For example, with three rows where rows 0 and 2 are active: save
        // 0, skip 1, save 2, then index 3 calls returnResult.
        if (index >= giftCardRows.size() || !cardGroup.isChecked()) {
            returnResult();
            return;
        }

        GiftCardRow row = giftCardRows.get(index);

        // Inactive rows are skipped by a direct recursive call, with no request made.
        if (!row.isActive()) {
            saveGiftCardAt(index + 1);
            return;
        }

        // The tag is the wrapping key set in populateWrappingOptions, and it identifies the card
        // being saved.
        String key = (String) row.getTag();

        ApiClient.getInstance().saveGiftCard(key, row.recipientName.getText(), row.recipientEmail.getText(), row.senderName.getText(), row.message.getText(), RequestHeaders.create(context), new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                // The next row is saved only after this one succeeds, so at most one request runs
                // at a time.
                saveGiftCardAt(index + 1);
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                // Any failure closes the screen without calling setTelsaTia, so no gift options
                // are handed back.
                closeScreen();
            }
        });
    }

    private void returnResult() {

        // Both checked flags are read at the moment the chain completes.
        Navigator.from(context).setTelsaTia(cardGroup.isChecked(), wrappingGroup.isChecked());

        finish();
    }

    private void closeScreen() {
        finish();
    }

    private void loadWrappingOptions() {
        page.showLoading();

        ApiClient.getInstance().getGiftWrapping(AppState.getInstance().getWrappingRequest(), RequestHeaders.create(context), new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                page.hideLoading();

                // The response is cast without a check. It must be a BasicModel holding a
                // ListModel of WrappingContainer, or this line throws.
                BasicModel<ListModel<WrappingContainer>> response = (BasicModel<ListModel<WrappingContainer>>) object;

                populateWrappingOptions(response);
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                // The retry action repeats the whole load, including showing the loading state
                // again.
                page.showRetry(v -> {
                    loadWrappingOptions();
                });
            }
        });
    }

    private void populateWrappingOptions(BasicModel<ListModel<WrappingContainer>> response) {

        wrappingGroup = new SectionView(context);

        wrappingContainersLayout = new LinearLayout(context);

        wrappingGroup.setContent(AppResources.AppStrings.GiftWrapping.value(), wrappingContainersLayout);

        wrappingContainersLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout giftCardLayout = new LinearLayout(context);

        cardGroup = new SectionView(context);

        cardGroup.setContent(AppResources.AppStrings.GiftCard.value(), giftCardLayout);

        giftCardLayout.setOrientation(LinearLayout.VERTICAL);

        // Builds one gift card row per wrapping key.
        for (String entry : wrappingOptionsByKey.keySet()) {

            GiftCardRow row = new GiftCardRow(context);

            row.set(entry);

            // Copy-to-all is offered only when there are two or more keys. The callback copies the
            // tapped row's fields into every row in giftCardRows, including the tapped row itself.
            if (wrappingOptionsByKey.size() > 1) {

                row.setCopyToAllCallback(() -> {
                    for (GiftCardRow otherRow :
                            giftCardRows) {
                        otherRow.copyFrom(row);
                    }
                });
            }

            row.setTag(entry);

            giftCardLayout.addView(row, LayoutParamsFactory.fillWidth());

            giftCardRows.add(row);
        }

        // The half-spacing padding plus the half-spacing top margins below give a full spacing
        // above each section.
        scrollContent.setPadding(spacing / 2, spacing / 2, spacing / 2, spacing / 2);

        LayoutParamsFactory.LinearParams wrappingParams = LayoutParamsFactory.fillWidth();
        wrappingParams.setTopMargin(spacing / 2);
        scrollContent.addView(wrappingGroup, wrappingParams);

        LayoutParamsFactory.LinearParams cardParams = LayoutParamsFactory.fillWidth();
        cardParams.setTopMargin(spacing / 2);
        scrollContent.addView(cardGroup, cardParams);

        // For each container, adds a preview bound to its cartId, followed by a non-linear card
        // list backed by its own GiftCardAdapter.
        for (int i = 0; i < response.result.data.size(); i++) {

            WrappingContainer container = response.result.data.get(i);

            WrappingPreview preview = new WrappingPreview(context);

            preview.bind(container.cartId, null);

            wrappingContainersLayout.addView(preview, LayoutParamsFactory.fillWidth());

            CardList cardList = new CardList(context);

            cardList.setAsLinear(false);

            GiftCardAdapter adapter = new GiftCardAdapter(context, container);

            cardList.setAdapter(adapter);

            cardList.setItemsSpace(AppResources.AppDimens.GiftWrappingPageCardsPadding.value());

            wrappingContainersLayout.addView(cardList, LayoutParamsFactory.fillWidth());

            giftCardAdapters.add(adapter);

        }
    }

    private void saveAllTelsaTia() {

        page.showLoading();

        // If wrapping is unchecked, no wrapping request is sent and the gift card chain starts
        // straight away.
        if (!wrappingGroup.isChecked()) {
            saveGiftCardAt(0);
            return;
        }

        // Encoded as "cartId:selection;" for each wrapping container.
        StringBuilder selectedWrappingIds = new StringBuilder();

        for (GiftCardAdapter adapter : giftCardAdapters) {
            WrappingContainer container = adapter.getContainer();
            // Locale.US keeps the format stable across device locales. For example, cart 12 with
            // selection 5 and cart 13 with selection 7 give "12:5;13:7;".
            String wrappingIdString = String.format(Locale.US, "%s:%s;", container.cartId, adapter.getSelectedValue());
            selectedWrappingIds.append(wrappingIdString);
        }

        // The gift card chain starts only after the wrapping selection is saved. A failure closes
        // the screen instead.
        ApiClient.getInstance().saveTelsaTia(selectedWrappingIds.toString(), RequestHeaders.create(context), new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                saveGiftCardAt(0);
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                closeScreen();
            }
        });
    }

    private boolean validateGiftCards() {

        // An unchecked gift card section always passes. Otherwise the first active row that fails
        // isValid stops checkout, and inactive rows are never checked.
        if (!cardGroup.isChecked()) {
            return true;
        }

        for (GiftCardRow row :
                giftCardRows) {
            if (row.isActive() && !row.isValid()) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    void onRestoreData() {
        wrappingOptionsByKey = AppState.getInstance().getWrappingMap();
    }

    @Override
    void onStartLoading() {
        loadWrappingOptions();
    }

    @Override
    View buildContentView() {
        // Both lists must exist before populateWrappingOptions appends to them and before checkout
        // iterates them.
        giftCardAdapters = new LinkedList<>();

        giftCardRows = new LinkedList<>();

        checkoutButton = new ActionButton(context);

        checkoutButton.setContent(AppResources.AppIcons.Gift, AppResources.AppStrings.ConfirmTelsaTia.value());

        // Saving starts only when every active gift card row is valid.
        checkoutButton.setOnClickListener(v -> {

            if (validateGiftCards()) {
                saveAllTelsaTia();
            }
        });

        scrollContent = new LinearLayout(context);

        scrollContent.setOrientation(LinearLayout.VERTICAL);

        NestedScrollView main = LayoutFactory.scrollable(scrollContent);

        FrameLayout body = new FrameLayout(context);

        body.addView(main, FrameParamsFactory.matchParent());

        // The flag key is built per country. For a country code XX it would be
        // "$telsaTiaEnabled_XX".
        String urlKey = "$telsaTiaEnabled_" + AddressQuery.getCountry();

        boolean enabled = ConfigStore.getBoolean(urlKey);

        if (!enabled) {

            // Added after the scroll view, so it is drawn on top of it in the FrameLayout and
            // covers the content.
            body.addView(new LockedOverlay(context), FrameParamsFactory.matchParent());

            checkoutButton.setContent(AppResources.AppIcons.Gift, AppResources.text(AppResources.AppStrings.Continue.value()));

            // Replaces the checkout listener set above, so no validation or saving happens. Both
            // options are reported as false.
            checkoutButton.setOnClickListener(v -> {

                finish();

                Navigator.from(context).setTelsaTia(false, false);
            });
        }

        // Adds the button as a footer, then a title, and keeps only the .content view.
        View c = LayoutFactory.withFooter(body, checkoutButton);

        c = LayoutFactory.withTitle(AppResources.AppStrings.TelsaTia.value(), c).content;

        // The page is a StateLayout so that the loading, hide and retry states can cover the whole
        // screen.
        page = new StateLayout(context);

        page.setupContent(c);

        return page;
    }
}
