/*
 * Lists the callbacks a player screen receives for playlist selection, submission, removal,
 * reordering, clearing and dismissal.
 */
package app.player

import playlist.PlaylistItem

interface PlayerCallbacks {
    fun onItemSelected(position: Int)
    fun submitItems(items: List<PlaylistItem>)
    fun onItemRemoved(position: Int)
    fun onItemMoved(position: Int)
    fun onClear()
    fun onDismiss()
}
