/*
 * Bottom-sheet style panel for choosing the app language, with a title, a LanguageSelector and a
 * save button stacked vertically. The selector starts on the current language identifier and
 * writes each pick into identifier; nothing changes while the user only picks. Save applies the
 * choice through LanguageManager, stores it in preferences, records a tracking event and syncs
 * OneSignal, then calls act0.
 */
package com.lanrevan.dabdoob.presenter.generalviews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ui.widgets.StyledButton
import app.callback.NoArgAction
import app.callback.SingleArgAction
import com.lanrevan.dabdoob.OneSignalHandler
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Frame
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Linear
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.provider.margin
import app.common.AppUtils
import db.LanguageManager
import language.LanguageSelector
import app.tracking.AreaEventTracker
import app.widget.TitleTextView
import widgets.TitleIconView

@SuppressLint("ViewConstructor")
class LanguageSelectView(context: Context, val act0: NoArgAction) : FrameLayout(context) {

    val title: TitleTextView = TitleTextView(context)
    /**
     * This must be declared before languageSelector, because property initializers run in order
     * and the selector reads it as its starting value.
     */
    var identifier: String = LanguageManager.getCurrentLangIdent()


    var buttonShadowView: StyledButton = StyledButton(context)
    val customButton: TitleIconView = TitleIconView(context)
    private var contentLayout: LinearLayout = LinearLayout(context)

    /**
     * The callback only updates the pending identifier. The app language changes only in
     * onSaveClicked.
     */
    private val languageSelector = LanguageSelector(context, identifier, object : SingleArgAction<String> {
        override fun accept(it: String) {
            identifier = it
        }
    })

    init {
        background = AppUtils.createBottomSheetBackground()
        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.background = null


        title.setTextSizePixel(SizeProvider.mediumTextSize)
        // This second call overrides the one above, so the title ends up at largeTextSize.
        title.setTextSizePixel(SizeProvider.largeTextSize)
        title.setText(StringProvider.language)

        customButton.setText(StringProvider.saveButton)
        customButton.setTextSize(SizeProvider.largeTextSize)
        customButton.setTextColor(Color.WHITE)
        customButton.setIconColor(Color.WHITE)
        buttonShadowView.addView(customButton, Linear.get(MATCH_PARENT, SizeProvider.buttonHeight - (2 * SizeProvider.smallPadding)))
        ViewHelpers.setDebouncedClickListener(buttonShadowView) { v-> onSaveClicked(v)}

        contentLayout.addView(title, Linear.wrapContent().gravity(Gravity.CENTER).margin(0, SizeProvider.normalPadding, 0, 0));
        contentLayout.addView(languageSelector, Linear.wrapContent().gravity(Gravity.CENTER).margin(0, SizeProvider.veryLargePadding, 0, 0))
        contentLayout.addView(buttonShadowView, Linear.defaultParams().margins(SizeProvider.normalPadding, SizeProvider.veryLargePadding, SizeProvider.normalPadding, SizeProvider.normalPadding));

        addView(contentLayout, Frame.defaultParams())
    }

    /**
     * LanguageManager is set first so that getCurrentLang() below reports the newly chosen
     * language name. If Preferences.getInstance() returns null, the choice is not stored, but the
     * tracking, the sync and act0 still run.
     */
    private fun onSaveClicked(view: View) {
        LanguageManager.setCurrentLang(identifier)
        Preferences.getInstance()?.setUserSelectedLang(identifier)
        AreaEventTracker.trackLanguageSelected(LanguageManager.getCurrentLang().name)
        OneSignalHandler.syncLanguage();
        // act0 runs last, so the caller sees the language already applied.
        act0.call()
    }
}
