/*
 * Declares an open LinearLayout whose four open methods all have empty bodies, so an instance of
 * this class ignores every call; only a subclass that overrides setParams, setup2, setup or clear
 * gives them an effect.
 */
package app.location.args

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import com.lanrevan.dabdoob.core.entity.Areas
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.event.Page

open class ChooseLocationView(context: Context) : LinearLayout(context) {

    open fun setParams(country: Country, isBack: Boolean, isFromIntro: Boolean, page: Page, fromEntity: Page?, fromEntitiySlug: String?) {
    }


    @SuppressLint("SuspiciousIndentation")
    open fun setup2( areas:Areas) {
    }

    open fun setup() {


    }

    open fun clear() {
    }
}
