/*
 * Builds the home screen and fills it from one home-page request. createView assembles the view
 * tree: a StateLayout wraps the side menu, which wraps a column holding a thin line, the title bar
 * and a CoordinatorLayout. That CoordinatorLayout stacks an app bar (banner, category tabs, age
 * and tag filter bars) above the page frame. loadData triggers loadHomePage, whose response is
 * kept in homeData and handed to bindHomePage, which builds the HomeAdapter the tabs use.
 * Selecting a tab puts the adapter's view for that tab into the page frame and shows the filter
 * bar that fits the tab.
 */
package com.lanrevan.dabdoob;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.lanrevan.dabdoob.model.BasicModel;
import com.lanrevan.dabdoob.model.FilterData;
import com.lanrevan.dabdoob.model.HomePageData;
import com.lanrevan.dabdoob.network.ApiClient;
import com.lanrevan.dabdoob.network.RequestHeaders;
import com.lanrevan.dabdoob.notifications.AppLogger;
import com.lanrevan.dabdoob.notifications.DeepLinkHandler;
import com.lanrevan.dabdoob.notifications.FilterCache;
import com.lanrevan.dabdoob.notifications.Navigator;
import com.lanrevan.dabdoob.strings.AppResources;
import com.lanrevan.dabdoob.strings.CoordinatorParamsFactory;
import com.lanrevan.dabdoob.strings.LayoutParamsFactory;
import com.lanrevan.dabdoob.strings.LinearLayoutFactory;
import com.lanrevan.dabdoob.views.AgeFilterBar;
import com.lanrevan.dabdoob.views.BannerView;
import com.lanrevan.dabdoob.views.CategoryTabs;
import com.lanrevan.dabdoob.views.LogoView2;
import com.lanrevan.dabdoob.views.SideMenu;
import com.lanrevan.dabdoob.views.StateLayout;
import com.lanrevan.dabdoob.views.TagFilterBar;
import com.lanrevan.dabdoob.views.TitleBar;

import e.d.a.d.d_2;

import java.util.LinkedList;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * Side padding last applied to the category tabs by applyCornerRadius. It starts at 0, so a
     * first call with any nonzero padding is applied.
     */
    int lastPadding = 0;
    CoordinatorLayout rootLayout;
    AppBarLayout appBar;
    LinearLayout scrollColumn;
    TagFilterBar tagFilterBar;
    StateLayout pageContainer;
    BannerView bannerView;
    CategoryTabs categoryTabs;
    FrameLayout pageFrame;
    TitleBar titleBar;
    SideMenu sideMenu;
    private HomePageData homeData;
    AgeFilterBar ageFilterBar;
    /**
     * Replaced by each bindHomePage; onTabSelected takes the page views from it.
     */
    private HomeAdapter homeAdapter;
    private View searchButton;

    /**
     * Shows the loading state and requests the home page with headers built from the context. On
     * success the BasicModel's result is cast to HomePageData and bound. On error the error state
     * offers a retry that runs this method again, so each retry shows loading anew.
     */
    private void loadHomePage() {
        pageContainer.showLoading();
        ApiClient.getInstance().fetchHome(RequestHeaders.create(context), new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                pageContainer.showContent();
                homeData = (HomePageData) ((BasicModel) data).result;
                bindHomePage();
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                pageContainer.showError(v -> loadHomePage());
            }
        });
    }

    /**
     * The adapter gets both filter bars before the tabs are wired to it, so it already holds them
     * when the tabs take it as their provider. The banner receives its items before it is started.
     */
    private void bindHomePage() {
        homeAdapter = new HomeAdapter(context, homeData.products);
        homeAdapter.ageFilter = ageFilterBar;
        homeAdapter.tagFilter = tagFilterBar;

        bannerView.setItems(homeData.bannerList);
        bannerView.start();
        categoryTabs.setupWithProvider(homeAdapter);
    }

    /**
     * Scales the tabs' side padding by offset and passes offset on as their corner radius.
     * Example: with a margin of 16, offset 1.0 gives 16 and offset 0.5 gives 8, while offset 0
     * gives 0, which is raised to dp(1). When the result equals lastPadding nothing is logged or
     * updated, so repeated calls with the same offset cause no new layout work.
     */
    private void applyCornerRadius(float offset) {

        int newPadding = (int) (this.margin * offset);
        newPadding = Math.max(newPadding, AppResources.dp(1));
        // Both values are ints, so any difference of 1 or more passes this check.
        if (Math.abs(newPadding - lastPadding) < 0.1f) {
            return;
        }
        AppLogger.debug("offset-cc", "called " + newPadding + " " + lastPadding);
        lastPadding = newPadding;
        categoryTabs.setCornerRadius(offset);
        categoryTabs.setPadding(newPadding, verticalPadding, newPadding, verticalPadding);
    }

    /**
     * Replaces the page frame's content with the adapter's view for the tab, then sets which
     * filter bar is visible. Index 0 shows only the tag bar, 1 and 2 show only the age bar, and
     * any other index hides both.
     */
    private void onTabSelected(int index) {
        pageFrame.removeAllViews();
        pageFrame.addView(homeAdapter.viewFor(index));
        // the age filter only applies to the boys (1) and girls (2) tabs
        if (index == 1 || index == 2) {

            // These defaults are always replaced, since this branch runs only for index 1 or 2.
            AgeFilterBar.Gender gender = null;
            int tint = -1;
            if (index == 1) {
                gender = AgeFilterBar.Gender.MALE;
                tint = AppResources.AppColors.MainPageTabBoys.value();
            } else if (index == 2) {
                gender = AgeFilterBar.Gender.FEMALE;
                tint = AppResources.AppColors.MainPageTabGirls.value();
            }
            ageFilterBar.setVisibility(View.VISIBLE);
            // Ages come from the shared FilterCache data together with the tab's gender, and the
            // bar's active color follows the tab's tint.
            ageFilterBar.setAges(FilterCache.data.ageList, gender);
            ageFilterBar.setActiveColor(tint);
        } else {
            ageFilterBar.setVisibility(View.GONE);
        }

        if (index == 0) {
            // Copied into a new list so that inserting the All entry leaves the cached tag list
            // unchanged.
            List<FilterData.Tag> items = new LinkedList<>(FilterCache.data.tags);
            // A synthetic All tag with id all_tags is put first. Its display name is translated,
            // while logName keeps the fixed English value.
            FilterData.Tag allTag = new FilterData.Tag();
            allTag.name = AppResources.translate("All");
            allTag.logName = "All";
            allTag.id = "all_tags";
            items.add(0, allTag);
            tagFilterBar.setVisibility(View.VISIBLE);
            tagFilterBar.setItems(items);
        } else {
            tagFilterBar.setVisibility(View.GONE);
        }
    }

    @Override
    View createView() {
        // margin must be set here, because applyCornerRadius and the age bar padding read it
        // further down. halfMargin comes from integer division, e.g. 16 gives 8 and 15 gives 7.
        margin = AppResources.AppDimens.MainPageItemsMargin.value();
        halfMargin = margin / 2;

        rootLayout = new CoordinatorLayout(context);
        appBar = new AppBarLayout(context);
        // A null outline provider removes the app bar's elevation shadow.
        appBar.setOutlineProvider(null);
        appBar.setBackgroundColor(AppResources.AppColors.DefaultBg.value());

        scrollColumn = new LinearLayout(context);
        scrollColumn.setOrientation(LinearLayout.VERTICAL);
        sideMenu = new SideMenu(context);

        ageFilterBar = new AgeFilterBar(context);
        tagFilterBar = new TagFilterBar(context);
        pageFrame = new FrameLayout(context);
        LogoView2 logoView = new LogoView2(context);
        titleBar = new TitleBar(context, logoView);
        int logoPadding = AppResources.AppDimens.TitleBarLogoPadding.value();
        logoView.setPadding(0, logoPadding, 0, logoPadding);
        logoView.loadLogo();

        // Tab clicks are routed to onTabSelected with the tab's index.
        categoryTabs = new CategoryTabs(context, index -> {
            onTabSelected(index);
        });
        bannerView = new BannerView(context);

        View line = new View(context);
        line.setBackgroundColor(AppResources.AppColors.White.value());

        scrollColumn.addView(line, LayoutParamsFactory.sized(LinearLayout.LayoutParams.MATCH_PARENT, AppResources.lineHeight()));
        scrollColumn.addView(titleBar, LayoutParamsFactory.fillWidth());
        // The CoordinatorLayout fills the rest of the column under the title bar.
        scrollColumn.addView(rootLayout, LayoutParamsFactory.matchParent());
        titleBar.addIcon(AppResources.AppIcons.MenuToggle, true, v -> sideMenu.toggle());
        titleBar.setIconsVisible(false);
        // The handler reads the searchButton field when it is clicked, and by then the field holds
        // the view returned by addIcon.
        searchButton = titleBar.addIcon(AppResources.AppIcons.Search, false, v -> Navigator.from(context).openSearch(d_2.h(searchButton)));
        appBar.addView(bannerView, LinearLayoutFactory.params());
        LinearLayoutFactory.Params tabsParams = LinearLayoutFactory.params();
        tabsParams.fill();
        appBar.addView(categoryTabs, tabsParams);
        LinearLayoutFactory.Params ageParams = LinearLayoutFactory.params();
        ageParams.fill();
        appBar.addView(ageFilterBar, ageParams);
        LinearLayoutFactory.Params tagParams = LinearLayoutFactory.params();
        tagParams.fill();
        appBar.addView(tagFilterBar, tagParams);

        // Inside the coordinator, the app bar is added first and the page frame second.
        rootLayout.addView(appBar, CoordinatorParamsFactory.matchParent());
        rootLayout.addView(pageFrame, CoordinatorParamsFactory.wrapContent());
        scrollColumn.setBackgroundColor(AppResources.AppColors.DefaultBg.value());

        // The side menu wraps the whole column and is itself set as the StateLayout's content
        // below. The title bar, app bar and page frame all sit inside that content.
        sideMenu.attach(scrollColumn);

        ageFilterBar.setPadding(margin, margin, margin, margin);

        // Applies full padding and corner radius once at creation, after margin has been set.
        applyCornerRadius(1.0f);
        pageContainer = new StateLayout(context);
        pageContainer.setupContent(sideMenu);
        return pageContainer;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // sideMenu is assigned only in createView, and this check skips the refresh while it is
        // still null.
        if (sideMenu != null) {
            sideMenu.refreshItems();
            sideMenu.reset();
        }
    }

    @Override
    void loadData() {
        // Deep links in the launching intent are handled before the home request starts.
        setStatusBarStyle(BarStyle.TRANSPARENT);
        DeepLinkHandler.getInstance().handle(context, getIntent());
        loadHomePage();
    }
}
