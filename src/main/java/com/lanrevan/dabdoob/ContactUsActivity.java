/*
 * Contact screen with a row of chat and call buttons above a message form. The call button dials a
 * phone number stored in Settings for the current country. The chat button asks the chat provider
 * for its info through ChatInfoCallback, and openLiveChat builds the chat UI and shows
 * MessagingActivity, directly on load when the OPEN_CHAT extra is true. The form checks its four
 * fields with FormValidator before submitMessage sends them, and a successful send closes the
 * screen.
 */
package com.lanrevan.dabdoob;

import android.view.View;
import android.widget.LinearLayout;

import com.lanrevan.LanrevanUtils.Settings;
import com.lanrevan.dabdoob.api.ApiClient;
import com.lanrevan.dabdoob.api.RequestHeaders;
import com.lanrevan.dabdoob.notifications.AddressQuery;
import com.lanrevan.dabdoob.notifications.CartManager;
import com.lanrevan.dabdoob.notifications.ExtraKeys;
import com.lanrevan.dabdoob.notifications.FormValidator;
import com.lanrevan.dabdoob.notifications.LayoutFactory;
import com.lanrevan.dabdoob.notifications.Navigator;
import com.lanrevan.dabdoob.strings.AppResources;
import com.lanrevan.dabdoob.strings.CardColors;
import com.lanrevan.dabdoob.strings.LayoutParamsFactory;
import com.lanrevan.dabdoob.views.ActionButton;
import com.lanrevan.dabdoob.views.BoldTextView;
import com.lanrevan.dabdoob.views.CardContainer;
import com.lanrevan.dabdoob.views.StateLayout;
import com.lanrevan.dabdoob.views.ValidatedInput;

import zendesk.chat.Chat;
import zendesk.chat.ChatConfiguration;
import zendesk.chat.ChatEngine;
import zendesk.chat.ChatProvider;
import zendesk.chat.PreChatFormFieldStatus;
import zendesk.messaging.MessagingActivity;
import zendesk.messaging.MessagingConfiguration;

public class ContactUsActivity extends BaseActivity {
    LinearLayout rootLayout;
    LinearLayout formLayout;
    BoldTextView formTitle;
    ActionButton callButton;
    ValidatedInput nameField;
    ValidatedInput mobileField;
    ValidatedInput emailField;
    ValidatedInput messageField;
    StateLayout stateLayout;
    LinearLayout buttonRow;
    /**
     * Time of the last accepted submit in milliseconds; starting at 0 lets the first tap through.
     */
    private long lastSubmitTime = 0;

    /**
     * Guests must fill in name, email and phone in a pre-chat form, while logged in users skip
     * that form; the department field is hidden in both cases.
     */
    final void openLiveChat() {

        boolean isGuest = !CartManager.getInstance().isLoggedIn();

        ChatConfiguration.Builder chatUi = ChatConfiguration.builder()
                .withAgentAvailabilityEnabled(true);
        if (isGuest) {
            chatUi.withPreChatFormEnabled(true);
            chatUi.withEmailFieldStatus(PreChatFormFieldStatus.REQUIRED);
            chatUi.withPhoneFieldStatus(PreChatFormFieldStatus.REQUIRED);
            chatUi.withNameFieldStatus(PreChatFormFieldStatus.REQUIRED);
        } else {
            chatUi.withPreChatFormEnabled(false);
        }
        chatUi.withDepartmentFieldStatus(PreChatFormFieldStatus.HIDDEN);
        // The configuration is built before this call, but it is only passed when the messaging
        // screen is shown below.
        TheApp.chat.start(this);
        MessagingConfiguration.Builder messagingBuilder = MessagingActivity.builder();
        messagingBuilder.withEngines(ChatEngine.engine());
        messagingBuilder.show(context, chatUi.build());
    }

    private void submitMessage() {
        // Ignores repeated taps within 200 ms
        if ((System.currentTimeMillis() - lastSubmitTime) < 200) {
            return;
        }
        // The time is stored before the request, so a tap at 1000 ms is sent, one at 1150 ms is
        // ignored (150 < 200) and one at 1250 ms is sent again even if the first request is still
        // running.
        lastSubmitTime = System.currentTimeMillis();
        stateLayout.showLoading();
        ApiClient.getInstance().sendContactMessage(nameField.getText(),
                mobileField.getText(), emailField.getText(), messageField.getText(),
                RequestHeaders.create(context), new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // Success closes the screen without clearing the loading state; on error
                        // the form comes back with its input kept.
                        finish();
                    }

                    @Override
                    public void onError(ApiClient.ApiError error) {
                        stateLayout.showContent();
                    }
                });
    }

    /**
     * Each field is appended to formLayout, so the order of the calls in createContentView sets
     * the order on screen; a null inputType keeps the input's default type.
     */
    private ValidatedInput createField(String hint, String regexKey, ValidatedInput.InputType inputType) {
        ValidatedInput validatedInput = new ValidatedInput(context);
        validatedInput.setHint(hint);
        validatedInput.setValidationRegex(regexKey);
        if (inputType != null) {
            validatedInput.setInputType(inputType);
        }
        formLayout.addView(validatedInput, LayoutParamsFactory.wrap());
        return validatedInput;
    }

    @Override
    View createContentView() {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        int buttonPadding = AppResources.dp(7);
        buttonRow.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        callButton = new ActionButton(context);
        callButton.setContent(AppResources.AppIcons.ContactUSCall, AppResources.AppStrings.TapToCall.get());
        callButton.setOnClickListener(v -> {
            // The Settings key has the form country_<code>_contact_phone, and the given default is
            // used when no number is stored for that country.
            String number = Settings.getString("country_" + AddressQuery.getCountryCode(true) + "_contact_phone", "11");
            Navigator.from(context).call(number);
        });
        ActionButton chatButton = new ActionButton(context);
        chatButton.setSecondary();
        chatButton.setContent(AppResources.AppIcons.ContactUSChat, AppResources.AppStrings.TapToChat.get());
        chatButton.setOnClickListener(v -> {
            ChatProvider chatProvider = Chat.INSTANCE.providers().chatProvider();
            // The activity and provider are handed to ChatInfoCallback, which receives the result
            // of this request.
            chatProvider.getChatInfo(new ChatInfoCallback(this, chatProvider));
        });
        CardContainer chatCard = LayoutFactory.card(chatButton, CardColors.primary(), AppResources.AppDimens.ButtonCornerRadius.get());
        // Width 0 with weight 1 on both cards splits the row evenly, so each button takes half of
        // it.
        LayoutParamsFactory.Params chatParams = LayoutParamsFactory.weighted(0, AppResources.AppDimens.ButtonHeight.get(),
                1.0F);
        chatParams.setMargin(margin);
        buttonRow.addView(chatCard, chatParams);
        CardContainer callCard = LayoutFactory.card(callButton, CardColors.primary(), AppResources.AppDimens.ButtonCornerRadius.get());
        LayoutParamsFactory.Params callParams = LayoutParamsFactory
                .weighted(0, AppResources.AppDimens.ButtonHeight.get(),
                        1.0F);
        callParams.setMargin(margin);
        buttonRow.addView(callCard, callParams);

        formLayout = new LinearLayout(context);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        int formPadding = AppResources.dp(15);
        formLayout.setPadding(formPadding, formPadding, formPadding, formPadding);
        CardContainer formContainer = LayoutFactory.card(formLayout, CardColors.surface(), AppResources.dp(8));
        rootLayout.setPadding(margin, margin, margin, margin);
        rootLayout.addView(buttonRow, LayoutParamsFactory.wrap());
        LayoutParamsFactory.Params formParams = LayoutParamsFactory.wrap();
        formParams.setMargin(margin);
        rootLayout.addView(formContainer, formParams);
        formTitle = new BoldTextView(context);
        formTitle.setBold(true);
        formTitle.setText(AppResources.AppStrings.SendUsAMessage.get());
        LayoutParamsFactory.Params titleParams = LayoutParamsFactory.fillWidth();
        titleParams.setWeight(1);
        formLayout.addView(formTitle, titleParams);
        nameField = createField(AppResources.AppStrings.Name.get(), AppResources.AppLinks.ContactUsNameRegex.get(), ValidatedInput.InputType.TEXT);
        mobileField = createField(AppResources.AppStrings.Mobile.get(), AppResources.AppLinks.ContactUsPhoneRegex.get(),
                ValidatedInput.InputType.PHONE);
        emailField = createField(AppResources.AppStrings.Email.get(), AppResources.AppLinks.ContactUsEmailRegex.get(), ValidatedInput.InputType.EMAIL);
        // The message field passes null, so it keeps the default input type.
        messageField = createField(AppResources.AppStrings.Message.get(), AppResources.AppLinks.ContactUsMessageRegex.get(), null);

        stateLayout = new StateLayout(context);
        // The footer button sends only when FormValidator accepts all four fields; the form itself
        // scrolls above that button.
        stateLayout.setupContent(LayoutFactory.page(AppResources.AppStrings.MenuContactUs.get(), LayoutFactory.footerButton(LayoutFactory.scrollable(rootLayout),
                AppResources.AppStrings.SendMessage.get(),
                AppResources.AppIcons.SendMessage, v -> {
                    if (FormValidator.validate(nameField, mobileField, emailField, messageField)) {
                        submitMessage();
                    }
                })).view);
        // Returning stateLayout lets the loading view cover the whole page, footer included.
        return stateLayout;
    }

    @Override
    void onLoadData() {
        // The extra defaults to false, so chat opens on its own only when the caller asks for it.
        if (getIntent().getBooleanExtra(ExtraKeys.OPEN_CHAT, false)) {
            openLiveChat();
        }
    }
}
