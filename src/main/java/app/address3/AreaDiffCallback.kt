/*
 * Lets DiffUtil match area rows by their third string and treat a matched row as unchanged when
 * the first strings are equal.
 */
package app.address3

import androidx.recyclerview.widget.DiffUtil

class AreaDiffCallback :
    DiffUtil.ItemCallback<Triple<String, String, String>>() {
    override fun areContentsTheSame(
        triple: Triple<String, String, String>,
        newItem: Triple<String, String, String>,
    ): Boolean = triple.first == newItem.first

    override fun areItemsTheSame(
        triple: Triple<String, String, String>,
        newItem: Triple<String, String, String>,
    ): Boolean = triple.third == newItem.third
}
