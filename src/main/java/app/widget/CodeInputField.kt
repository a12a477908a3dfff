package app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.TypeFaceProvider

/**
 * A bare one-line text field: the owner styles the box around it and reads [editText] directly.
 */
@SuppressLint("ViewConstructor")
class CodeInputField(context: Context) : FrameLayout(context) {
    val editText = EditText(context)

    init {
        editText.background = null
        editText.setPadding(0, 0, 0, 0)
        // The app's font, as its other fields have it.
        editText.typeface = TypeFaceProvider.instance?.semiBold
        // Centred in the height that the owner gives the box.
        addView(editText, ParamsProvider.Frame.defaultParams().gravity(Gravity.CENTER_VERTICAL))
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
