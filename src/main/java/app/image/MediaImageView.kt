/*
 * Sizes an image view to half its width, and loads Media for that width. If set is called before
 * the first measure, the media is held until onMeasure knows the width.
 */
package app.image

import android.content.Context

import com.lanrevan.dabdoob.core.entity.Media

import app.media.loadMediaForWidth

class MediaImageView(context: Context) : androidx.appcompat.widget.AppCompatImageView(context) {
    init {
        id = generateViewId()
    }
    private var measuredWidth : Int? = null
    private var media: Media? = null

    private fun bindMedia(media: Media, width: Int) {
        this.loadMediaForWidth(
            media = media,
            frameWidth = width
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height spec is ignored. For example, width 600 measures 600×300.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec) / 2)

        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Pending media is never cleared here, so it is bound again on every later measure pass.
        media?.also { bindMedia(it, measuredWidth!!) }
    }

    fun set(media: Media?) {
        // Clearing the drawable and pending media first means set(null) leaves the view blank.
        setImageDrawable(null)
        this.media = null
        if (media != null) {
            // Until the width is known, keep the media for onMeasure
            if (measuredWidth != null) {
                bindMedia(media, measuredWidth!!)
            } else {
                this.media = media
            }
        }
    }
}
