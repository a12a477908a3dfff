package app.country2

import androidx.recyclerview.widget.DiffUtil
import com.lanrevan.dabdoob.core.entity.Country

/**
 * Rows are matched by country id; a row is redrawn when any field of the country changed.
 */
class CountryDiffCallback : DiffUtil.ItemCallback<Country>() {
    override fun areItemsTheSame(oldItem: Country, newItem: Country): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Country, newItem: Country): Boolean = oldItem == newItem
}
