/*
 * Builds a settings screen: account fields, a push toggle, country, language, legal links and the
 * app version, all as rows in one card. loadData registers with the Bus, then either fetches the
 * profile first when logged in or lists the non-account rows straight away. showSettingItems
 * rebuilds the list from scratch, adding each row through addSettingItem with a divider after it.
 * update takes a ProfileChangeArg and fetches the profile again, which redraws the list.
 */
package com.lanrevan.dabdoob;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.lanrevan.dabdoob.model.BasicModel;
import com.lanrevan.dabdoob.model.Profile;
import com.lanrevan.dabdoob.model.bus.ProfileChangeArg;
import com.lanrevan.dabdoob.notifications.AddressQuery;
import com.lanrevan.dabdoob.notifications.AppLogger;
import com.lanrevan.dabdoob.notifications.Bus;
import com.lanrevan.dabdoob.notifications.CartManager;
import com.lanrevan.dabdoob.notifications.LayoutFactory;
import com.lanrevan.dabdoob.notifications.Navigator;
import com.lanrevan.dabdoob.push.PushSettings;
import com.lanrevan.dabdoob.views.Divider;
import com.lanrevan.dabdoob.views.StateLayout;
import com.lanrevan.dabdoob.views.dialogs.EmailEditDialog;
import com.lanrevan.dabdoob.views.dialogs.NameEditDialog;
import com.lanrevan.dabdoob.views.dialogs.PasswordDialog;
import com.lanrevan.dabdoob.views.dialogs.PhoneEditDialog;
import com.lanrevan.dabdoob.views.dialogs.pickers.CountryPicker;
import com.lanrevan.dabdoob.views.dialogs.pickers.LanguagePicker;
import com.lanrevan.dabdoob.views.settings.SettingItemView;
import com.lanrevan.dabdoob.api.ApiClient;
import com.lanrevan.dabdoob.api.RequestHeaders;
import com.lanrevan.dabdoob.strings.AppResources;
import com.lanrevan.dabdoob.strings.AppResources.AppDimens;
import com.lanrevan.dabdoob.strings.AppResources.AppIcons;
import com.lanrevan.dabdoob.strings.AppResources.AppLinks;
import com.lanrevan.dabdoob.strings.AppResources.AppStrings;
import com.lanrevan.dabdoob.strings.CardColors;
import com.lanrevan.dabdoob.strings.LayoutParamsFactory;
import com.lanrevan.dabdoob.strings.LayoutParamsFactory.LinearParamsBuilder;

import e.e.a.h_2;

public class SettingsActivity extends BaseActivity {
    LinearLayout settingsList;
    LinearLayout wrapper;
    StateLayout stateLayout;
    /**
     * Set only by loadProfile. The account rows read it, and they are built only when logged in,
     * which is also the only case where loadProfile runs from loadData.
     */
    private Profile profile;

    private void loadProfile() {
        stateLayout.showLoading();
        ApiClient.instance().getProfile(RequestHeaders.of(context), new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // Content is shown before the rows are built. showSettingItems fills the list in
                // the same callback.
                stateLayout.showContent();
                BasicModel profileBasicModel = (BasicModel) data;
                profile = (Profile) profileBasicModel.result;
                showSettingItems();
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                // Retry runs the whole profile fetch again, including the loading state.
                stateLayout.showError(view -> loadProfile());
            }
        });
    }

    private void showSettingItems() {
        // Clearing first lets a retry or a profile update redraw the list without duplicate rows.
        settingsList.removeAllViews();

        // Account rows appear only when logged in. They read name, email and mobile from the
        // profile loaded beforehand.
        if (CartManager.instance().isLoggedIn()) {
            addSettingItem(AppIcons.SettingsFullName, AppStrings.SettingsFullName, profile.name, SettingItemView.SettingItemType.Edit, view -> {
                NameEditDialog nameEditDialog = new NameEditDialog(context, profile);
                nameEditDialog.show();
            });

            addSettingItem(AppIcons.SettingsEmail, AppStrings.SettingsEmail, profile.email, SettingItemView.SettingItemType.Edit, view -> {
                EmailEditDialog emailEditDialog = new EmailEditDialog(context, profile);
                emailEditDialog.show();
            });

            addSettingItem(AppIcons.SettingsPhoneNumber, AppStrings.SettingsPhoneNumber, profile.mobile, SettingItemView.SettingItemType.Edit, view -> {
                PhoneEditDialog phoneEditDialog = new PhoneEditDialog(context, profile);
                phoneEditDialog.show();
            });

            // The password row shows no current value, and its dialog is built without the
            // profile.
            addSettingItem(AppIcons.SettingsPassword, AppStrings.SettingsPassword, null, SettingItemView.SettingItemType.Edit, view -> {
                PasswordDialog passwordDialog = new PasswordDialog(context);
                passwordDialog.show();
            });
        }

        // The Switch row has no click listener. The row's action view is cast to Switch, so this
        // type must produce one.
        Switch sw = (Switch) addSettingItem(AppIcons.SettingsNotification, AppStrings.SettingsNotification, null, SettingItemView.SettingItemType.Switch, null).getActionView();
        // The checked state is set before the listener is attached, so the initial value is not
        // written back through PushSettings.setEnabled.
        sw.setChecked(PushSettings.isEnabled());
        sw.setOnCheckedChangeListener((button, value) -> {
            PushSettings.setEnabled(value);
        });

        addSettingItem(AppIcons.SettingsCountry, AppStrings.SettingsCountry, AddressQuery.getCountryName(), SettingItemView.SettingItemType.Edit, view -> {
            CountryPicker countryDlg = new CountryPicker(context);
            countryDlg.setOnSelected(data -> {
                // Inside the lambda, `this` is still the activity, so the CountryChangeHandler is
                // bound to this SettingsActivity.
                AddressQuery.changeCountry(context, (String) data.code, new CountryChangeHandler(this));
            });
        });

        addSettingItem(AppIcons.SettingsLanguage, AppStrings.SettingsLanguage, AddressQuery.getLanguageName(), SettingItemView.SettingItemType.Edit, view -> {
            LanguagePicker languagePicker = new LanguagePicker(context);
            languagePicker.setOnSelected(data -> {
                AddressQuery.changeLanguage(context, (String) data.code);
                // The app restarts after the language change so every screen is rebuilt in the new
                // language.
                Navigator.get(context).restartApp();
            });
        });

        addSettingItem(AppIcons.SettingsTerms, AppStrings.SettingsTerms, null, SettingItemView.SettingItemType.Link, view ->
                Navigator.get(context).openLink(AppStrings.TermsConditions.value(), AppLinks.TermsConditions.value()));

        addSettingItem(AppIcons.SettingsPrivacy, AppStrings.SettingsPrivacy, null, SettingItemView.SettingItemType.Link, view ->
                Navigator.get(context).openLink(AppStrings.PrivacyPolicy.value(), AppLinks.PrivacyPolicy.value()));

        addSettingItem(AppIcons.SettingsFAQ, AppStrings.SettingsFAQ, null, SettingItemView.SettingItemType.Link, view ->
                Navigator.get(context).openLink(AppStrings.SettingsFAQ.value(), AppLinks.FAQ.value()));

        // The version row reads, for example, "2.3.1, #57" and is not clickable.
        addSettingItem(AppIcons.SettingsAppVersion, AppStrings.SettingsAppVersion, AppLogger.versionName() + ", #" + AppLogger.buildNumber(), SettingItemView.SettingItemType.Empty, null);
    }

    /**
     * Each row is full width and a fixed 90 dp tall. A divider with 15 dp side margins follows
     * every row, including the last one. The row is returned so callers can reach its action view.
     */
    SettingItemView addSettingItem(AppIcons icon, AppStrings titleId, String value, SettingItemView.SettingItemType type, SettingItemView.SettingItemClickListener listener) {
        SettingItemView item = new SettingItemView(context, type, listener);
        item.setIcon(icon);
        item.setText(titleId.value(), value);
        int padding = AppDimens.SettingItemsPadding.value();
        item.setPadding(padding, padding, padding, padding);
        settingsList.addView(item, LayoutParamsFactory.sized(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppResources.dp(90)
        ));

        Divider divider = new Divider(context);
        LinearParamsBuilder dividerParams = LayoutParamsFactory.wrap();
        dividerParams.setMargins(AppResources.dp(15), 0, AppResources.dp(15), 0);
        settingsList.addView(divider, dividerParams);
        return item;
    }

    @Override
    View createContentView() {
        wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);

        settingsList = new LinearLayout(context);
        settingsList.setOrientation(LinearLayout.VERTICAL);
        int radius = AppDimens.SettingsCardRadius.value();
        stateLayout = new StateLayout(context);

        // The settings list sits in a padded, rounded card under the Settings title. StateLayout
        // swaps this whole block for loading or error states.
        stateLayout.setupContent(
                LayoutFactory.withTitle(
                        AppStrings.MenuSettings.value(),
                        LayoutFactory.padded(
                                AppDimens.PagePadding.value(),
                                LayoutFactory.card(
                                        settingsList,
                                        CardColors.background(),
                                        radius
                                )
                        )
                ).content
        );
        return stateLayout;
    }

    @h_2
    public void update(ProfileChangeArg data) {
        loadProfile();
    }

    @Override
    void loadData() {

        // Registration happens before loading, so update can receive profile changes from here on.
        Bus.instance().register(this);

        // Logged-out users skip the network request, because showSettingItems then never reads the
        // profile.
        if (CartManager.instance().isLoggedIn())
            loadProfile();
        else
            showSettingItems();
    }

}
