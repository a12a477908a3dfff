/*
 * Supplies one full-size onboarding page for each OnBoarding item to a ViewPager.
 */
package app.onboarding2

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.onboarding.ui.OnBoardingItemView
import com.lanrevan.dabdoob.core.entity.OnBoarding

class OnBoardingAdapter(private val items: (ArrayList<OnBoarding>))
    : PagerAdapter() {
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Each call builds a new OnBoardingItemView and returns it as the page key, so
     * isViewFromObject compares the view with itself and destroyItem removes that same view; no
     * view is reused.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val v = OnBoardingItemView(container.context)
        v.setupView(items[position])
        container.addView(v, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT))
        return v
    }
}
