package app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.widget.EditText
import android.widget.FrameLayout
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider

/**
 * A bare one-line text field: the owner styles the box around it and reads [editText] directly.
 */
@SuppressLint("ViewConstructor")
class CodeInputField(context: Context) : FrameLayout(context) {
    val editText = EditText(context)

    init {
        editText.background = null
        editText.setPadding(0, 0, 0, 0)
        addView(editText, ParamsProvider.Frame.defaultParams())
    }

    /**
     * The listener gets the whole text after every change, including programmatic setText.
     */
    fun setTextChangeListener(listener: (String) -> Unit) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                listener(s?.toString() ?: "")
            }
        })
    }

    fun setTextSizePixel(px: Int) {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, px.toFloat())
    }

    fun applyDefaultStyle() {
        setBackgroundColor(Color.TRANSPARENT)
        editText.setTextColor(ColorProvider.blackTextColor)
        editText.setHintTextColor(ColorProvider.grayTextColor)
    }
}
