/*
 * Hosts a ReferralChipFragment inside an inner full-size FrameLayout with a generated view id.
 */
package referral.view

import android.content.Context
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.presenter.generalviews.referral.ReferralChipFragment

class ReferralChipContainer(context: Context) : FrameLayout(context) {

    /**
     * A generated id lets the fragment transaction find the inner container.
     */
    private val containerId = generateViewId()
    private val container = FrameLayout(context).apply {
        id = containerId
    }

    init {
        addView(container, ParamsProvider.Frame.fullScreen())
    }

    /**
     * The commit is asynchronous, and each call adds another fragment without removing an earlier
     * one.
     */
    fun showReferralChip(fragmentManager: FragmentManager) {
        val referralChipFragment = ReferralChipFragment()
        fragmentManager.beginTransaction()
            .add(containerId, referralChipFragment)
            .commit()
    }
}
