/*
 * Builds styled, optionally clickable text from a full string plus items whose text is matched
 * inside it. Each matched item gets a color, a relative size, optional bold and an optional click
 * action. Both the full string and each item's text pass through AppUtils.toLatinDigits before
 * matching, so digits compare the same on both sides. The LinkMovementMethod set in init is what
 * lets the clickable spans receive touches.
 */
package app.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.common.AppUtils
import com.lanrevan.dabdoob.core.provider.ColorProvider

open class LinkTextView(context: Context) : AppCompatTextView(context) {

   /**
    * Describes one styled piece of the full string. Its text must appear in that string, or the
    * item is skipped. A null action leaves the piece styled but not clickable.
    */
   data class TextItem(
      val color: Int = ColorProvider.defaultTextColor,
      val text: String,
      val relativeSize: Float = 1.0f,
      val action: (() -> Unit)? = null,
      val boldTypeface:Boolean = false
   )

   init {
      gravity = Gravity.CENTER
      movementMethod = LinkMovementMethod.getInstance()
   }

   fun setLinkedText(f: String, t: List<TextItem>) {
      val convertedText = AppUtils.toLatinDigits(f)

      val convertedItems = t.map { item ->
         val newText = AppUtils.toLatinDigits(item.text)
         item.copy(text = newText)
      }

      val spannableString = SpannableString(convertedText)

      for (item in convertedItems) {
         // Only the first occurrence is styled. For example, in "read terms and terms" the item
         // "terms" covers indices 5 to 9, and the second occurrence stays plain.
         val start = convertedText.indexOf(item.text)
         if (start == -1) continue
         val end = start + item.text.length

         // تنظیم کلیک اگر لینک باشه
         if (item.action != null) {
            spannableString.setSpan(
               object : ClickableSpan() {
                  override fun onClick(widget: View) {
                     item.action.invoke()
                  }
                  // Removes the default link underline while keeping the rest of the base link
                  // drawing.
                  override fun updateDrawState(ds: android.text.TextPaint) {
                     super.updateDrawState(ds)
                     ds.isUnderlineText = false
                  }
               },
               start,
               end,
               Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
         }

         spannableString.setSpan(
            ForegroundColorSpan(item.color),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
         )

         spannableString.setSpan(
            RelativeSizeSpan(item.relativeSize),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
         )
         if (item.boldTypeface){
            spannableString.setSpan(
               BoldTypefaceSpan(),
               start, end,
               Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
         }
      }

      text = spannableString
   }

   /**
    * Treats size as raw pixels rather than scaled sp, so values from SizeProvider are applied
    * unchanged.
    */
   fun setTextSizePixel(size:Int){
      setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
   }

}
