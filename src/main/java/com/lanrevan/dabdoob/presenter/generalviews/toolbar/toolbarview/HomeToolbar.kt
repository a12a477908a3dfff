/*
 * Builds the home screen's top bar in code: a start icon showing the drawer glyph, a round country
 * image beside it, a logo between the parent edges, and search and cart icons at the end, all
 * placed by one ConstraintSet. Tapping the country image opens a bottom sheet with a
 * CountryPickerView. The list for that sheet comes from whoever set act1, which is handed a
 * callback that fills the picker. Choosing a country either stores its area and opens the
 * navigation screen, or opens area selection when the country has no area.
 */
package com.lanrevan.dabdoob.presenter.generalviews.toolbar.toolbarview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.navigation.findNavController
import app.location.args.SelectAriaFragmentArgs as SelectAreaFragmentArgs
import app.callback.SingleArgAction
import com.dabdoobapp.android.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.preferences.AreaManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ExtraProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.CountryPickerView
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.ChooseLocationFragment
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity
import db.LanguageManager
import app.ui.feedback.BottomSheetFactory
import app.image.IconContainerView
import app.media.loadCircleImage
import app.media.setFileBitmap
import app.toolbar.CartBadgeView
import app.toolbar.NotificationDotIcon
import top.defaults.drawabletoolbox.DrawableBuilder

class HomeToolbar(context: Context) : ConstraintLayout(context) {
    var leftIcon = NotificationDotIcon(context)
    var cartIcon = CartBadgeView.Factory.create(context)
    var countryImage = ImageView(context)
    var searchIcon = IconContainerView(context)
    var logoImage = ImageView(context)
    private lateinit var selectCountryView: CountryPickerView
    /**
     * Must be set before the country image is tapped. It gets a callback that shows the given list
     * in the picker; while it is null, the sheet stays in its loading state.
     */
    var act1: SingleArgAction<SingleArgAction<List<Country>>>? = null
    /**
     * Assigned in showCountryDialog only after the picker is built. The picker's callbacks dismiss
     * it, which works because they can only fire once the sheet is showing.
     */
    private lateinit var countryBottomSheetDialog: BottomSheetDialog
    /**
     * Passed unchanged into SelectAreaFragmentArgs when the chosen country has no area.
     */
    var fromEntitySlug = ""
    init {
        // ConstraintSet connections are keyed by view id, so these two plain ImageViews need ids
        // before applyConstraints runs.
        logoImage.id = generateViewId()
        countryImage.id = generateViewId()
        leftIcon.setColor(ColorProvider.toolbarIconColor)
        searchIcon.setColor(ColorProvider.toolbarIconColor)
        leftIcon.setIcon(IconProvider.drawerIcon)
        searchIcon.setIcon(IconProvider.magnify)
        // The icon shows the drawer glyph, but a tap calls the activity's back handling.
        leftIcon.setOnClickListener {
            val activity: MainActivity = context as MainActivity
            activity.onBackPressed()
        }
        cartIcon.setOnClickListener {
            navigateToAddToCart()
        }
        logoImage.setFileBitmap(ExtraProvider.getLogoView(context))
        countryImage.setPadding(SizeProvider.oneUnit, SizeProvider.oneUnit, SizeProvider.oneUnit, SizeProvider.oneUnit)
        loadCountryImage()

        // Ignore further taps for five seconds after opening the dialog
        var isClick = true
        // The flag is a local captured by this listener, so each toolbar keeps its own. The reset
        // is posted to the looper of the thread handling the click.
        countryImage.setOnClickListener {
            if (isClick) {
                showCountryDialog()
                isClick = false
                Looper.myLooper()?.let {
                    Handler(it).postDelayed({
                        isClick = true
                    }, 5000)
                }
            }
        }

        val iconSize = SizeProvider.normalIconSize
        // For right-to-left languages the start icon is flipped around its Y axis so it faces the
        // mirrored direction.
        if (LanguageManager.getCurrentLang()?.rtl == true) {
            leftIcon.rotationY = 180f
        }
        addView(leftIcon, ParamsProvider.Constraint.get(iconSize, iconSize))
        addView(cartIcon, ParamsProvider.Constraint.get(iconSize, iconSize))
        addView(countryImage, ParamsProvider.Constraint.get(iconSize, iconSize))
        addView(searchIcon, ParamsProvider.Constraint.get(iconSize, iconSize))
        // A height of 0 in a ConstraintLayout means match constraint, so the logo stretches
        // between its top and bottom connections.
        addView(logoImage, ParamsProvider.Constraint.get(SizeProvider.logoToolbarW, 0))
        // Must run after every addView, because clone(this) copies the constraints of the children
        // present at that moment.
        applyConstraints()
        logoImage.setFileBitmap(ExtraProvider.getLogo(context))
    }

    /**
     * The NavController is looked up from this view's hierarchy, so this throws if the toolbar is
     * not inside a navigation host.
     */
    private fun navigateToAddToCart() {
        findNavController().navigate(R.id.addToCartFragment)
    }

    private fun showCountryDialog() {
        // A new picker and sheet are built on every permitted tap.
        selectCountryView = CountryPickerView(context, object : SingleArgAction<Country> {
            override fun accept(x: Country) {
                countryBottomSheetDialog.dismiss()
                // With an area, AreaManager.handleArea applies it before navigating. Without one,
                // the user is sent to pick an area for that country.
                x.area?.let {
                    AreaManager.handleArea(it, x)
                    this@HomeToolbar.findNavController().navigate(R.id.navigationFragment)
                } ?: run {
                    // isBack is false here, and the nullable isFromIntro and isBack fall back to
                    // false when passed on below.
                    val mode = ChooseLocationFragment.Companion.Mode.SelectAria(x, isBack = false)
                    this@HomeToolbar.findNavController().navigate(
                        R.id.selectAreaFragment,
                        SelectAreaFragmentArgs(
                            x,
                            Page.HOME_PAGE,
                            Page.HOME,
                            fromEntitySlug,
                            mode,
                            mode.isFromIntro ?: false,
                            mode.isBack ?: false,
                            true
                        ).toBundle(),
                    )
                }
            }
        }) { countryBottomSheetDialog.dismiss() }
        // The picker shows loading first; content replaces it only when act1 answers through the
        // callback below.
        selectCountryView.showLoading()
        countryBottomSheetDialog = BottomSheetFactory.showSheet(context, selectCountryView)
        act1?.accept(object : SingleArgAction<List<Country>> {
            override fun accept(x: List<Country>) {
                selectCountryView.showContent()
                selectCountryView.setItems(x)
            }

        })
    }

    private fun applyConstraints() {
        val constraints = ConstraintSet()
        constraints.clone(this)
        val id = this.id
        constraints.constrainHeight(id, SizeProvider.toolbarH)
        constraints.constrainWidth(id, ConstraintSet.MATCH_CONSTRAINT)
        // Used as the top and bottom margin of each icon. For example, a smallPadding of 4 gives 8
        // above and below.
        val margin2 = (SizeProvider.smallPadding * 2)
        constraints.connect(leftIcon.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, SizeProvider.mediumPadding)
        constraints.connect(leftIcon.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margin2)
        constraints.connect(leftIcon.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margin2)

        // Chained after the start icon, so its horizontal position follows that icon.
        constraints.connect(countryImage.id, ConstraintSet.START, leftIcon.id, ConstraintSet.END, margin2)
        constraints.connect(countryImage.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margin2)
        constraints.connect(countryImage.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margin2)

        // With both start and end tied to the parent, the logo is centered in the space left after
        // its start margin, so it sits smallPadding/2 toward the end.
        constraints.connect(logoImage.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, SizeProvider.smallPadding)
        constraints.connect(logoImage.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraints.connect(logoImage.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraints.connect(logoImage.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        constraints.connect(cartIcon.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margin2)
        constraints.connect(cartIcon.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, SizeProvider.mediumPadding)
        constraints.connect(cartIcon.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margin2)
        constraints.connect(searchIcon.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margin2)
        // Search is placed relative to the cart, so moving the cart moves search with it.
        constraints.connect(searchIcon.id, ConstraintSet.END, cartIcon.id, ConstraintSet.START, SizeProvider.largePadding)
        constraints.connect(searchIcon.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margin2)
        constraints.applyTo(this)
    }

    /**
     * The gray oval border is always drawn. The saved country's image is loaded only when it is
     * non-empty, so a missing preference, country or image leaves just the border.
     */
    fun loadCountryImage() {
        val country = Preferences.getInstance()?.getCountry()?.image
        countryImage.background = DrawableBuilder().strokeColor(ColorProvider.grayBorder)
            .strokeWidth(SizeProvider.oneUnit)
            .oval()
            .build()
        if (!country.isNullOrEmpty()) {
            countryImage.loadCircleImage(country)
        }
    }
}
