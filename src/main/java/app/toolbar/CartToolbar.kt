/*
 * Builds a toolbar row with a back icon at the start, a cart badge at the end and a bold
 * single-line title centred between them. All three views are added in init and then pinned in
 * place by one ConstraintSet pass. The back icon goes back through the hosting MainActivity. The
 * cart icon opens the add-to-cart screen with whatever page and slug the caller has set by then.
 */
package app.toolbar

import android.content.Context
import android.text.TextUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.image.IconContainerView
import db.LanguageManager
import app.navigation.NavigationHelper
import app.widget.TitleTextView
import cart.fragment.AddToCartFragmentArgs
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity

class CartToolbar(context: Context) : ConstraintLayout(context) {

    private val backButton = IconContainerView(context)
    /**
     * Public var, but only the instance created here is added to the layout and given the click
     * listener, so assigning a new view later leaves the old one on screen.
     */
    var cartIcon = CartBadgeView.Factory.create(context)

    private val title = TitleTextView(context)
    /**
     * Both slug and page are passed to the add-to-cart destination and are read at tap time, so
     * they must be set before the user taps the cart; unset, slug stays empty and page stays null.
     */
    var slug: String = ""
    var page: Page? = null

    init {

        title.setBold(true)
        title.setTextSizePixel(SizeProvider.mediumTextSize)
        title.centerText()

        backButton.setColor(ColorProvider.toolbarIconColor)
        backButton.setIcon(IconProvider.back)
        // The cast means this toolbar must be built with a MainActivity context; any other context
        // throws ClassCastException on the first tap.
        backButton.setOnClickListener {
            (context as MainActivity).onBackPressed()
        }
        cartIcon.setOnClickListener {
            // Page.PRODUCT_LIST is fixed, while page and slug come from the fields at the moment
            // of the tap, so values assigned after construction are honoured.
            NavigationHelper.findNavController(this).navigate(R.id.addToCartFragment, AddToCartFragmentArgs
                    (Page.PRODUCT_LIST, page, slug).toBundle())
        }

        val size = SizeProvider.normalIconSize
        // The null check comes first so rtl is never read from a missing language; for
        // right-to-left languages the back arrow is turned 180 degrees to point the other way.
        if (LanguageManager.getCurrentLang() != null && LanguageManager.getCurrentLang().rtl)
            backButton.rotation = 180F
        addView(backButton, ParamsProvider.Constraint.get(size, size))
        addView(cartIcon, ParamsProvider.Constraint.get(SizeProvider.cartIconSize, SizeProvider.cartIconSize))
        addView(title, ParamsProvider.Constraint.wrapContent())

        // Must run after all three addView calls, because ConstraintSet.clone copies only the
        // children present at that moment.
        applyConstraints()
    }

    private fun applyConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.constrainHeight(id, SizeProvider.toolbarH)
        constraintSet.centerVertically(id, ConstraintSet.PARENT_ID)

        // Used as equal top and bottom margins on both icons; for example, a smallPadding of 4 px
        // keeps each icon 8 px from the top and bottom edges.
        val margins = SizeProvider.smallPadding *2

        constraintSet.connect(backButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, SizeProvider.mediumPadding)
        constraintSet.connect(backButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, margins)
        constraintSet.connect(backButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM, margins)

        // One line with an end ellipsis, so a long title is cut with dots instead of wrapping and
        // growing the bar.
        title.setSingleLine()
        title.ellipsize = TextUtils.TruncateAt.END
        // The title is tied to both parent sides, which centres it; only the end side carries
        // smallPadding, so the centre shifts half a smallPadding toward the start.
        constraintSet.connect(title.id, ConstraintSet.END, ConstraintSet.PARENT_ID,
                ConstraintSet.END, SizeProvider.smallPadding)

        constraintSet.connect(title.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP)
        constraintSet.connect(title.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START)
        constraintSet.connect(title.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM)


        // The cart badge mirrors the back icon: same vertical margins, mediumPadding from the end
        // edge.
        constraintSet.connect(cartIcon.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margins)
        constraintSet.connect(cartIcon.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, SizeProvider.mediumPadding)
        constraintSet.connect(cartIcon.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margins)

        constraintSet.applyTo(this)
    }

    fun setTitle(title: String) {

        this.title.text = title
    }
}
