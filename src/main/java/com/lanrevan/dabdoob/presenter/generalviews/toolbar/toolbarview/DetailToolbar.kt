/*
 * A detail-screen toolbar built entirely in code: a back arrow, a country flag card, a centred
 * single-line title, a logo, and share, heart and cart icons on the right. The init block styles
 * each child and wires its click handler, adds every child, then calls applyConstraints, which
 * must come last because ConstraintSet.clone copies only views already added. Tapping the country
 * card opens a bottom sheet holding a CountryPickerView in its loading state and passes a
 * CountriesListListener to act1. When the host later delivers a list to that listener, the picker
 * switches to showing the countries.
 */
package com.lanrevan.dabdoob.presenter.generalviews.toolbar.toolbarview

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.navigation.findNavController
import app.callback.SingleArgAction
import app.common.AppUtils
import app.image.IconContainerView
import app.media.loadImage
import app.toolbar.CartBadgeView
import app.widget.TitleTextView
import com.dabdoobapp.android.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.CountryPickerView
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity
import cart.fragment.AddToCartFragmentArgs
import db.LanguageManager

class DetailToolbar(context: Context) : ConstraintLayout(context) {

    private val backIcon = IconContainerView(context)
    private val heartIcon = IconContainerView(context)
    var cartIcon = CartBadgeView.Factory.create(context)
    var shareIcon = IconContainerView(context)
    private val logoView = ImageView(context)
    private val titleView = TitleTextView(context)
    private val countryCard = CardView(context)
    private val countryImage = ImageView(context)

    /**
     * Hook run on each country-card tap with a listener for the country list; if it is null, or
     * never calls the listener, the picker stays in its loading state.
     */
    var act1 : SingleArgAction<SingleArgAction<List<Country>>>? = null
    /**
     * Read when the cart icon is tapped, not at construction, so a value set after the toolbar is
     * built still reaches the add-to-cart arguments.
     */
    var fromEntitiySlug: String = ""

    /**
     * Created on each country-card tap, so CountriesListListener.accept must not run before the
     * first tap or this lateinit access throws.
     */
    private lateinit var countryBottomSheetDialog: BottomSheetDialog

    private lateinit var selectCountryView: CountryPickerView

    init {
        // Hidden at start; ConstraintLayout treats a GONE view as a zero-size point, so the
        // title's start edge then sits right after the back icon.
        countryCard.visibility = GONE
        titleView.setBold(true)
        titleView.setSingleLine()
        titleView.setEllipsize(TextUtils.TruncateAt.END)
        heartIcon.visibility = GONE
        titleView.setTextSizePixel(SizeProvider.mediumTextSize)
        titleView.centerText()
        // The ConstraintSet addresses views by id, so the logo needs one before applyConstraints
        // runs.
        logoView.id = generateViewId()

        val normalIconSize = SizeProvider.normalIconSize

        backIcon.run {
            setColor(ColorProvider.toolbarIconColor)
            setIcon(IconProvider.back)
            // The cast requires the hosting context to be MainActivity; any other context throws
            // ClassCastException on tap.
            setOnClickListener {
                (context as MainActivity).onBackPressed()
            }
        }

        cartIcon.run {
            setOnClickListener {
                    val fragment = AddToCartFragmentArgs(Page.PRODUCT_DETAIL, Page.PRODUCT,fromEntitiySlug).toBundle()
                    // findNavController walks up from this view, so the toolbar must sit inside a
                    // navigation host when tapped.
                    this@DetailToolbar.findNavController().navigate(R.id.addToCartFragment, fragment)
            }
        }

        shareIcon.run {
            setColor(ColorProvider.toolbarIconColor)
            setIcon(IconProvider.shareIcon)
            setOnClickListener {
                }
        }
        heartIcon.run {
            setColor(ColorProvider.toolbarIconColor)
            setIcon(IconProvider.heartIcon)
            setOnClickListener {
            }
        }

        countryCard.run {
            id = generateViewId()
            radius = SizeProvider.mediumPadding.toFloat()
            elevation = 0f
            background = AppUtils.createRoundedBorderDrawable(
                    ColorProvider.lineColor,
                    ColorProvider.borderCountry,
                    SizeProvider.countryRadiusSize, SizeProvider.borderSize)

            addView(countryImage, ParamsProvider.Card.fullScreen())
            // Runs once here; the method is public so the flag can be reloaded after the saved
            // country changes.
            loadCountryImage()
            // Opens the country picker in a bottom sheet and asks for the country list
            setOnClickListener {
                // Each tap builds a new dialog and picker and overwrites the previous references,
                // which the list listener then reads.
                countryBottomSheetDialog = BottomSheetDialog(context, R.style.CustomBottomSheetDialog)
                selectCountryView = CountryPickerView(context, CountryValueListener()) {
                    countryBottomSheetDialog.dismiss()
                }
                countryBottomSheetDialog.setContentView(selectCountryView)
                selectCountryView.showLoading()
                countryBottomSheetDialog.show()
                // The listener holds the toolbar, not the picker, so it fills whichever picker the
                // most recent tap created.
                act1?.accept(CountriesListListener(this@DetailToolbar))
            }
        }
        // In right-to-left languages the arrow is turned 180 degrees so it points toward the start
        // edge.
        if (LanguageManager.getCurrentLang() != null) {
            if (LanguageManager.getCurrentLang().rtl) {
                backIcon.rotation = 180f
            }
        }

        addView(backIcon, ParamsProvider.Constraint.get(normalIconSize, normalIconSize))
        addView(cartIcon, ParamsProvider.Constraint.get(SizeProvider.cartIconSize, SizeProvider.cartIconSize))
        addView(heartIcon, ParamsProvider.Constraint.get(SizeProvider.cartIconSize, SizeProvider.cartIconSize))
        addView(shareIcon, ParamsProvider.Constraint.get(SizeProvider.cartIconSize, SizeProvider.cartIconSize))
        addView(countryCard, ParamsProvider.Constraint.get(SizeProvider.countryBorderSize, SizeProvider.countryBorderSize))
        // Width 0 means match constraints: the title stretches between the country card and the
        // share icon.
        addView(titleView, ParamsProvider.Constraint.get(0, LayoutParams.WRAP_CONTENT))
        // Height 0 lets the logo fill the toolbar height between its top and bottom constraints.
        addView(logoView, ParamsProvider.Constraint.get(SizeProvider.logoToolbarW, 0))
        applyConstraints()
    }

    private fun applyConstraints() {
        // Doubles smallPadding, e.g. 4 becomes 8; used as the vertical margin of the icons and as
        // the gap after the back icon.
        val endMargin = SizeProvider.smallPadding shl 1
        ConstraintSet().run {
            clone(this@DetailToolbar)
            constrainHeight(id, SizeProvider.toolbarH)
            constrainWidth(id, 0)
            // Target id 0 is ConstraintSet.PARENT_ID, so these edges attach to the toolbar itself.
            connect(backIcon.id, ConstraintSet.START, 0, ConstraintSet.START, SizeProvider.mediumPadding)
            connect(backIcon.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, endMargin)
            connect(backIcon.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, endMargin)
            connect(countryCard.id, ConstraintSet.START, backIcon.id, ConstraintSet.END, endMargin)
            connect(countryCard.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, endMargin)
            connect(countryCard.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, endMargin)
                titleView.setSingleLine()
                titleView.setEllipsize(TextUtils.TruncateAt.END)
                // Right-side icons chain leftward from the cart: cart to the parent end, heart to
                // the cart, share to the heart, title to the share.
                connect(titleView.id, ConstraintSet.END, shareIcon.id, ConstraintSet.START, SizeProvider.smallPadding)
                connect(titleView.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
                connect(titleView.id, ConstraintSet.START, countryCard.id, ConstraintSet.END)
                connect(titleView.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
                // Start and end both tied to the parent, so the logo is centred horizontally,
                // shifted by the start margin.
                connect(logoView.id, ConstraintSet.START, 0, ConstraintSet.START, SizeProvider.smallPadding)
                connect(logoView.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
                connect(logoView.id, ConstraintSet.END, 0, ConstraintSet.END)
                connect(logoView.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
            connect(cartIcon.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, endMargin)
            connect(cartIcon.id, ConstraintSet.END, 0, ConstraintSet.END, SizeProvider.mediumPadding)
            connect(cartIcon.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, endMargin)
            connect(heartIcon.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, endMargin)
            connect(heartIcon.id, ConstraintSet.END, cartIcon.id, ConstraintSet.START, SizeProvider.largePadding)
            connect(heartIcon.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, endMargin)
            connect(shareIcon.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, endMargin)
            connect(shareIcon.id, ConstraintSet.END, heartIcon.id, ConstraintSet.START, SizeProvider.largePadding)
            connect(shareIcon.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, endMargin)
            applyTo(this@DetailToolbar)
        }
    }

    fun loadCountryImage() {
        // Prefers the saved flag URL; when it is null or empty the current image is left
        // untouched.
        val url = Preferences.getInstance()?.getPrefsString(Preferences.country_IMAGE)
        if(!url.isNullOrEmpty())
            countryImage.loadImage(url)
    }

    /**
     * Given to every picker as its selection callback; its accept has an empty body.
     */
    class CountryValueListener : SingleArgAction<Country> {
        override fun accept(x: Country) {
        }


    }

    class CountriesListListener(
            private val toolbar: DetailToolbar
    ) : SingleArgAction<List<Country>> {

        /**
         * Touches views, so the host must invoke this on the main thread; the picker leaves
         * loading and shows the list it was given.
         */
        override fun accept(x: List<Country>) {
            toolbar.selectCountryView.showContent()
            toolbar.selectCountryView.setItems(x)
        }

    }

    /**
     * Backed directly by the title view's text, so reads always return what is currently
     * displayed.
     */
    var title: String
        get() = titleView.text.toString()
        set(value) {
            titleView.text = value
        }
}
