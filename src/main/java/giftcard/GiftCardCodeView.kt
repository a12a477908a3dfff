/*
 * Shows a gift card code in a bordered box, with a copy action beside it. The constructor styles
 * both children and pins them in place with a ConstraintSet. setup then formats the code for
 * display and wires up the copy action. That action puts the unformatted code on the clipboard and
 * shows a toast.
 */
package giftcard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import toast.ToastPresenter
import app.widget.IconTitleView
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import top.defaults.drawabletoolbox.DrawableBuilder

class GiftCardCodeView(context: Context): ConstraintLayout(context) {

    val txtCard = TitleTextView(context)
    private val copyRow = IconTitleView(context)


    init {
        this.background = DrawableBuilder()
                .strokeColor(ColorProvider.grayBorder)
                .strokeWidth(SizeProvider.dpToPx(2))
                .cornerRadius(SizeProvider.selectImageRadius.toInt())
                .build()

        addView(txtCard,ParamsProvider.Constraint.defaultParams().margins(SizeProvider.largePadding,0,0,0))
        addView(copyRow,ParamsProvider.Constraint.wrapContent().margins(0,0,SizeProvider.largePadding,0))

        txtCard.setTextSizePixel(SizeProvider.bigTextSize)
        txtCard.setBold(true)

        copyRow.setBold(true)
        copyRow.setTextSize(SizeProvider.mediumTextSize)
        copyRow.setTextColor(ColorProvider.accentColor)
        copyRow.setIconTintColor(ColorProvider.accentColor)
        copyRow.setIconRight(IconProvider.copy)

        copyRow.setTitle(StringProvider.copyButton)

        constrainRows()
    }

    /**
     * Both children are centered vertically by tying their top and bottom to the parent. The code
     * text's end is tied to the copy row's start, so the text stays to the left of the row.
     */
    private fun constrainRows(){
        val set = ConstraintSet()
        set.clone(this)

        //title
        set.connect(txtCard.id,  ConstraintSet.START,  ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(txtCard.id,  ConstraintSet.TOP,  ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(txtCard.id,  ConstraintSet.END,  copyRow.id, ConstraintSet.START)
        set.connect(txtCard.id,  ConstraintSet.BOTTOM,  ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        //copy button
        set.connect(copyRow.id,  ConstraintSet.TOP,  ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(copyRow.id,  ConstraintSet.END,  ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.connect(copyRow.id,  ConstraintSet.BOTTOM,  ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.applyTo(this)
    }


    /**
     * The clip uses the text as both its label and its content. If the clipboard service lookup
     * returns null, the copy is skipped but the toast still appears.
     */
    private fun copyToClipboard(text: String,view: View) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText(text, text)
        clipboard?.setPrimaryClip(clip)
        ToastPresenter.show(
            context,
            StringProvider.hasBeenCopied(text),
            this
        )
    }


    fun setup(code: String){
        val finalCode = code.uppercase()
        // Spaces are stripped and the code is regrouped in blocks of four, with any shorter
        // trailing block kept. For example, "ab12 cd34e" becomes "AB12CD34E" and then "AB12 CD34
        // E".
        val formattedCode = finalCode.replace(" ", "").chunked(4).joinToString(" ")
        txtCard.text = formattedCode

        // The original argument is copied, not the uppercased, regrouped display text. Each call
        // to setup replaces the previous listener.
        copyRow.setOnClickListener {
            copyToClipboard(code,it)
        }
    }


}
