/*
 * Shows a card with an icon, a subtitle and a validated email field, and sends a password-reset
 * request for the entered address. The action button checks the field through FormValidator, so
 * only valid input reaches sendResetEmail. That method shows the loading state, finishes the
 * screen on success and just hides the loader on error.
 */
package com.lanrevan.dabdoob;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lanrevan.dabdoob.api.ApiClient;
import com.lanrevan.dabdoob.api.RequestHeaders;
import com.lanrevan.dabdoob.notifications.FormValidator;
import com.lanrevan.dabdoob.notifications.LayoutFactory;
import com.lanrevan.dabdoob.strings.AppResources;
import com.lanrevan.dabdoob.strings.CardColors;
import com.lanrevan.dabdoob.strings.LayoutParamsFactory;
import com.lanrevan.dabdoob.views.BoldTextView;
import com.lanrevan.dabdoob.views.CardContainer;
import com.lanrevan.dabdoob.views.IconHeader;
import com.lanrevan.dabdoob.views.StateLayout;
import com.lanrevan.dabdoob.views.ValidatedInput;

public class ForgetPasswordActivity extends BaseActivity {

    IconHeader header;

    BoldTextView subtitleView;

    ValidatedInput emailInput;

    LinearLayout contentLayout, cardLayout;

    StateLayout page;

    /**
     * There is nothing to fetch before the form is shown.
     */
    @Override
    void onStartLoading() {

    }

    /**
     * On error, only the loader is removed. The form stays filled in, so the user can press the
     * button again to retry.
     */
    private void sendResetEmail() {
        page.showLoading();

        ApiClient.getInstance().resetPassword(emailInput.getText(), RequestHeaders.create(context), new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                finish();
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                page.hideLoading();
            }
        });
    }

    @Override
    View buildContentView() {
        contentLayout = new LinearLayout(context);
        cardLayout = new LinearLayout(context);

        contentLayout.setOrientation(LinearLayout.VERTICAL);
        cardLayout.setOrientation(LinearLayout.VERTICAL);

        header = new IconHeader(context);
        subtitleView = new BoldTextView(context);
        emailInput = new ValidatedInput(context);

        header.set(AppResources.AppIcons.ForgotPasswordHeader);
        header.setColor(AppResources.AppColors.AccentColor.value());

        int padding = AppResources.AppDimens.ForgotPasswordCardPadding.value();

        int headerSize = AppResources.AppDimens.ForgotPasswordHeaderIconSize.value();

        // Applies the same padding to all four sides of the card.
        cardLayout.setPadding(padding, padding, padding, padding);

        // The header icon is a square of headerSize on each side, centred horizontally.
        LayoutParamsFactory.LinearParams headerParams = LayoutParamsFactory.sized(headerSize, headerSize);
        headerParams.setGravity(Gravity.CENTER_HORIZONTAL);
        cardLayout.addView(header, headerParams);
        cardLayout.addView(subtitleView, LayoutParamsFactory.fillWidth());

        LayoutParamsFactory.LinearParams lp = LayoutParamsFactory.fillWidth();

        // Leaves a 20dp gap between the subtitle and the email field.
        lp.setMargins(0, AppResources.dp(20), 0, 0);

        cardLayout.addView(emailInput, lp);

        emailInput.setInputType(ValidatedInput.InputType.EMAIL);
        emailInput.enableValidation();
        // The field is checked against the LoginEmailRegex pattern. FormValidator.isValid is what
        // the button uses to gate the request.
        emailInput.setValidationRegex(AppResources.AppLinks.LoginEmailRegex.value());
        emailInput.setHint(AppResources.AppStrings.Email.value());

        subtitleView.setText(AppResources.AppStrings.ForgotPasswordPageTitle.value());

        CardContainer card = LayoutFactory.card(cardLayout, CardColors.getDefault(), AppResources.AppDimens.PageItemContainerCardRadius.value());

        LayoutParamsFactory.LinearParams cardParams = LayoutParamsFactory.fillWidth();
        cardParams.setTopMargin(spacing);
        contentLayout.addView(card, cardParams);

        // The page is a StateLayout so that sendResetEmail can lay its loading state over the
        // form.
        page = new StateLayout(context);

        // Wraps the scrollable content with the action button and a title, then keeps only the
        // .content view for the page.
        page.setupContent(LayoutFactory.withTitle(AppResources.text("Forgot Password"), LayoutFactory.withButton(LayoutFactory.scrollable(contentLayout), AppResources.AppStrings.ForgotPasswordAction.value(), AppResources.AppIcons.SendPassword, v -> {
            if (FormValidator.isValid(emailInput)) {
                sendResetEmail();
            }
        })).content);

        return page;
    }
}
