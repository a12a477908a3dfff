/*
 * Styles a string with a relative size span and writes it into a text view. Callers chain Builder
 * setters and then call build. The StyledText constructor does all the work in init, so the
 * returned object keeps nothing.
 */
package app.text

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.widget.TextView

import app.widget.TitleTextView

class StyledText private constructor(builder: Builder) {
    internal class Builder {
        var view: TextView? = null
            private set
        var text: String? = null
            private set
        var size: Float? = null
            private set
        var color: Int? = null
            private set
        var relativeStart: Int? = null
            private set
        var relativeEnd: Int? = null
            private set
        var colorEnd: Int? = null
            private set
        var colorStart: Int? = null
            private set

        fun setView(view: TitleTextView): Builder {
            this.view = view
            return this
        }

        /**
         * Text is only read at build; later setter calls do not restyle an already built
         * StyledText.
         */
        fun setText(text: String): Builder {
            this.text = text
            return this
        }

        fun setSize(size: Float): Builder {
            this.size = size
            return this
        }

        /**
         * Offsets index into the text. The span covers start up to but not including end, and
         * setSpan throws unless 0 ≤ start ≤ end ≤ length.
         */
        fun setRelativeSizeStart(startTextSizeIndex: Int): Builder {
            this.relativeStart = startTextSizeIndex
            return this
        }

        fun setRelativeSizeEnd(endTextSizeIndex: Int): Builder {
            this.relativeEnd = endTextSizeIndex
            return this
        }

        /**
         * Styling and setText both happen here, during construction.
         */
        fun build(): StyledText {
            return StyledText(this)
        }
    }

    init {
        val word = SpannableString(builder.text ?: "")
        builder.size?.let { size ->
            val sizeSpan = RelativeSizeSpan(size)
            // Unset start defaults to 0 and unset end to the text length; e.g. "Hello" with start 0,
            // end 3 and size 1.5 draws "Hel" at 1.5 times size.
            word.setSpan(sizeSpan, builder.relativeStart ?: 0, builder.relativeEnd ?: word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        builder.color?.let { color ->
            word.setSpan(ForegroundColorSpan(color), builder.colorStart ?: 0, builder.colorEnd ?: 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // With no view, the styled string is built and then dropped.
        builder.view?.setText(word)
    }
}
