/*
 * Hosts the login, registration and optional guest checkout forms under a tab bar drawn over an
 * animated logo. The GUEST intent extra decides whether there are two tabs (login, register) or
 * three (login, guest, register), and the click handler and the tab provider both map indexes the
 * same way. The public login, register and guestCheckout methods take the values a form collects
 * and send them to ApiClient. A successful call stores the auth result through CartManager and
 * closes the screen. A failed call only returns from the loading view to the form.
 */
package com.lanrevan.dabdoob;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanrevan.dabdoob.api.ApiClient;
import com.lanrevan.dabdoob.api.RequestHeaders;
import com.lanrevan.dabdoob.model.AuthResponse;
import com.lanrevan.dabdoob.model.BasicModel;
import com.lanrevan.dabdoob.notifications.Analytics;
import com.lanrevan.dabdoob.notifications.Analytics2;
import com.lanrevan.dabdoob.notifications.CartManager;
import com.lanrevan.dabdoob.notifications.ExtraKeys;
import com.lanrevan.dabdoob.strings.AppResources;
import com.lanrevan.dabdoob.strings.FrameParamsFactory;
import com.lanrevan.dabdoob.strings.LayoutParamsFactory;
import com.lanrevan.dabdoob.views.CategoryTabs;
import com.lanrevan.dabdoob.views.LogoView;
import com.lanrevan.dabdoob.views.StateLayout;
import com.lanrevan.dabdoob.views.auth.GuestForm;
import com.lanrevan.dabdoob.views.auth.LoginForm;
import com.lanrevan.dabdoob.views.auth.RegisterForm;

public class AuthActivity extends BaseActivity{
    LinearLayout rootLayout;

    FrameLayout tabsHolder;
    LogoView logoView;
    CategoryTabs tabBar;
    FrameLayout formContainer;
    StateLayout stateLayout;

    /**
     * Read on every call and false when the extra is missing; tab count, titles, colours and click
     * handling all depend on it.
     */
    private boolean isGuestEnabled(){
        return this.getIntent().getBooleanExtra(ExtraKeys.GUEST, false);
    }
    /**
     * Each show method clears formContainer first, so only one form is visible at a time.
     */
    private void showRegisterForm(){
        formContainer.removeAllViews();
        RegisterForm registerForm = new RegisterForm(this);
        formContainer.addView(registerForm, FrameParamsFactory.builder());
    }
    private void showLoginForm(){
        formContainer.removeAllViews();
        LoginForm loginForm = new LoginForm(this);
        formContainer.addView(loginForm, FrameParamsFactory.builder());
    }
    private void showGuestForm(){
        formContainer.removeAllViews();
        GuestForm guestForm = new GuestForm(this);
        formContainer.addView(guestForm, FrameParamsFactory.builder());
    }
    /**
     * The auth is saved before finish so the screen that resumes next can already see the logged
     * in state; isGuest marks guest sessions.
     */
    private void onAuthSuccess(AuthResponse authResponse, boolean isGuest){
        CartManager.getInstance().saveAuth(authResponse, isGuest);
        finish();
    }
    /**
     * Loading stays on until the server answers, and on error the form comes back with what was
     * typed, with no message shown here.
     */
    public void guestCheckout(String name, String email, String phone){
        stateLayout.showLoading();
        ApiClient.getInstance().loginGuest(name, email, phone, RequestHeaders.create(context), new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                stateLayout.showContent();
                BasicModel basicModel = (BasicModel) response;
                AuthResponse authResponse = (AuthResponse) basicModel.result;
                // finish only schedules closing, so the tracking calls that follow still run on
                // this callback.
                onAuthSuccess(authResponse, true);
                Analytics2.track(Analytics2.TrackingAction.Guest);
                Analytics.track(Analytics.AnalyticsEvent.Guest);
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                stateLayout.showContent();
            }
        });
    }
    /**
     * Unlike register and guestCheckout, a successful login is tracked only through Analytics2.
     */
    public void login(String email, String password){
        stateLayout.showLoading();
        ApiClient.getInstance().signIn(email, password, RequestHeaders.create(context), new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                stateLayout.showContent();
                BasicModel basicModel = (BasicModel) response;
                AuthResponse authResponse = (AuthResponse) basicModel.result;
                onAuthSuccess(authResponse, false);
                Analytics2.track(Analytics2.TrackingAction.Login);
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                stateLayout.showContent();
            }
        });
    }
    /**
     * Registration signs the user in directly: the response carries an AuthResponse that is saved
     * as a non-guest session.
     */
    public void register(String name, String email, String mobile, String password){
        stateLayout.showLoading();
        ApiClient.getInstance().signUp(name, email, mobile, password, RequestHeaders.create(context), new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                stateLayout.showContent();
                BasicModel basicModel = (BasicModel) response;
                AuthResponse authResponse = (AuthResponse) basicModel.result;
                onAuthSuccess(authResponse, false);
                Analytics2.track(Analytics2.TrackingAction.Register);
                Analytics.track(Analytics.AnalyticsEvent.Register);
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                stateLayout.showContent();
            }
        });
    }

    @Override
    View createContentView() {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        logoView = new LogoView(context);
        logoView.setBackgroundColor(Color.BLUE);
        tabsHolder = new FrameLayout(context);
        // Tab index 0 opens login, 1 the guest form when guest is enabled, and otherwise the register form.
        tabBar = new CategoryTabs(context, index -> {
            if(index == 0){
                showLoginForm();
            }else if(index == 1 && isGuestEnabled()){
                showGuestForm();
            }else{
                showRegisterForm();
            }
        });
        // The logo fills the header frame and the tab bar sits over its bottom edge.
        tabsHolder.addView(logoView, FrameParamsFactory.fill());
        FrameParamsFactory.Params tabParams = FrameParamsFactory.builder();
        tabParams.setGravity(Gravity.BOTTOM);
        tabsHolder.addView(tabBar, tabParams);
        formContainer = new FrameLayout(context);
        rootLayout.addView(tabsHolder, LayoutParamsFactory.fill());
        // The form container is as wide as the screen and as tall as the current form.
        rootLayout.addView(formContainer, LayoutParamsFactory.sized(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        logoView.start();
        int paddings = AppResources.AppDimens.AuthItemsContainerMargin.get();
        tabBar.setPadding(paddings, paddings, paddings, paddings);
        // Must stay in step with the click handler above; with guest disabled getCount gives 2 and
        // index 1 is Register, with guest enabled it gives 3, index 1 is Guest checkout and index
        // 2 is Register.
        tabBar.setupWithProvider(new CategoryTabs.TabProvider() {
            @Override
            public AppResources.AppColors getTabColor(int index) {
                if(index == 0){
                    return AppResources.AppColors.LoginTabColor;
                }else if(index == 1 && isGuestEnabled()){
                    return AppResources.AppColors.GuestCheckoutTabColor;
                }else{
                    return AppResources.AppColors.RegisterTabColor;
                }
            }

            @Override
            public CharSequence getTabTitle(int index) {
                // Picks the same string for an index as the colour switch above, then resolves it
                // with get().
                return (index == 0 ? AppResources.AppStrings.Login : index == 1 && isGuestEnabled() ? AppResources.AppStrings.GuestCheckout : AppResources.AppStrings.Register).get();
            }

            @Override
            public int getCount() {
                return isGuestEnabled() ? 3 : 2;
            }
        });
        // Colours the lower half of the tab bar with the page background so it blends into the
        // form area below.
        tabBar.setBottomHalfColor(AppResources.AppColors.DefaultBg.get());
        stateLayout = new StateLayout(context);
        stateLayout.setupContent(rootLayout);
        // stateLayout wraps the whole root, so the loading view covers the tabs as well as the
        // form during a request.
        return stateLayout;
    }

    @Override
    void onLoadData(){
        // Login is shown first because it is tab index 0.
        setBarStyle(BarStyle.TRANSPARENT);
        showLoginForm();
    }
}
