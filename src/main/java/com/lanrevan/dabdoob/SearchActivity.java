/*
 * Builds a full-screen search page that opens and closes with a circular reveal centred on the
 * source bounds passed in the intent. createContentView builds a close bar, a search bar and a
 * results list with a floating filter button. wrapInCoordinator then installs a coordinator as the
 * window content and, on API 21 and above, hides it until first layout, reveals it and focuses the
 * search field. loadData sets the empty view, registers with the Bus, runs an empty search and
 * wires up the search bar. Typed queries and filter updates both load a fresh
 * FilterState.defaultRequest() carrying the search text.
 */
package com.lanrevan.dabdoob;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lanrevan.dabdoob.model.bus.FilterChangeArg;
import com.lanrevan.dabdoob.model.request.GetItemsRequest;
import com.lanrevan.dabdoob.notifications.Bus;
import com.lanrevan.dabdoob.notifications.AppLogger;
import com.lanrevan.dabdoob.notifications.ExtraKeys;
import com.lanrevan.dabdoob.notifications.FilterState;
import com.lanrevan.dabdoob.notifications.LayoutFactory;
import com.lanrevan.dabdoob.notifications.Navigator;
import com.lanrevan.dabdoob.views.EmptyStateView;
import com.lanrevan.dabdoob.views.FilterButton;
import com.lanrevan.dabdoob.views.ItemListView;
import com.lanrevan.dabdoob.views.SearchBar;
import com.lanrevan.dabdoob.views.TitleBar;
import com.lanrevan.dabdoob.strings.AppResources;
import com.lanrevan.dabdoob.strings.AppResources.AppDimens;
import com.lanrevan.dabdoob.strings.AppResources.AppIcons;
import com.lanrevan.dabdoob.strings.AppResources.AppStrings;
import com.lanrevan.dabdoob.strings.FrameParamsFactory;
import com.lanrevan.dabdoob.strings.LayoutParamsFactory;

import e.d.a.d.d_2;
import e.e.a.h_2;

public class SearchActivity extends BaseActivity {

    LinearLayout rootContent;
    TitleBar closeBar;
    SearchBar searchBar;
    FrameLayout filterContainer;
    ItemListView resultsList;
    FilterButton filterButton;
    /**
     * The coordinator returned by wrapInCoordinator. revealShow and revealHide animate it and
     * toggle its visibility.
     */
    CoordinatorLayout rootLayout;

    /**
     * On Lollipop and above, the keyboard is hidden and the hide animation runs before the
     * activity closes. super.finish() is called directly because this class's finish() routes back
     * here and would loop.
     */
    private void finishAnimated(Runnable callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchBar.getInputLayout().getWindowToken(), 0);

            revealHide(() -> {
                super.finish();
                // Suppresses the default exit transition, so the circular hide is the only visible
                // one.
                overridePendingTransition(0, 0);
                if (callback != null)
                    callback.run();
            });
        } else {
            // Below Lollipop there is no reveal. The activity finishes at once and then runs the
            // callback.
            super.finish();
            if (callback != null)
                callback.run();
        }
    }

    private void revealHide(Runnable callback) {
        // The SOURCE_BOUNDS extra must be present, and its centre is the circle's origin. For
        // example, Rect(100, 200, 300, 400) gives a centre of (200, 300).
        Rect bounds = getIntent().getParcelableExtra(ExtraKeys.SOURCE_BOUNDS);

        int x = bounds.centerX();
        int y = bounds.centerY();
        // The hide starts from the screen diagonal, the same radius that revealShow ends at.
        int endRadius = (int) Math.sqrt(Math.pow(d_2.b.x, 2) + Math.pow(d_2.b.y, 2));

        // Shrinks the circle from endRadius to 0 over 650 ms, the reverse of revealShow.
        Animator revealAnimator = ViewAnimationUtils.createCircularReveal(rootLayout, x, y, endRadius, 0);
        revealAnimator.setDuration(650);
        revealAnimator.start();

        revealAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Keeps the collapsed view from reappearing in the gap before the callback
                // finishes the activity.
                rootLayout.setVisibility(View.INVISIBLE);
                if (callback != null)
                    callback.run();
            }
        });
    }

    private void revealShow() {
        Rect bounds = getIntent().getParcelableExtra(ExtraKeys.SOURCE_BOUNDS);

        int x = bounds.centerX();
        int y = bounds.centerY();
        int endRadius = (int) Math.sqrt(Math.pow(d_2.b.x, 2) + Math.pow(d_2.b.y, 2));

        // Grows from 0 to endRadius. The view is made visible just before start, because
        // wrapInCoordinator left it INVISIBLE to avoid showing the full page before the animation.
        Animator revealAnimator = ViewAnimationUtils.createCircularReveal(rootLayout, x, y, 0, endRadius);
        revealAnimator.setDuration(650);
        rootLayout.setVisibility(View.VISIBLE);
        revealAnimator.start();
    }

    /**
     * Each query starts from a fresh default request, so the current filter state applies and only
     * the search text changes.
     */
    private void search(String query) {
        GetItemsRequest request = FilterState.defaultRequest();
        request.search = query;
        resultsList.load(request);
    }

    CoordinatorLayout wrapInCoordinator(View view) {
        d_2.p(true, getWindow());
        // The keyboard starts hidden and is shown explicitly once the reveal has started.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        CoordinatorLayout coordinator = new CoordinatorLayout(this);
        coordinator.setBackgroundColor(Color.WHITE);
        // -1 is MATCH_PARENT, so the coordinator fills the window in both directions.
        setContentView(coordinator, new FrameLayout.LayoutParams(-1, -1));

        coordinator.setFitsSystemWindows(true);
        if (d_2.q(getWindow())) {
            coordinator.setClipToPadding(false);
        }

        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        coordinator.addView(view);

        // API 21 is LOLLIPOP, the same gate finishAnimated uses for the matching hide.
        if (Build.VERSION.SDK_INT >= 21) {
            overridePendingTransition(0, 0);
            // Hidden until revealShow runs, so the page is never drawn at full size before its
            // opening animation.
            coordinator.setVisibility(View.INVISIBLE);

            final ViewTreeObserver observer = coordinator.getViewTreeObserver();
            if (observer.isAlive()) {
                // The reveal waits for the first layout so the view has real bounds. The listener
                // removes itself, so the reveal and the focus request run only once.
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        revealShow();
                        d_2.o(()->{
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Focus must be on the input before showSoftInput, or the keyboard has
                            // no target.
                            searchBar.getInputLayout().requestFocus();
                            imm.showSoftInput(searchBar.getInputLayout(), 0);
                        }, 500);
                        coordinator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }

        return coordinator;
    }

    @h_2
    public void filterUpdated(FilterChangeArg data) {
        GetItemsRequest request = FilterState.defaultRequest();
        request.search = searchBar.getInput();
        resultsList.load(request);
    }

    @Override
    public void finish() {
        // Every finish() call on this activity goes through the animated close, with no extra
        // callback.
        finishAnimated(null);
    }

    @Override
    View createContentView() {
        rootContent = new LinearLayout(context);
        rootContent.setOrientation(LinearLayout.VERTICAL);

        closeBar = new TitleBar(context, TitleBar.Mode.CLOSE);

        searchBar = new SearchBar(context);

        filterContainer = new FrameLayout(context);
        resultsList = new ItemListView(context);
        // The 80 dp bottom padding lets the last results scroll clear of the filter button that
        // floats over the list.
        resultsList.setContentPadding(0, 0, 0, AppResources.dp(80));
        filterButton = new FilterButton(context);
        filterContainer.addView(resultsList,
                FrameParamsFactory.fill());

        FrameParamsFactory.FrameParamsBuilder paramsBuilder = FrameParamsFactory.sized(ViewGroup.LayoutParams.WRAP_CONTENT,
                AppDimens.FilterButtonHeight.value()
        );
        // Pins the filter button to the bottom-right corner over the results, with
        // FilterButtonMargin on its sides.
        paramsBuilder.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        paramsBuilder.setMargin(AppDimens.FilterButtonMargin.value());
        filterContainer.addView(filterButton, paramsBuilder);

        rootContent.addView(closeBar, LayoutParamsFactory.matchWidth());
        rootContent.addView(searchBar, LayoutParamsFactory.fill());

        closeBar.setTitle(AppStrings.Search.value());

        rootContent.setLayoutParams(FrameParamsFactory.wrap());

        // Opens the filter screen. Its changes come back through filterUpdated.
        filterButton.setOnClickListener(view -> Navigator.get(context).openFilter());

        View result = LayoutFactory.overlay(rootContent, filterContainer, true);
        // wrapInCoordinator also calls setContentView and sets up the opening reveal, so
        // rootLayout is ready before loadData runs.
        rootLayout = wrapInCoordinator(result);
        return rootLayout;
    }

    @Override
    void loadData() {

        EmptyStateView emptyView = new EmptyStateView(context);
        // Set before the first search, so an empty result shows this view instead of a blank list.
        emptyView.setContent(AppIcons.EmptySearch, AppResources.text("No result found\nTry searching for something else"));
        resultsList.setEmptyView(emptyView);

        // Registers this activity with the Bus so filterUpdated can receive FilterChangeArg
        // updates.
        Bus.instance().register(this);
        // The initial empty query loads results using only the default filters.
        search("");

        searchBar.setCallback(query -> {
            search(query);
        });

        // Touching the results hides the keyboard. Returning false lets the list still handle the
        // touch for scrolling and item clicks.
        resultsList.setOnTouchListener((view, event) -> {
            AppLogger.hideKeyboard(context);
            return false;
        });

    }

}
