/*
 * Shows paged playlist items as full-size reel cells and shares one player that is bound only to
 * the cell at playingPosition. Callers change state through setPlayingPosition, setMuted and
 * updateUiState. Each of these stores the state and posts a typed payload, so the partial bind
 * path updates only that part of a cell instead of rebinding it. Each full bind registers a
 * cleanup callback for its holder, which recycling runs and removes. Attach and detach pass the
 * holder's current adapter position to the caller.
 */
package com.lanrevan.dabdoob.presenter.ui.reels.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import playlist.PlaylistItem
import com.lanrevan.dabdoob.presenter.ui.reels.model.PlaybackState as UiState
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.presenter.ui.reels.player.DabdoobPlayer
import eg.ReelCellView
import androidx.paging.PagingDataAdapter

class ReelsAdapter(
    private val player: DabdoobPlayer,
    private val onVideoClick: (PlaylistItem) -> Unit,
    private val onRetryClick: () -> Unit,
    private val onCellDetached: (Int) -> Unit,
    private val onCellAttached: (Int) -> Unit,
) :
    PagingDataAdapter<PlaylistItem, ReelsAdapter.CellViewHolder<ReelCellView>>(object :
        DiffUtil.ItemCallback<PlaylistItem>() {
        /**
         * Rows match by video id, so the same video with a new uiState counts as a changed row,
         * not a replaced one.
         */
        override fun areItemsTheSame(oldItem: PlaylistItem, newItem: PlaylistItem): Boolean {
            return oldItem.video.id == newItem.video.id
        }

        override fun areContentsTheSame(oldItem: PlaylistItem, newItem: PlaylistItem): Boolean {
            return oldItem == newItem
        }

        /**
         * Only a uiState difference gives a payload; any other content difference returns null,
         * which leads to a full rebind.
         */
        override fun getChangePayload(oldItem: PlaylistItem, newItem: PlaylistItem): Any? {
            return if (oldItem.uiState != newItem.uiState) {
                Payload.UI_STATE
            } else {
                null
            }
        }
    }) {

    enum class Payload {
        UI_STATE, BIND_PLAYER, MUTE, CLEAR_PLAYER
    }

    // Cleanup callbacks of bound cells, keyed by view holder
    private val disposeFunctions by lazy { hashMapOf<Int, () -> Unit>() }

    // Read when a MUTE payload is applied.
    private var muted = false
    // NO_POSITION means no cell currently holds the player.
    private var playingPosition = RecyclerView.NO_POSITION

    // Runs the callbacks but leaves their entries in the map; onViewRecycled is what removes an
    // entry.
    fun disposeAll() {
        disposeFunctions.forEach { it.value.invoke() }
    }

    override fun onBindViewHolder(
        holder: CellViewHolder<ReelCellView>,
        position: Int
    ) {
        val item = getItem(position)

        if (item != null) {
            holder.cellView.bind(item, position)
        }

        holder.cellView.setOnClickListener {
            // The position is read at click time, because the position captured at bind time goes
            // stale after inserts or moves.
            val currentPosition = holder.bindingAdapterPosition
            if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val currentItem = getItem(currentPosition)
            currentItem?.let { item -> onVideoClick(item) }
        }

        // A full rebind of the playing row attaches the player again, for example when that row is
        // scrolled back into view.
        if (playingPosition == position) {
            holder.cellView.bindPlayer(player)
        }
        // Rebinding the same holder overwrites its entry, so each holder has at most one callback.
        disposeFunctions[holder.disposeKey] = { holder.cellView.onViewRecycled() }
    }

    override fun onBindViewHolder(
        holder: CellViewHolder<ReelCellView>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        // Several payloads can arrive merged in one call; each is applied in order, and objects
        // that are not Payload are ignored.
        payloads.mapNotNull { it as? Payload }
            .forEach { payload ->
                when(payload){
                    Payload.UI_STATE -> {
                        getItem(position)?.uiState?.let { holder.cellView.setUiState(it) }
                    }
                    Payload.BIND_PLAYER -> holder.cellView.bindPlayer(player)
                    Payload.CLEAR_PLAYER -> holder.cellView.clearPlayer()
                    Payload.MUTE -> holder.cellView.setMuted(muted)
                }
            }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CellViewHolder<ReelCellView> {
        val item = ReelCellView(parent.context, onRetryClick)
        item.layoutParams = ParamsProvider.Recycler.fullSize()
        return CellViewHolder(item)
    }

    override fun onViewAttachedToWindow(holder: CellViewHolder<ReelCellView>) {
        super.onViewAttachedToWindow(holder)
        // bindingAdapterPosition can be NO_POSITION if the item has been removed, and it is passed
        // on unchanged.
        onCellAttached(holder.bindingAdapterPosition)
    }

    override fun onViewDetachedFromWindow(holder: CellViewHolder<ReelCellView>) {
        super.onViewDetachedFromWindow(holder)
        onCellDetached(holder.bindingAdapterPosition)
    }

    override fun onViewRecycled(holder: CellViewHolder<ReelCellView>) {
        super.onViewRecycled(holder)
        disposeFunctions[holder.disposeKey]?.invoke()
        disposeFunctions.remove(holder.disposeKey)
    }

    // For example, moving from 3 to 4 posts CLEAR_PLAYER to row 3 and BIND_PLAYER to row 4; a
    // first call with no previous position posts only the bind.
    fun setPlayingPosition(value: Int) {
        val last = playingPosition
        if(last != RecyclerView.NO_POSITION)
            notifyItemChanged(last, Payload.CLEAR_PLAYER)
        if(value != RecyclerView.NO_POSITION)
            notifyItemChanged(value, Payload.BIND_PLAYER)
        playingPosition = value
    }

    fun setMuted(value: Boolean) {
        muted = value
        // Posts MUTE to every row currently in the adapter.
        notifyItemRangeChanged(0, itemCount, Payload.MUTE)
    }

    fun updateUiState(position: Int, uiState: UiState) {
        // Sets uiState on the item object in the current snapshot, where a null placeholder is
        // skipped, so the UI_STATE payload reads the new value through getItem.
        snapshot()[position]?.uiState = uiState
        notifyItemChanged(position, Payload.UI_STATE)
    }

    class CellViewHolder<T : View>(val cellView: T) :
        RecyclerView.ViewHolder(cellView) {
        // Identifies this holder's entry in the cleanup map.
        val disposeKey = nextDisposeKey++

        private companion object {
            var nextDisposeKey = 0
        }
    }
}
