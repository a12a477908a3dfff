package com.lanrevan.dabdoob.presenter.ui.reels.model

/**
 * What ReelsView applies to the reel at a position: a new cell state, handing the player to that
 * cell, or muting every cell.
 */
sealed class ReelAction {
    data class State(val state: PlaybackState) : ReelAction()
    object Reset : ReelAction()
    data class Mute(val value: Boolean) : ReelAction()
}
