/*
 * Builds one on-boarding item: a square image centered at the top, a bold title below it and a
 * centered gray description below the title, all inside a ConstraintLayout that is centered in
 * this FrameLayout. Construction creates and styles the three views first and then applies their
 * constraints. setupView fills in the text and image from an OnBoarding value and can be called
 * again to rebind the same views.
 */
package app.onboarding.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.media.setFileBitmap
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.OnBoarding
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

class OnBoardingItemView(context: Context) : FrameLayout(context) {

    /**
     * These lateinit fields are assigned in initViews, which runs from init, so they are set
     * before any call to setupView.
     */
    private lateinit var titleView: TitleTextView
    private lateinit var descriptionView: TitleTextView
    private lateinit var imageView: ImageView
    private lateinit var constraintLayout: ConstraintLayout

    init {
        initViews()
    }

    private fun initViews() {
        // Padding is applied on the start, top and end only; bottom padding is 0.
        setPadding(SizeProvider.onBoardingItemPadding, SizeProvider.onBoardingItemPadding, SizeProvider.onBoardingItemPadding, 0)
        constraintLayout = ConstraintLayout(context)
        addView(constraintLayout, ParamsProvider.Frame.wrapContent().gravity(Gravity.CENTER))
        imageView = ImageView(context).apply {
            // A generated id is needed because the ConstraintSet below refers to the image by its
            // id.
            id = View.generateViewId()
        }
        constraintLayout.addView(imageView, ParamsProvider.Constraint.get(SizeProvider.onBoardingImageSize, SizeProvider.onBoardingImageSize).margins(SizeProvider.generalMargin))


        titleView = TitleTextView(context)
        with(titleView) {
            setTextSizePixel(SizeProvider.bigTextSize)
            setBold(true)
            setTextColor(ColorProvider.blackTextColor)
        }
        constraintLayout.addView(titleView, ParamsProvider.Constraint.wrapContent().margins(SizeProvider.onBoardingTitleMargin))



        descriptionView = TitleTextView(context)
        with(descriptionView) {
            centerText()
            setTextSizePixel(SizeProvider.mediumTextSize)
            setTextColor(ColorProvider.grayTextColor)
        }
        // Each side margin is bigPadding + smallPadding, the top margin is smallPadding and the
        // bottom margin is 0. For example, bigPadding 16 and smallPadding 4 give 20 on each side.
        constraintLayout.addView(descriptionView, ParamsProvider.Constraint.wrapContent().margins(SizeProvider.bigPadding + SizeProvider.smallPadding, SizeProvider.smallPadding, SizeProvider.bigPadding + SizeProvider.smallPadding, 0))


        // Constraints are applied only after all three views are added, because the ConstraintSet
        // clones the layout's current children.
        setupConstraints()
    }

    private fun setupConstraints() {
        ConstraintSet().apply {
            clone(constraintLayout)
            // The 1:1 ratio keeps the image square alongside its fixed size.
            setDimensionRatio(imageView.id, "1:1")
            connect(imageView.id, START, PARENT_ID, START)
            connect(imageView.id, END, PARENT_ID, END)
            connect(imageView.id, TOP, PARENT_ID, TOP)
            connect(titleView.id, START, imageView.id, START)
            connect(titleView.id, END, imageView.id, END)
            // The title sits below the image's bottom with a gap of varyXBigPadding +
            // generalMargin, and its start and end edges follow the image's edges.
            connect(titleView.id, TOP, imageView.id, BOTTOM, SizeProvider.varyXBigPadding + SizeProvider.generalMargin)
            connect(descriptionView.id, START, titleView.id, START)
            connect(descriptionView.id, END, titleView.id, END)
            connect(descriptionView.id, TOP, titleView.id, BOTTOM)
            applyTo(constraintLayout)
        }
    }

    /**
     * Overwrites the current title, description and image, so one item view can be rebound to a
     * different OnBoarding.
     */
    fun setupView(onBoarding: OnBoarding) {
        titleView.text = onBoarding.title
        descriptionView.text = onBoarding.desc
        imageView.setFileBitmap(onBoarding.icon)
    }
}
