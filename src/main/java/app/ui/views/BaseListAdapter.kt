/*
 * Generic adapter base whose onBindViewHolder hands each holder and position to bindItem.
 */
package app.ui.views

import java.util.LinkedList

abstract class BaseListAdapter<T: Any> : RecyclerAdapterBase() {


    private val items = LinkedList<T>()

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bindItem(holder, position)
    }

}
