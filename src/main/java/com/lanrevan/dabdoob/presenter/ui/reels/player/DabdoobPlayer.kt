/*
 * Interface for a video player tied to a View. Callers supply media by URL and control playback,
 * muting and repeat mode. Events come back through PlayerListener.
 */
package com.lanrevan.dabdoob.presenter.ui.reels.player

import android.view.View

interface DabdoobPlayer {

    enum class RepeatMode{
        ALL,ONE,OFF
    }

    interface PlayerListener{
        fun onPlayStarted()
        fun onPlayEnded()
        fun onBuffering()
        /**
         * Progress arrives as a percent together with the current and buffered positions.
         */
        fun onProgress(percent: Int,currentPosition: Long,bufferPosition: Long)
        fun onError()
        fun onDurationChanged(durationInMillis : Long)

    }

    data class Media(val videoUrl:String)

    fun attachView(view: View)
    fun setListener(listener: PlayerListener)
    fun setMedia(media: Media)
    fun pause()
    fun setMuted(mute: Boolean)
    fun play()
    fun stop()
    fun isPlaying(): Boolean
    fun isReady(): Boolean
    fun setRepeatMode(repeatMode: RepeatMode)
    fun release()
}
