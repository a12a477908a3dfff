/*
 * Shows the splash screen as a full-screen Lottie animation over a radial two-colour gradient and
 * moves to the next destination once the animation ends. The content view is built in code: the
 * animation view is added to a FrameLayout, and an animator listener watches for its end. The
 * fragment's splash view model is handed to the base class as its loading model.
 */
package com.lanrevan.dabdoob.presenter.ui.splash

import android.animation.Animator
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import app.common.LoadingViewModel
import app.splash.SplashDirections
import app.splash.SplashViewModel
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import app.navigation.NavigationHelper
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashFragment : BaseFragment() {

    private val preferences: Preferences by inject()
    val splashViewModel: SplashViewModel by viewModel()

    override fun createViewModel(): LoadingViewModel = splashViewModel

    override fun createContentView(): View = FrameLayout(requireContext()).apply {

        LottieAnimationView(requireContext()).let { lottie ->
            setStatusBarTransparent()
            addView(lottie, ParamsProvider.Frame.fullScreen())
            // Any exception while loading or starting the animation is swallowed, so the listener
            // and background below are still set up.
            try {
                lottie.setAnimation(R.raw.splash)
                lottie.playAnimation()
                lottie.scaleType = ImageView.ScaleType.CENTER_CROP
            } catch (e: Exception) {
            }
            lottie.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // launchWhenResumed holds navigation until the fragment is resumed, so an
                    // animation that ends while the app is in the background navigates only after
                    // the user returns.
                    lifecycleScope.launchWhenResumed {
                        NavigationHelper.findNavController(this@SplashFragment)
                            .navigate(SplashDirections.create())
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            background = GradientDrawable().apply {
                colors = intArrayOf(ColorProvider.splashColor1, ColorProvider.splashColor2)
                gradientType = GradientDrawable.RADIAL_GRADIENT
                // Radius and size are in pixels. setSize only sets the drawable's intrinsic size,
                // and as a background the drawable is still stretched to the layout's bounds.
                gradientRadius = 700.toFloat()
                shape = GradientDrawable.RECTANGLE
                setSize(400, 400)
            }
        }

    }
}
