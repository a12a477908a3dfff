/*
 * Carries one video cover string for a feed entry.
 */
package com.lanrevan.dabdoob.core.entity

data class VideoFeedModel(
        val videoCover :String
)
