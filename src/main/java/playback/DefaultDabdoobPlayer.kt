/*
 * Wraps a Media3 ExoPlayer behind the DabdoobPlayer interface, turning interface calls into
 * ExoPlayer operations and ExoPlayer listener events into PlayerListener callbacks. While
 * ExoPlayer reports playing, a main-looper Handler repeatedly runs a runnable that reports percent
 * progress plus current and buffered positions, then schedules itself again. Polling is torn down
 * when playback stops, reaches 100 percent or the player is released. Events that arrive before
 * setListener are dropped, and release must be called when the player is no longer needed.
 */
package playback

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.lanrevan.dabdoob.presenter.ui.reels.player.DabdoobPlayer

/**
 * Instances are created only through Builder.
 */
class DefaultDabdoobPlayer private constructor(
    context: Context
) : DabdoobPlayer {
    /**
     * The one ExoPlayer owned by this wrapper, built eagerly from the context and freed only in
     * release().
     */
    private val exo: ExoPlayer = ExoPlayer.Builder(context).build()
    private var playerView: PlayerView? = null
    private var listener: DabdoobPlayer.PlayerListener? = null
    /**
     * Both are created lazily by startProgressUpdates and nulled by stopProgressUpdates, so null
     * means no progress tick is scheduled.
     */
    private var progressRunnable: Runnable? = null
    private var handler: Handler? = null

    /**
     * Removing the pending post first keeps at most one tick queued, even though both
     * onIsPlayingChanged and updateProgress call this.
     */
    private fun startProgressUpdates() {
        progressRunnable?.let {
            handler?.removeCallbacks(it)
        }
        if (progressRunnable == null) {
            progressRunnable = Runnable { updateProgress() }
        }
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        // Poll once per percent of the duration, but at least once a second
        handler?.postDelayed(
            progressRunnable!!, if (exo.duration / 100 <= 1000) {
                exo.duration / 100
            } else {
                1000
            }
        )
    }

    private fun stopProgressUpdates() {
        log("update progress killed")
        handler?.removeCallbacksAndMessages(null)
        progressRunnable = null
        handler = null
    }

    /**
     * Computes progress as the integer percent of position over duration, so 45,000 of 60,000 ms
     * gives 75. Exactly 100 ends polling without reporting; any other value is reported and the
     * next tick is scheduled.
     */
    private fun updateProgress() {
        val duration = exo.duration

        val progress = ((exo.currentPosition * 100) / duration).toInt()
        if (progress == 100) {
            stopProgressUpdates()
            return
        }
        listener?.onProgress(progress, exo.currentPosition, exo.bufferedPosition)

        startProgressUpdates()
    }

    private fun log(message: String) = Log.d("DabdoobPlayer", message)

    init {
        // With playWhenReady set, playback begins as soon as an item is prepared, with no extra
        // play() call.
        exo.playWhenReady = true

        // Every callback below goes through listener?., so state changes seen before setListener
        // are silently lost.
        exo.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_IDLE -> {
                        log("onPlaybackStateChanged -> STATE_IDLE")
                    }
                    Player.STATE_BUFFERING -> {
                        log("onPlaybackStateChanged -> STATE_BUFFERING")
                        listener?.onPlayStarted()
                    }
                    Player.STATE_READY -> {
                        listener?.onDurationChanged(exo.duration)
                    }
                    Player.STATE_ENDED -> {
                        log("onPlaybackStateChanged -> STATE_ENDED")
                        listener?.onBuffering()
                    }
                }
            }

            override fun onRenderedFirstFrame() {
                listener?.onPlayEnded()
            }

            override fun onPlayerErrorChanged(error: PlaybackException?) {
                log("onPlayerErrorChanged -> error: $error")
                if (error != null) listener?.onError()
            }

            // The playing flag alone drives polling: true starts it, and false tears it down
            // fully, so pauses and buffering stalls both stop the ticks.
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                log("onIsPlayingChanged -> isPlaying: $isPlaying")
                if (isPlaying) {
                    startProgressUpdates()
                } else {
                    stopProgressUpdates()
                }
            }
        })

    }

    override fun play() {
        exo.play()
    }

    override fun isPlaying(): Boolean {
        return exo.volume == 0f
    }

    override fun pause() {
        exo.pause()
    }

    /**
     * Muting changes only the volume, 0 when muted and 1 otherwise, and leaves playback running.
     */
    override fun setMuted(muted: Boolean) {
        exo.setVolume(
            when {
                muted -> 0f
                else -> 1f
            }
        )
    }

    override fun stop() {
        exo.prepare()
    }

    /**
     * The media's videoUrl becomes the item URI and the Media object itself is kept as the item's
     * tag; setMediaItem replaces any current item.
     */
    override fun setMedia(media: DabdoobPlayer.Media) {
        exo.setMediaItem(
            MediaItem.Builder()
                .setUri(media.videoUrl)
                .setTag(media)
                .build()
        )
        // This only sets play-when-ready: the item loads and plays once stop() prepares it, which
        // the reels screen calls right after.
        startPlayback()
    }

    fun startPlayback() {
        exo.play()
    }


    override fun attachView(view: View) {
        // The view must be a PlayerView; any other View throws ClassCastException.
        playerView = view as PlayerView
        playerView?.player = exo
    }

    override fun setListener(listener: DabdoobPlayer.PlayerListener) {
        this.listener = listener
    }

    override fun isReady(): Boolean {
        return exo.playWhenReady
    }

    /**
     * Each RepeatMode value maps one-to-one onto the matching Media3 Player repeat constant.
     */
    override fun setRepeatMode(mode: DabdoobPlayer.RepeatMode) {
        exo.setRepeatMode(
            when (mode) {
                DabdoobPlayer.RepeatMode.ONE -> Player.REPEAT_MODE_ONE
                DabdoobPlayer.RepeatMode.ALL -> Player.REPEAT_MODE_ALL
                DabdoobPlayer.RepeatMode.OFF -> Player.REPEAT_MODE_OFF
            }
        )
    }

    /**
     * Polling is stopped before exo.release so that no queued tick reads positions from the
     * released player.
     */
    override fun release() {
        log("release()")
        stopProgressUpdates()
        exo.release()
    }

    /**
     * Since the constructor is private, this is the only way to create the player, and each
     * build() call makes a new ExoPlayer.
     */
    class Builder(private val context: Context) {
        fun build(): DabdoobPlayer {
            return DefaultDabdoobPlayer(context)
        }
    }
}
