package og

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.lanrevan.dabdoob.core.entity.AreasItem
import app.callback.SingleArgAction
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter
import ui.area.AreaGroupView

/**
 * Grouped area list for the sticky-header list: parent areas are the headers, child areas the rows
 * under them. items is the flattened list built by the caller (each parent followed by its
 * children, parents marked isParent and children carrying their parent's id in parentId).
 */
class AreasAdapter(
    private val context: Context,
    items: List<AreasItem>,
    private val selectAction: SingleArgAction<AreasItem>
) : BaseAdapter(), StickyListHeadersAdapter {

    private val parents = items.filter { it.isParent == true }
    private val rows = items.filter { it.isParent != true }

    /** Every header view built so far, so the caller can collapse them all. */
    val headersItems = ArrayList<AreaGroupView>()
    private var selectedArea: AreasItem? = null
    private var expandedHeader = ""

    override fun getCount(): Int = rows.size

    override fun getItem(position: Int): AreasItem = rows[position]

    override fun getItemId(position: Int): Long = rows[position].id.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = rows[position]
        val view = convertView as? AreaGroupView.AreaItemView
            ?: AreaGroupView.AreaItemView(context, true, false)
        view.setup(item)
        view.setChosen(item.id == selectedArea?.id)
        view.setAction {
            selectedArea = item
            notifyDataSetChanged()
            selectAction.accept(item)
        }
        return view
    }

    /** Rows are grouped under their parent's id, the same id the caller collapses and expands. */
    override fun getHeaderId(position: Int): Long = (rows[position].parentId ?: 0).toLong()

    override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = rows[position]
        val header = convertView as? AreaGroupView
            ?: AreaGroupView(context, true).also { headersItems.add(it) }
        val parentArea = parents.firstOrNull { it.id == item.parentId }
        if (parentArea != null) header.setupView(parentArea) else header.txtName.text = item.parentName
        if (header.txtName.text.toString() == expandedHeader) header.expand() else header.collapse()
        return header
    }

    fun getSelectedArea(): AreasItem? = selectedArea

    fun clearSelection() {
        selectedArea = null
        notifyDataSetChanged()
    }

    /** The name of the one open group ("" for none), kept when headers are rebound. */
    fun setExpandedHeader(name: String) {
        expandedHeader = name
    }
}
