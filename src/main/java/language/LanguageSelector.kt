/*
 * Builds a horizontally scrolling row of pill-shaped language buttons, one for each entry returned
 * by LanguageManager.getLangs(). Each LangItemView switches between a highlighted and a plain
 * style. A click resets every item held in the shared items list, highlights the clicked one, and
 * then either passes its identifier to the supplied action or makes it the current language.
 */
package language

import android.annotation.SuppressLint
import android.content.Context
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.callback.SingleArgAction
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import db.LanguageManager
import top.defaults.drawabletoolbox.DrawableBuilder

@SuppressLint("ViewConstructor")
class LanguageSelector(
    context: Context,
    selectedIdentifier: String?,
    langAct: SingleArgAction<String>?
) :
    HorizontalScrollView(context) {
    /**
     * Holds every created item so that a click can reset all of them before highlighting one.
     */
    private val items = ArrayList<LangItemView>()
    private val mLinear: LinearLayout = LinearLayout(context)
    /**
     * Exposes the inner row so callers can reach the item views directly.
     */
    val linearLayout: LinearLayout
        get() = mLinear

    init {
        mLinear.orientation = LinearLayout.HORIZONTAL

        // The index is captured by each click listener and used to read the list again when the
        // click happens.
        LanguageManager.getLangs().forEachIndexed { index, language ->
            val langItem = LangItemView(context).apply {
                setup(language.name)
                // Half the general margin on each side gives a full margin between neighbouring
                // items.
                mLinear.addView(
                    this,
                    ParamsProvider.Linear.get(SizeProvider.langW, SizeProvider.langH)
                        .margins(SizeProvider.generalMargin / 2, 0, SizeProvider.generalMargin / 2, 0)
                )
                // With no identifier, the first language is highlighted. With an identifier that
                // matches no language, nothing is highlighted.
                if (selectedIdentifier == null) {
                    if (index == 0) select()
                } else if (selectedIdentifier == language.identifier) {
                    select()
                }
                items.add(this)
                // Resetting all items and then selecting this one leaves exactly one item
                // highlighted after a click.
                setOnClickListener {
                    for (item in items) item.deselect()
                    select()
                    // When an action is given, it replaces the default of changing the current
                    // language, so only one of the two runs.
                    if (langAct != null) {
                        val selectedIdentifier = LanguageManager.getLangs()[index].identifier
                        langAct.accept(selectedIdentifier)
                    } else {
                        LanguageManager.setCurrentLang(LanguageManager.getLangs()[index].identifier)
                    }
                }
            }
        }

        // The row wraps its content, so it can grow wider than the scroll view and be scrolled.
        addView(mLinear, ParamsProvider.Scroll.wrapContent())
    }

    inner class LangItemView(context: Context) : RelativeLayout(context) {

        var title = TitleTextView(context)

        init {
            title.setTextSizePixel(SizeProvider.mediumTextSize)
            title.setTextColor(ColorProvider.grayTextColor)
            addView(title, ParamsProvider.Relative.wrapContent().centerInParent())
            // Each item starts unselected; the outer init then selects the one that should be
            // highlighted.
            deselect()
        }

        fun select() {
            // A corner radius of Int.MAX_VALUE gives fully rounded ends.
            background = DrawableBuilder().cornerRadius(Int.MAX_VALUE).solidColor(ColorProvider.accentColorWithAlpha).strokeWidth(SizeProvider.dpToPx(2)).strokeColor(ColorProvider.accentColor).build()
            title.setTextColor(ColorProvider.accentColor)
        }

        fun deselect() {
            background = DrawableBuilder().cornerRadius(Int.MAX_VALUE).solidColor(ColorProvider.transparent).strokeWidth(SizeProvider.dpToPx(2)).strokeColor(ColorProvider.grayBorder).build()
            title.setTextColor(ColorProvider.grayTextColor)
        }

        fun setup(name: String) {
            title.text = name
        }
    }
}
