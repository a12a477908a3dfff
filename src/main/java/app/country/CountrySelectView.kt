/*
 * Builds the first-run screen where the user picks a language and a country, laid out as a
 * vertical column inside a full-screen scroll view over a top-tinted gradient. The init block
 * creates, styles and adds every child. A language pick goes through LangSelectListener, which
 * updates the stored language, refreshes the hosting activity and then calls the changeLang
 * callback passed in by the caller. Pressing the continue button runs confirmCountry, which saves
 * the selected country and navigates either to onboarding or, via GoToSelectAreaDirections, to
 * area selection; tapping the top image calls openSupport.
 */
package app.country

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.navigation.findNavController
import app.format.SessionGuard as AuthHandler
import app.common.AppUtils
import app.media.setFileBitmap
import app.tracking.AreaEventTracker
import app.ui.widgets.StyledButton
import app.widget.TitleTextView
import app.callback.SingleArgAction
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.preferences.AreaManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ExtraProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.generalviews.langandcountry.CountryView
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.ChooseLocationFragment
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity
import db.LanguageManager
import language.LanguageSelector
import widgets.TitleIconView

@SuppressLint("ViewConstructor")
class CountrySelectView(context: Context, val changeLang: () -> Unit): FrameLayout(context) {
  val scrollView = ScrollView(context)
  val mainLayout = LinearLayout(context)
  val image = ImageView(context)
  val logo = ImageView(context)
  val txtMessage = TitleTextView(context)
  /**
   * The listener keeps a reference to this view so that a language pick can reach changeLang, and
   * the selector starts on the language identifier that is current when this view is built.
   */
  val langView = LanguageSelector(context, LanguageManager.getCurrentLangIdent(), LangSelectListener(context,
      this))
  val countryView = CountryView(context)
  private var continueButton = TitleIconView(context)
  private val buttonContainer = StyledButton(context)

  init {
    mainLayout.orientation = LinearLayout.VERTICAL
    AppUtils.applyLayoutDirection(context)
    txtMessage.setTextSizePixel(SizeProvider.largeTextSize)
    txtMessage.text = StringProvider.selectLangAndCountry
    mainLayout.addView(image, ParamsProvider.Linear.get(SizeProvider.imageOrderSuccessW,
        SizeProvider.imageOrderSuccessH).gravity(Gravity.CENTER)
        .margins(0, SizeProvider.imageLangMargin, 0, 0))
    mainLayout.addView(logo, ParamsProvider.Linear.get(SizeProvider.imageLogoW,
        SizeProvider.imageLogoH).gravity(Gravity.CENTER).margins(0, SizeProvider.normalPadding, 0, 0))
    mainLayout.addView(txtMessage, ParamsProvider.Linear.wrapContent()
        .margins(0, SizeProvider.largePadding + SizeProvider.veryLargePadding, 0, 0)
        .gravity(Gravity.CENTER))
    mainLayout.addView(langView, ParamsProvider.Linear.wrapContent().gravity(Gravity.CENTER)
        .margins(0, SizeProvider.normalPadding, 0, 0))
    mainLayout.addView(countryView,
        ParamsProvider.Linear.get(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).margins(0, SizeProvider.veryLargePadding, 0, 0)
            .gravity(Gravity.CENTER))
    mainLayout.addView(buttonContainer, ParamsProvider.Linear.defaultParams().margins(
        left = SizeProvider.varyXBigPadding + SizeProvider.mediumPadding,
        top = SizeProvider.bigPadding + SizeProvider.smallPadding,
        right = SizeProvider.varyXBigPadding + SizeProvider.mediumPadding,
        bottom = SizeProvider.veryLargePadding))
    // The continue button sits inside the StyledButton container, and the container, not the
    // button, gets the click listener below; its height is buttonHeight less two smallPadding, so
    // sizes of 48 and 4 would give 48 - 2 * 4 = 40.
    buttonContainer.addView(continueButton,
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight - SizeProvider.smallPadding * 2))
    continueButton.setTextColor(ColorProvider.white)
    continueButton.setText(StringProvider.continueButton)
    continueButton.setTextSize(SizeProvider.largeTextSize)
    continueButton.title.setBold(true)
    continueButton.setBackground(
        AppUtils.createRoundedDrawable(ColorProvider.accentColor, Int.MAX_VALUE, false))
    image.setFileBitmap(ExtraProvider.geBearView(context))
    image.setOnClickListener { openSupport(context, it) }
    logo.setFileBitmap(ExtraProvider.getLogo(context))
    scrollView.addView(mainLayout, ParamsProvider.Scroll.fullScreen())
    // GradientDrawable spaces its four colors evenly, so loginBackColor1 fades to white over the
    // top third and the lower two thirds stay plain white.
    background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
        intArrayOf(ColorProvider.loginBackColor1, ColorProvider.white, ColorProvider.white,
        ColorProvider.white))
    ViewClickUtil.setDebouncedClickListener(buttonContainer) { confirmCountry(this, it) }
    addView(scrollView, ParamsProvider.Frame.fullScreen())
  }

  /**
   * Applies a language chosen in langView in a fixed order: LanguageManager first, then the saved
   * preference if a Preferences instance exists, then the activity refresh, and only then
   * changeLang. The context must be a MainActivity, or the cast throws ClassCastException.
   */
  class LangSelectListener(private val context: Context, private val cslv: CountrySelectView):
      SingleArgAction<String> {
    override fun accept(x: String) {
      LanguageManager.setCurrentLang(x)
      Preferences.instance?.userSelectedLang = x
      (context as MainActivity).updateLanguage()
      cslv.changeLang()
    }
  }

  // Stores the chosen country, then opens onboarding, or area selection when the country has no area yet.
  private fun confirmCountry(view: CountrySelectView, it: View) {
    // With no selected country nothing happens at all: no preference is written, no navigation
    // starts and no event is tracked.
    val c = view.countryView.selectCountry
    if (c != null) {
      try {
        // If Preferences.instance is null these writes are skipped, but navigation still goes
        // ahead.
        Preferences.instance?.countryId = c.id
        Preferences.instance?.countrySlug = c.slug

        val area = c.area
        // A country that already carries an area is passed to AreaManager.handleArea, and the user
        // then goes straight to onboarding.
        if (area != null) {
          AreaManager.handleArea(area, c)
          view.findNavController().navigate(R.id.onBoardingFragment)
        } else {
          // Without an area, the user goes to area selection with page ON_BOARDING, no formEntity,
          // an empty fromPageSlug, mode New, isFromIntro and isSelectArea true, and isBack,
          // isFromCart and isFromAddress false.
          view.findNavController().navigate(
              GoToSelectAreaDirections.create(
                  c,
                  Page.ON_BOARDING,
                  null,
                  "",
                  ChooseLocationFragment.Companion.Mode.New,
                  true,
                  false,
                  true,
                  false,
                  false
              )
          )
        }
      } catch (e: Exception) {

      }
      // This runs after the try block, so the language event is recorded for any selected country,
      // whether or not storing or navigating threw.
      AreaEventTracker.trackLanguageSelected(LanguageManager.getCurrentLang().name)
    }
  }

  /**
   * Runs when the top image is tapped and only passes the context to AuthHandler.onAuthFailure.
   */
  @Suppress("UNUSED_PARAMETER")
  private fun openSupport(context: Context, it: View) {
    AuthHandler.onAuthFailure(context)
  }
}
