/*
 * Builds a filter-and-sort screen from cached filter data and the current filter state, then turns
 * the user's picks into an items request. buildContentView creates contentLayout first; each
 * add*Options method then builds an OptionGroup from a list of FilterItem entries, preselects the
 * entry whose id matches the matching FilterState.current() field, and appends the group plus a
 * divider. The Apply button runs buildFilterRequest over all seven groups and passes the result to
 * FilterState.apply. Clear calls FilterState.clear without reading the groups. Both buttons then
 * finish the screen.
 */
package com.lanrevan.dabdoob;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nex3z.flowlayout.FlowLayout;
import com.lanrevan.dabdoob.model.FilterData;
import com.lanrevan.dabdoob.model.aux.FilterItem;
import com.lanrevan.dabdoob.model.request.GetItemsRequest;
import com.lanrevan.dabdoob.notifications.Analytics2;
import com.lanrevan.dabdoob.notifications.FilterCache;
import com.lanrevan.dabdoob.notifications.FilterState;
import com.lanrevan.dabdoob.notifications.LayoutFactory;
import com.lanrevan.dabdoob.strings.AppResources;
import com.lanrevan.dabdoob.strings.CardColors;
import com.lanrevan.dabdoob.strings.ItemLayoutParams;
import com.lanrevan.dabdoob.strings.LayoutParamsFactory;
import com.lanrevan.dabdoob.views.ActionButton;
import com.lanrevan.dabdoob.views.BoldTextView;
import com.lanrevan.dabdoob.views.Divider;
import com.lanrevan.dabdoob.views.FilterOptionView;
import com.lanrevan.dabdoob.views.TitleBar;

import java.util.LinkedList;
import java.util.List;

public class FilterActivity extends BaseActivity {

    /**
     * Vertical column that every add*Options method appends to. buildContentView must create it
     * before any of those methods run, or their addView calls would fail.
     */
    LinearLayout contentLayout;

    /**
     * Each field is assigned by one add*Options method. buildFilterRequest reads every one of
     * them, so all seven must be built before Apply can be pressed.
     */
    OptionGroup genderGroup, priceGroup, categoryGroup, tagGroup, ageGroup, sortByGroup, sortDirectionGroup;

    TitleBar toolbar;

    private void addGenderOptions() {

        List<FilterItem> filterItems = new LinkedList<>();

        // The gender group is built with canRemove false, so a selection can be switched but never
        // cleared. The "-1" ForAll entry is what the user picks in place of clearing it.
        filterItems.add(new FilterItem("-1", AppResources.AppStrings.ForAll.value()));
        filterItems.add(new FilterItem("1", AppResources.AppStrings.ForBoys.value()));
        filterItems.add(new FilterItem("2", AppResources.AppStrings.ForGirls.value()));

        // The initial selection comes from the stored state. If the stored genderId matches no id
        // here, every option starts unselected.
        genderGroup = createOptionGroup(AppResources.AppStrings.Gender.value(), filterItems, FilterState.current().genderId, false);

        contentLayout.addView(genderGroup, LayoutParamsFactory.fillWidth());

        contentLayout.addView(new Divider(context), LayoutParamsFactory.dividerParams());
    }

    private void addPriceOptions() {

        List<FilterItem> filterItems = new LinkedList<>();

        // Each price entry uses price.value as its id and price.price as its label. The group
        // allows removal, so no price may be selected, in which case request.price is left unset.
        for (FilterData.Price price : FilterCache.data.prices) {
            filterItems.add(new FilterItem(price.value, price.price));
        }

        priceGroup = createOptionGroup(AppResources.AppStrings.Prices.value(), filterItems, FilterState.current().price, true);

        contentLayout.addView(priceGroup, LayoutParamsFactory.fillWidth());

        contentLayout.addView(new Divider(context), LayoutParamsFactory.dividerParams());
    }

    /**
     * Constructs the group and binds it in one step. The title, option views and initial selection
     * are therefore in place before the caller adds the group to a layout.
     */
    private OptionGroup createOptionGroup(String title, List<FilterItem> items, String selectedId, boolean canRemove) {
        OptionGroup group = new OptionGroup(context);
        group.bindOptions(title, items, selectedId, canRemove);
        return group;
    }

    private void addSortOptions() {

        List<FilterItem> sortByItems = new LinkedList<>();

        // These ids are the values written to request.sortBy. Only the labels are localized.
        sortByItems.add(new FilterItem("date", AppResources.AppStrings.Newest.value()));
        sortByItems.add(new FilterItem("name", AppResources.AppStrings.Title.value()));
        sortByItems.add(new FilterItem("price",AppResources.AppStrings.Price.value()));

        sortByGroup = createOptionGroup(AppResources.AppStrings.SortBy.value(), sortByItems, FilterState.current().sortBy, false);

        List<FilterItem> sortDirectionItems = new LinkedList<>();

        // The direction options show icons instead of text. Their ids "desc" and "asc" become
        // request.sortDirection and are mapped to "down" and "up" for the analytics event.
        sortDirectionItems.add(new FilterItem("desc", AppResources.AppIcons.ArrowBottom));
        sortDirectionItems.add(new FilterItem("asc", AppResources.AppIcons.ArrowTop));

        sortDirectionGroup = createOptionGroup(AppResources.AppStrings.SortDirection.value(), sortDirectionItems, FilterState.current().sortDirection,false);

        // Places the sort-by group and the direction group side by side in one horizontal row,
        // which then takes a single slot in contentLayout.
        LinearLayout order = new LinearLayout(context);
        order.setOrientation(LinearLayout.HORIZONTAL);

        order.addView(sortByGroup, LayoutParamsFactory.leadingItem());
        order.addView(sortDirectionGroup, LayoutParamsFactory.trailingItem());

        contentLayout.addView(order, LayoutParamsFactory.fillWidth());

        contentLayout.addView(new Divider(context), LayoutParamsFactory.dividerParams());
    }

    private void addTagOptions() {

        List<FilterItem> tagItems = new LinkedList<>();

        // Tag ids become request.tagId and tag names become the labels.
        for (FilterData.Tag tag : FilterCache.data.tags) {
            tagItems.add(new FilterItem(tag.id, tag.name));
        }

        // Removal is allowed here, so the user can leave every tag unselected.
        tagGroup = createOptionGroup(AppResources.AppStrings.Tags.value(), tagItems, FilterState.current().tagId, true);

        contentLayout.addView(tagGroup, LayoutParamsFactory.fillWidth());

        contentLayout.addView(new Divider(context), LayoutParamsFactory.dividerParams());
    }

    // Builds the request from the selected options and records the choices in an analytics event.
    private GetItemsRequest buildFilterRequest() {

        Analytics2.AnalyticsEvent event = Analytics2.AnalyticsEvent.create();

        // Starts from a fresh request. Any group with no selected option leaves its field at the
        // GetItemsRequest default.
        GetItemsRequest request = new GetItemsRequest();

        // Each loop scans every option in its group and copies the id of the selected one. If more
        // than one were selected, the last in list order would win.
        for (FilterOptionView option : genderGroup.getItems()) {
            if (option.isSelected()){
                request.genderId = option.getFilterItem().id;

                event.put("Gender",option.getFilterItem().title);
            }
        }

        for (FilterOptionView option : categoryGroup.getItems()) {

            if (option.isSelected()){
                request.categoryId = option.getFilterItem().id;

                event.put("Category",option.getFilterItem().title);
            }
        }

        for (FilterOptionView option: ageGroup.getItems()) {
            if (option.isSelected()){
                request.ageId = option.getFilterItem().id;

                event.put("Age",option.getFilterItem().title);
            }
        }

        for (FilterOptionView option: priceGroup.getItems()) {
            if (option.isSelected()){
                request.price = option.getFilterItem().id;

                event.put("Price",option.getFilterItem().title);
            }
        }

        // The tag choice only sets the request; no event key is put for it.
        for (FilterOptionView option: tagGroup.getItems()) {
            if (option.isSelected()){
                request.tagId = option.getFilterItem().id;
            }
        }

        for (FilterOptionView option: sortByGroup.getItems()) {
            if (option.isSelected()){
                request.sortBy = option.getFilterItem().id;

                event.put("Sort",option.getFilterItem().title);
            }
        }

        for (FilterOptionView option: sortDirectionGroup.getItems()) {
            if (option.isSelected()){
                request.sortDirection = option.getFilterItem().id;

                // Maps the stored id to the event value: "desc" gives "down" and "asc" gives "up".
                // Any other id leaves the empty string.
                String direction = "";

                switch (request.sortDirection){
                    case "desc":
                        direction = "down";
                        break;

                    case "asc":
                        direction = "up";
                        break;
                }

                event.put("Direction",direction);
            }
        }

        return request;
    }

    /**
     * Nothing is fetched for this screen, because the options come from FilterCache and the
     * preselection from FilterState.
     */
    @Override
    void onStartLoading() {

    }

    /**
     * Lays the two buttons out with equal weight. Each gets half of ButtonBoxMargin on its inner
     * side, so a margin of 16 gives 8 + 8, a full 16 between them.
     */
    private View buildButtonBar() {

        LinearLayout buttonBoxView = new LinearLayout(context);
        buttonBoxView.setOrientation(LinearLayout.HORIZONTAL);

        ActionButton btnClear = new ActionButton(context);
        ActionButton btnApply = new ActionButton(context);

        btnClear.setContent(null, AppResources.AppStrings.Clear.value());
        btnApply.setContent(null, AppResources.AppStrings.Apply.value());

        // The style is applied only to Clear, which sets it apart from Apply.
        btnClear.applyStyle();

        LayoutParamsFactory.LinearParams lp = LayoutParamsFactory.weighted(LinearLayout.VERTICAL, AppResources.AppDimens.ButtonHeight.value(), 1);
        lp.setMargins(0, 0, AppResources.AppDimens.ButtonBoxMargin.value() / 2, 0);
        buttonBoxView.addView(btnClear, lp);

        lp = LayoutParamsFactory.weighted(LinearLayout.VERTICAL, AppResources.AppDimens.ButtonHeight.value(), 1);
        lp.setMargins(AppResources.AppDimens.ButtonBoxMargin.value() / 2, 0, 0, 0);
        buttonBoxView.addView(btnApply, lp);

        // Reads the groups at click time, so this stores whatever is selected when Apply is
        // pressed.
        btnApply.setOnClickListener(v -> {

            FilterState.apply(buildFilterRequest());

            finish();
        });

        // Resets the stored state without building a request from the groups.
        btnClear.setOnClickListener(v -> {

            FilterState.clear();

            finish();
        });

        return buttonBoxView;
    }

    private void addAgeOptions() {

        List<FilterItem> ageItems = new LinkedList<>();

        // Age ids and labels come from FilterCache. The group is built with canRemove false, so an
        // age selection can be switched but never cleared.
        for (FilterData.Age age : FilterCache.data.ageList) {
            ageItems.add(new FilterItem(age.id, age.age));
        }

        ageGroup = createOptionGroup(AppResources.AppStrings.Ages.value(), ageItems, FilterState.current().ageId, false);

        contentLayout.addView(ageGroup, LayoutParamsFactory.fillWidth());

        contentLayout.addView(new Divider(context), LayoutParamsFactory.dividerParams());
    }

    private void addCategoryOptions() {

        List<FilterItem> categoryItems = new LinkedList<>();

        // Category ids become request.categoryId and category names become the labels. Removal is
        // allowed.
        for (FilterData.Cat cat : FilterCache.data.cats) {
            categoryItems.add(new FilterItem(cat.id, cat.cat));
        }

        categoryGroup = createOptionGroup(AppResources.AppStrings.Categories.value(), categoryItems, FilterState.current().categoryId, true);

        contentLayout.addView(categoryGroup, LayoutParamsFactory.fillWidth());

        contentLayout.addView(new Divider(context), LayoutParamsFactory.dividerParams());
    }

    @Override
    View buildContentView() {
        // Must exist before the add*Options calls below, since they all append to it.
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        toolbar = new TitleBar(context, TitleBar.Action.CLOSE);

        toolbar.setTitle(AppResources.AppStrings.FilterAndSort.value());

        // This call order sets the on-screen order: sort, gender, category, tags, ages, prices.
        addSortOptions();
        addGenderOptions();
        addCategoryOptions();
        addTagOptions();
        addAgeOptions();
        addPriceOptions();

        toolbar.setLayoutParams(LayoutParamsFactory.toolbarParams());

        // Nests the result as a card with corner radius 20, padded by spacing. It then gets the
        // button bar as a footer and is placed in a page under the toolbar.
        View contentView = LayoutFactory.page(toolbar, LayoutFactory.withFooter(LayoutFactory.padded(spacing, LayoutFactory.card(contentLayout, CardColors.getDefault(), 20)), buildButtonBar()), true);

        return contentView;
    }

    /**
     * A vertical box with a bold title above a FlowLayout of FilterOptionView chips. items mirrors
     * the chips in insertion order so buildFilterRequest can read their selection.
     */
    private class OptionGroup extends LinearLayout {

        FlowLayout optionsContainer;

        BoldTextView titleView;

        private List<FilterOptionView> items;

        public OptionGroup(Context context) {
            super(context);

            items = new LinkedList<>();

            int padding = AppResources.AppDimens.FilterItemPadding.value();

            int optionSpace = AppResources.AppDimens.FilterOptionsSpacing.value();

            setPadding(padding, padding, padding, padding);

            setOrientation(LinearLayout.VERTICAL);

            // Uses the outer activity's context field, which is also used for every other view on
            // this screen.
            optionsContainer = new FlowLayout(FilterActivity.this.context);

            // Uses one value for both the gap between chips in a row and the gap between rows.
            optionsContainer.setChildSpacing(optionSpace);
            optionsContainer.setRowSpacing(optionSpace);

            titleView = new BoldTextView(FilterActivity.this.context);

            titleView.setBold(true);

            LayoutParamsFactory.LinearParams lp = LayoutParamsFactory.fillWidth();

            lp.setMargins(0, 0, 0, AppResources.AppDimens.FilterBoxViewTitleBottomMargin.value());

            addView(titleView, lp);

            addView(optionsContainer, LayoutParamsFactory.fillWidth());

        }

        public List<FilterOptionView> getItems() {
            return items;
        }

        /**
         * Creates one chip per FilterItem, adds it to both the FlowLayout and items, attaches the
         * click rule and sets the initial selection. An empty list leaves only the title.
         */
        public void bindOptions(String title, List<FilterItem> options, String selectedId, boolean canRemove) {

            titleView.setText(title);

            for (FilterItem option : options) {

                FilterOptionView view = new FilterOptionView(context);

                view.set(option);

                optionsContainer.addView(view, new ItemLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, AppResources.AppDimens.FilterItemHeight.value()));

                items.add(view);

                // Single choice per group; a selected option can only be cleared when the group allows it.
                view.setOnClickListener(v -> {

                    // Tapping a selected chip clears it only when canRemove is true. Tapping an
                    // unselected chip clears every chip in the container and then selects the
                    // tapped one.
                    if (view.isSelected()) {
                        if (canRemove) {
                            view.setSelected(false);
                        }
                    } else {
                        // Iterates the container's children, not items. Both hold the same chips,
                        // since each chip is added to both.
                        for (int i = 0; i < optionsContainer.getChildCount(); i++) {
                            optionsContainer.getChildAt(i).setSelected(false);
                        }

                        view.setSelected(true);
                    }
                });

                // option.id must be non-null here. A null selectedId simply selects nothing.
                if (option.id.equals(selectedId)) {
                    view.setSelected(true);
                } else {
                    view.setSelected(false);
                }
            }
        }

    }
}
