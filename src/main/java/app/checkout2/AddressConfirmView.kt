/*
 * Places a ConfirmView at the bottom of this layout whose single visible button either continues
 * or starts adding an address, depending on selectAddress. Taps on that button go to buttonClick
 * with an empty string, and a one-second guard drops repeated taps. The guard flag isClick is
 * cleared on a tap and set again by a Handler on the calling thread's Looper.
 */
package app.checkout2

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.callback.NoArgAction
import app.callback.SingleArgAction
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ConfirmView

@SuppressLint("ViewConstructor")
class AddressConfirmView(
    context: Context,
    selectAddress: Boolean,
    private val buttonClick: SingleArgAction<String>,
    val changeCallback: () -> Unit,
    val addAddressAct: () -> Unit
) : ConstraintLayout(context) {
    var confirmView: ConfirmView
    var isClick = true
    var open = false

    init {
        confirmView = ConfirmView.Builder(context)
            .setAcceptTitle(StringProvider.nextButton)
            .setDenyTitle(StringProvider.addAddressButton)
            .setTitle("")
            .setBackgroundEnabled(false)
            .setAcceptAct(object: NoArgAction {
                override fun call() {
                    // Ignores repeated taps for one second
                    if (isClick) {
                        // The flag is cleared before the callback runs, so a second tap within the
                        // next second is ignored until the delayed post turns it back on.
                        isClick = false
                        Looper.myLooper()?.let {
                            Handler(it).postDelayed( {
                                isClick = true
                            }, 1000 )
                        }
                        buttonClick.accept("")
                    }
                }
            })
            .setDenyAct2(
                object: NoArgAction {
                    override fun call() {
                        addAddressAct.invoke()
                    }
                }
            )
            .build()

        // The accept button reads continue when an address can be selected, and add address
        // otherwise.
        confirmView.btnAccept.setText(if (selectAddress) StringProvider.continueButton else StringProvider.addAddressButton)


        confirmView.btnDeny.visibility = View.GONE
        addView(confirmView, ParamsProvider.Constraint.defaultParams())

        updateConstraints()
    }

    /**
     * Pins the ConfirmView's start, end and bottom edges to the parent with zero margins and sets
     * no top edge, so it spans the full width and sits against the bottom. Cloning first copies
     * the layout's current constraints, so only these three connections change.
     */
    fun updateConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)

        constraintSet.connect(
            confirmView.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            0
        )
        constraintSet.connect(
            confirmView.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            0
        )
        constraintSet.connect(confirmView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)

        constraintSet.applyTo(this)
    }
}
