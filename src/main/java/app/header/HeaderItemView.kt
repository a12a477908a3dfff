/*
 * Wraps a HeaderView as a list item. setup3 creates it with normal padding on every side, and bind
 * passes each Header along with the entity stored in the field.
 */
package app.header

import com.lanrevan.dabdoob.core.entity.Entity
import com.lanrevan.dabdoob.core.entity.Header
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView
import android.content.Context

class HeaderItemView(context: Context) : LanrevanItemView<Header>(context) {
    /**
     * Created in setup3; calling bind before setup3 throws because the lateinit property is still
     * unset.
     */
    private lateinit var headerView: HeaderView

    /**
     * Read at each bind, so it must be set before binding for the header's more action to get it.
     */
    var entity: Entity? = null

    override fun setup3() {
        headerView = HeaderView(context)
        addFullWidthView(
            headerView,
            ParamsProvider.Frame.defaultParams()
                .margins(
                    SizeProvider.normalPadding,
                    SizeProvider.normalPadding,
                    SizeProvider.normalPadding,
                    SizeProvider.normalPadding
                )
        )
    }

    override fun bind(value: Header?, position: Int) {
        // A null header skips binding, so the view keeps whatever it last showed.
        value?.let { headerView.bind(it, entity) }
    }
}
