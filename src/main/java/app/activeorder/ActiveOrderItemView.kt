package app.activeorder

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.home.activeOrder.ActiveOrderChipFragment

/**
 * The home screen's slot for the active-order chips. It hosts an ActiveOrderChipFragment in the
 * given fragment manager, and is hidden when the active-order tracker is off.
 */
@SuppressLint("ViewConstructor")
class ActiveOrderItemView(context: Context, val enabled: Boolean) : FrameLayout(context) {

    private var chipFragment: ActiveOrderChipFragment? = null

    init {
        id = View.generateViewId()
        visibility = if (enabled) View.VISIBLE else View.GONE
    }

    fun attachTo(fragmentManager: FragmentManager) {
        val fragment = ActiveOrderChipFragment()
        fragmentManager.beginTransaction().replace(id, fragment).commit()
        chipFragment = fragment
    }

    fun removeFrom(fragmentManager: FragmentManager) {
        chipFragment?.let { fragmentManager.beginTransaction().remove(it).commit() }
        chipFragment = null
    }

    /**
     * Fetches the active orders again; does nothing before attachTo.
     */
    fun reload() {
        chipFragment?.fetchActiveOrders()
    }
}
