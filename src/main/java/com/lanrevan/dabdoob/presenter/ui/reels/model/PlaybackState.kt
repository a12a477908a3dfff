package com.lanrevan.dabdoob.presenter.ui.reels.model

/**
 * A reel cell's state, as ReelsFragment sets it: Playing when the reel is selected and its video is
 * being loaded (the cell shows the cover and a progress wheel), Buffering once the first frame is
 * rendered (the cell shows the video), Error when playback fails (the cell offers a retry).
 */
enum class PlaybackState {
    Playing,
    Buffering,
    Error
}
