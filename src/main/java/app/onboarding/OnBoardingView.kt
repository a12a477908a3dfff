/*
 * Builds a three-page onboarding screen by stacking a ViewPager of OnBoarding pages, a circle
 * indicator bound to it and a ConfirmView with next and skip buttons. createContentView lays out
 * the views and then calls setupPages, which relies on viewPager, indicator and confirmView
 * already being assigned. For right-to-left languages the page order is reversed, so moving
 * forward increments the pager index in left-to-right and decrements it in right-to-left. Each
 * page change swaps the button label, the skip visibility and the click handler, and sends an FTUE
 * event. Finishing or skipping stores the intro flag and navigates home.
 */
package app.onboarding

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.callback.NoArgAction
import app.onboarding2.OnBoardingAdapter
import app.ui.bottombar.BottomBarLayout
import com.lanrevan.dabdoob.core.entity.OnBoarding
import com.lanrevan.dabdoob.core.event.FtueEvent
import com.lanrevan.dabdoob.core.event.classes.SendEvent.FTUEEvent
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ExtraProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ConfirmView
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import com.lanrevan.dabdoob.presenter.generalviews.views.indicator.OnBoardingIndicator
import db.LanguageManager
import androidx.navigation.Navigation

@SuppressLint("ViewConstructor")
class OnBoardingView(context: Context,  shouldShowLocationConfirmationDialog: Boolean) : BottomBarLayout(context) {

    /**
     * These lateinit views are assigned in createContentView, and reading any of them earlier
     * throws.
     */
    private lateinit var pagerAdapter: OnBoardingAdapter
    private lateinit var viewPager: ViewPager
    private lateinit var indicator: OnBoardingIndicator
    private lateinit var constraintLayout: LinearLayout
    private lateinit var confirmView: ConfirmView
    private val showLocationConfirmation : Boolean = shouldShowLocationConfirmationDialog

    init {
        setToolbarType(CustomToolbar.Toolbar.ON_BOARDING, "")
    }

    private fun completeOnBoarding() {
        // The intro flag is written before navigating, so it stays set even if navigation fails.
        // If Preferences.instance is null, nothing is stored.
        Preferences.instance?.setPrefsBoolean(Preferences.INTRO, true)
        try {
            // Any navigation exception, such as no NavController being found for this view, is
            // swallowed, and the screen stays as it is.
            Navigation.findNavController(this).navigate(OnBoardingDirections.actionOnBoardingToHome(
                shouldShowLocationConfirmationDialog = showLocationConfirmation
            ))
        } catch (e: Exception) {
        }
    }

    override fun createContentView(): View {
        // Children are stacked top to bottom in the order they are added: pager, indicator, then
        // buttons.
        constraintLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        setBackgroundColor(ColorProvider.white)
        viewPager = ViewPager(context).apply { id = generateViewId() }
        constraintLayout.addView(
            viewPager, ParamsProvider.Linear.get(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeProvider.obBoardingPagerH
            ).margins(
                0,
                SizeProvider.bigPadding + SizeProvider.varyBigPadding,
                0,
                0
            )
        )

        indicator = OnBoardingIndicator(
            context,
            OnBoardingIndicator.IndicatorMode.MODE_CIRCLE,
            SizeProvider.dpToPx(2),
            SizeProvider.dpToPx(2).toFloat(),
            ColorProvider.accentColor,
            ColorProvider.indicatorColor
        ).apply { id = generateViewId() }

        constraintLayout.addView(
            indicator,
            ParamsProvider.Linear.get(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                SizeProvider.onBoardingIndicatorSize
            ).margins(
                0,
                SizeProvider.getSizeWithDisplay(4),
                0,
                0
            )
        )

        // These actions are the initial button behaviour. Accept moves one page forward and deny
        // skips onboarding.
        confirmView = ConfirmView.Builder(context)
            .setAcceptTitle(StringProvider.nextButton)
            .setDenyTitle(StringProvider.skipButton)
            .setTitle("")
            .setBackgroundEnabled(false)
            .setAcceptAct(object : NoArgAction {
                override fun call() {

                    // Forward means index +1 in left-to-right order and -1 in right-to-left order,
                    // because the pages are reversed there. ViewPager clamps an index that falls
                    // outside 0..count-1.
                    if (!LanguageManager.getCurrentLang().rtl) {
                        viewPager.currentItem = viewPager.currentItem + 1;
                    } else {
                        viewPager.currentItem = viewPager.currentItem - 1;
                    }

                }
            })
            .setDenyAct2(object : NoArgAction
            {
                override fun call() {
                    // Skipping sends its event first and then finishes exactly like completing.
                    FTUEEvent.sendFtueEvent(FtueEvent.FTUE_EVENT_ON_BOARDING_SKIPPED)
                    completeOnBoarding()
                }
            }).build()

        constraintLayout.addView(confirmView,
            ParamsProvider.Linear.defaultParams().margins(
                0,
                SizeProvider.varyBigPadding - SizeProvider.verySmallPadding,
                0,
                0
            )
        )


        // Runs last, because setupPages uses the pager, the indicator and confirmView created
        // above.
        setupPages()
        return constraintLayout
    }

    /**
     * Each call builds a new adapter and adds another page change listener.
     */
    fun setupPages() {
        val items: ArrayList<OnBoarding> = ArrayList()


        val confirmAction1 = OnBoarding(
            StringProvider.playMakesBetter,
            StringProvider.browseToys,
            ExtraProvider.getIntroImage1(context)
        )
        val confirmAction2 = OnBoarding(
            StringProvider.uniqueGiftCardWrapping,
            StringProvider.weBelieveInWow,
            ExtraProvider.getIntroImage2(context)
        )
        val confirmAction3 = OnBoarding(
            StringProvider.dabdoobDelivers,
            StringProvider.dabdoobWillDeliver,
            ExtraProvider.getIntroImage3(context)
        )

        // Right-to-left languages show the pages in reverse order
        if (LanguageManager.getCurrentLang().rtl) {
            items.add(confirmAction3)
        } else {
            items.add(confirmAction1)
        }

        // The middle page is the same in both orders, giving 1,2,3 in left-to-right and 3,2,1 in
        // right-to-left.
        items.add(confirmAction2)
        if (LanguageManager.getCurrentLang().rtl) {
            items.add(confirmAction1)
        } else {
            items.add(confirmAction3)
        }

        pagerAdapter = OnBoardingAdapter(items)
        viewPager.adapter = pagerAdapter
        // The indicator is bound only after the adapter is set.
        indicator.setUpWithViewPager(viewPager)

        // In right-to-left order the first page is the last item
        indicator.post {
            if (LanguageManager.getCurrentLang().rtl) {
                // Index 2 holds confirmAction1, the play page, in the reversed list.
                viewPager.setCurrentItem(2)
            }
        }

        // Sent once during setup, whatever the text direction.
        FTUEEvent.sendFtueEvent(FtueEvent.FTUE_EVENT_ON_BOARDING_PLAY_OPENED)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Only logs.
                Log.d("---<>", "onPageScrollStateChanged: ")
            }

            override fun onPageSelected(position: Int) {

                if (!LanguageManager.getCurrentLang().rtl) {
                    // With three pages, count - 1 is 2, which is the delivery page in
                    // left-to-right order.
                    if (position == pagerAdapter.count - 1) {

                        FTUEEvent.sendFtueEvent(FtueEvent.FTUE_EVENT_ON_BOARDING_DELIVERY_OPENED)
                        confirmView.btnAccept.setText(StringProvider.getStartedButton)
                        confirmView.hideDenyButton()

                        // The handler on shadowLayout is reset on every selection, so a click
                        // always matches the page currently shown. Here it completes onboarding.
                        ViewClickUtil.setDebouncedClickListener(
                            confirmView.shadowLayout,
                            View.OnClickListener {
                                FTUEEvent.sendFtueEvent(FtueEvent.FTUE_EVENT_ON_BOARDING_COMPLETED)
                                completeOnBoarding()
                            }
                        )

                    } else {
                        // Not on the last page yet, so the next label and the skip button come
                        // back. This matters when the user swipes back from the final page.
                        confirmView.btnAccept.setText(StringProvider.nextButton)
                        confirmView.showDenyButton()

                        ViewClickUtil.setDebouncedClickListener(
                            confirmView.shadowLayout,
                            View.OnClickListener {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                            }
                        )

                        // The index equals position here, so 0 sends the play event and 1 sends
                        // the wrapping event.
                        FTUEEvent.sendFtueEvent(
                            if (viewPager.getCurrentItem() == 0)
                                FtueEvent.FTUE_EVENT_ON_BOARDING_PLAY_OPENED
                            else
                                FtueEvent.FTUE_EVENT_ON_BOARDING_WRAPPING_OPENED
                        )
                    }
                } else {
                    // In reversed order, position 0 holds confirmAction3, the delivery page, which
                    // makes it the final step.
                    if (position == 0) {
                        FTUEEvent.sendFtueEvent(FtueEvent.FTUE_EVENT_ON_BOARDING_DELIVERY_OPENED)
                        confirmView.btnAccept.setText(StringProvider.getStartedButton)
                        confirmView.hideDenyButton()

                        ViewClickUtil.setDebouncedClickListener(
                            confirmView.shadowLayout,
                            View.OnClickListener {
                                FTUEEvent.sendFtueEvent(FtueEvent.FTUE_EVENT_ON_BOARDING_COMPLETED)
                                completeOnBoarding()
                            }
                        )
                    } else {
                        confirmView.btnAccept.setText(StringProvider.nextButton)
                        confirmView.showDenyButton()

                        ViewClickUtil.setDebouncedClickListener(
                            confirmView.shadowLayout,
                            View.OnClickListener {
                                // In right-to-left order, next moves toward index 0.
                                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                            }
                        )

                        // Index 1 is the wrapping page and index 2 is the play page, since the
                        // delivery page at 0 is handled above.
                        FTUEEvent.sendFtueEvent(
                            if (viewPager.getCurrentItem() == 1)
                                FtueEvent.FTUE_EVENT_ON_BOARDING_WRAPPING_OPENED
                            else
                                FtueEvent.FTUE_EVENT_ON_BOARDING_PLAY_OPENED
                        )

                    }
                }


            }

            override fun onPageScrollStateChanged(state: Int) {
                // Only logs, and the state value is not used.
                Log.d("---<>", "onPageScrollStateChanged: ")
            }
        })
    }
}
