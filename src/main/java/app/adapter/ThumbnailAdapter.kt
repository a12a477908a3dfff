package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.ActivatableTextView
import com.lanrevan.dabdoob.core.entity.Media
import com.lanrevan.dabdoob.core.provider.SizeProvider

/**
 * The gallery's thumbnail strip. An item of type "Text" is the "+N" tile: its url holds the text,
 * and a tap on it runs onNumberClick; a tap on any other thumbnail hands its position to
 * onItemClick. The selected thumbnail gets the accent border.
 */
class ThumbnailAdapter(
    private val items: List<Media>,
    private val onItemClick: (Any) -> Unit,
    private val onNumberClick: () -> Unit,
    private val isImageGalleryPage: Boolean
) : RecyclerView.Adapter<ThumbnailAdapter.ViewHolder>() {

    class ViewHolder(val cell: ActivatableTextView) : RecyclerView.ViewHolder(cell)

    private var selectedPosition = 0

    fun setSelectedPosition(position: Int) {
        val old = selectedPosition
        selectedPosition = position
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val cell = ActivatableTextView(parent.context)
        val size = SizeProvider.variantChipImageSize
        cell.layoutParams = RecyclerView.LayoutParams(size, size).apply {
            setMargins(SizeProvider.generalMargin / 2, 0, SizeProvider.generalMargin / 2, 0)
        }
        return ViewHolder(cell)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val cell = holder.cell
        if (item.type == TEXT_TYPE && !isImageGalleryPage) {
            cell.imageView.setImageDrawable(null)
            cell.textView.text = item.url
            cell.setActivate(false)
            cell.setOnClickListener { onNumberClick() }
        } else {
            cell.textView.text = ""
            cell.setupView(item)
            cell.setActivate(position == selectedPosition)
            cell.setOnClickListener { onItemClick(holder.bindingAdapterPosition) }
        }
    }

    private companion object {
        const val TEXT_TYPE = "Text"
    }
}
