/*
 * Shows a titled, vertical list of notification switches, with a divider after each row. setItems
 * clears the list and rebuilds it from the models, and updateStatus finds a row by its tag and
 * rebinds it. onSwitchCheckChanged is copied into each row when the row is created, so it must be
 * assigned before setItems; assigning it later does not reach rows that already exist.
 */
package ui.notification.settings

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.children

import app.notification.model.NotificationDataModel
import app.notification.model.NotificationStatus
import app.toolbar.AddToolbar
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.provider.margin
import com.lanrevan.dabdoob.presenter.ui.settings.view.SettingSwitchView

class NotificationSettingsView(context: Context) : LinearLayout(context) {

    private val titleView = AddToolbar(context)
    private val itemsContainer = LinearLayout(context)
    /**
     * Read only in createItemView, so reassigning it later does not change existing rows.
     */
    var onSwitchCheckChanged : ((NotificationStatus)-> Unit )? = null
    init {
        orientation = VERTICAL
        // The bottom margin separates the toolbar from the first row.
        addView(titleView, ParamsProvider.Linear.defaultParams().margin(0 , 0 , 0 , SizeProvider.normalPadding))
        addView(itemsContainer)
        itemsContainer.orientation = VERTICAL
        titleView.setTitle(StringProvider.notifications)
    }

    private fun addItem(notificationData: NotificationDataModel) {
        val itemView = createItemView(notificationData)
        itemsContainer.addView(
            itemView,
            ParamsProvider.Linear.get(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.settingItemSize)
                .margins(SizeProvider.normalPadding, 0, SizeProvider.normalPadding, 0)
        )
        // A divider follows every row, including the last one.
        val divider = createDivider()
        itemsContainer.addView(
            divider,
            ParamsProvider.Linear.get(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.lineHeight)
                .margins((SizeProvider.largePadding + SizeProvider.veryLargePadding), 0, 0, 0)
        )
    }

    private fun createItemView(notificationDataModel: NotificationDataModel): SettingSwitchView {
        val itemView = SettingSwitchView(context)
        // The tag is the key that updateStatus searches by.
        itemView.tag = notificationDataModel.notificationStatus.type
        itemView.setIconAndTitle(notificationDataModel.icon, notificationDataModel.title)
        itemView.setupSwitch(notificationDataModel)
        itemView.onSwitchCheckChanged = onSwitchCheckChanged
        return itemView
    }

    private fun createDivider(): View {
        val divider = View(context)
        divider.setBackgroundColor(ColorProvider.grayBorder)
        return divider
    }

    fun updateStatus(status: NotificationStatus) {
        // === matches only the same instance stored as the tag. Dividers have no tag and are
        // skipped, and when nothing matches no row changes.
        val item = itemsContainer.children.firstOrNull { it.tag === status.type }
        (item as? SettingSwitchView)?.bindStatus(status)
    }

    fun setItems(items: List<NotificationDataModel>) {
        // Drops both rows and dividers; an empty list leaves only the toolbar.
        itemsContainer.removeAllViews()
        items.forEach { addItem(it) }
    }
}
