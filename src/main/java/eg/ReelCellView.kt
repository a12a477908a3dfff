package eg

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.media3.ui.PlayerView
import app.image.IconContainerView
import app.media.loadImageWithPlaceholder
import app.widget.TitleTextView
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.ui.reels.model.PlaybackState
import com.lanrevan.dabdoob.presenter.ui.reels.player.DabdoobPlayer
import playlist.PlaylistItem

/**
 * One page of the reels pager: the video's cover, the player surface while this cell holds the
 * player, a progress wheel, a retry text and a mute mark. The page carries its adapter position as
 * an Int tag under R.id.reels_tag, which the pager's transformer reads.
 */
@SuppressLint("ViewConstructor")
class ReelCellView(context: Context, onRetryClick: () -> Unit) : FrameLayout(context) {

    private val coverView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    private val playerView = PlayerView(context).apply {
        useController = false
    }

    private val progressView = ProgressBar(context)

    private val retryView = TitleTextView(context).apply {
        text = StringProvider.retryButton
        setTextColor(ColorProvider.white)
        setOnClickListener { onRetryClick() }
    }

    private val muteView = IconContainerView(context).apply {
        setIcon(IconProvider.mute)
        setColor(ColorProvider.white)
    }

    init {
        setBackgroundColor(ColorProvider.black)
        addView(coverView, ParamsProvider.Frame.fullScreen())
        addView(playerView, ParamsProvider.Frame.fullScreen())
        addView(progressView, ParamsProvider.Frame.wrapContent().gravity(Gravity.CENTER))
        addView(retryView, ParamsProvider.Frame.wrapContent().gravity(Gravity.CENTER))
        addView(
            muteView,
            ParamsProvider.Frame.get(SizeProvider.normalIconSize, SizeProvider.normalIconSize)
                .gravity(Gravity.CENTER)
        )
        muteView.visibility = View.GONE
    }

    fun bind(item: PlaylistItem, position: Int) {
        setTag(R.id.reels_tag, position)
        coverView.loadImageWithPlaceholder(item.video.verticalCoverUrl, isRectangle = true, isFull = true)
        setUiState(item.uiState)
    }

    fun bindPlayer(player: DabdoobPlayer) {
        player.attachView(playerView)
    }

    fun clearPlayer() {
        playerView.player = null
        coverView.visibility = View.VISIBLE
    }

    fun setMuted(muted: Boolean) {
        muteView.visibility = if (muted) View.VISIBLE else View.GONE
    }

    fun setUiState(state: PlaybackState) {
        coverView.visibility = if (state == PlaybackState.Buffering) View.GONE else View.VISIBLE
        progressView.visibility = if (state == PlaybackState.Playing) View.VISIBLE else View.GONE
        retryView.visibility = if (state == PlaybackState.Error) View.VISIBLE else View.GONE
    }

    fun onViewRecycled() {
        playerView.player = null
    }
}
