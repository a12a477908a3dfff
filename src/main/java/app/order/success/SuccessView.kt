/*
 * Builds the order-success page in code and adds helpers that capture a view as a bitmap and save
 * it to the device gallery. createContentView must run first. It creates every lateinit view,
 * wires the two bottom buttons to navigation, sets the toolbar, and returns a ScrollView wrapping
 * a vertical column. captureScreenshot and saveToGallery are independent: a caller passes the
 * bitmap from the first into the second, along with a callback for the confirmation text.
 * showReferral forwards to the referral container and needs the views already created.
 */
package app.order.success

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.FragmentManager
import app.common.AppUtils
import app.media.setFileBitmap
import app.order.success.widgets.SuccessMessageView
import app.ui.bottombar.BottomBarLayout
import widgets.TitleIconView
import app.ui.widgets.StyledButton
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ExtraProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import androidx.navigation.Navigation
import referral.view.ReferralChipContainer
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

class SuccessView(context: Context) : BottomBarLayout(context) {
    /**
     * These lateinit views are assigned only inside createContentView. Reading one, or calling
     * showReferral, before that throws UninitializedPropertyAccessException.
     */
    lateinit var scrollView: ScrollView
    lateinit var mainLayout: LinearLayout
    lateinit var image: ImageView
    private lateinit var successMessage: SuccessMessageView
    lateinit var referralSectionView: ReferralChipContainer
    lateinit var txtTrackAllMessage: TitleTextView
    private lateinit var btnLayout: LinearLayout
    private lateinit var myOrderBtn: TitleIconView
    private lateinit var newOrderBtn: TitleIconView
    /**
     * shadowLayout wraps newOrderBtn and holds the home-navigation click listener, so the tap
     * target is the wrapper, not the inner button.
     */
    private lateinit var shadowLayout: StyledButton

    /**
     * The View parameter lets this be passed as a function reference to the click helper. The
     * NavController is looked up from this layout, so the layout must sit inside a navigation host
     * when tapped.
     */
    private fun navigateToHome(view: View) {
        Navigation.findNavController(this)
            .navigate(SuccessFragmentDirections.action())
    }

    private fun navigateToMyOrders(view: View) {
        Navigation.findNavController(this)
            .navigate(SuccessFragmentDirections.actionMyOrders())
    }

    override fun createContentView(): View {
        mainLayout = LinearLayout(context)
        scrollView = ScrollView(context)
        mainLayout.orientation = LinearLayout.VERTICAL
        image = ImageView(context)
        successMessage = SuccessMessageView(context)
        referralSectionView = ReferralChipContainer(context)
        txtTrackAllMessage = TitleTextView(context)
        btnLayout = LinearLayout(context)
        btnLayout.orientation = LinearLayout.HORIZONTAL
        myOrderBtn = TitleIconView(context)
        newOrderBtn = TitleIconView(context)
        shadowLayout = StyledButton(context)
        // The order of these addView calls is the on-screen order from top to bottom: mascot
        // image, success message, referral chips, tracking hint, then the button row.
        mainLayout.addView(
            image,
            ParamsProvider.Linear.get(SizeProvider.imageOrderSuccessW, SizeProvider.imageOrderSuccessH)
                .gravity(Gravity.CENTER)
                .margins(0, SizeProvider.imageOrderSuccessTopMargin, 0, 0)
        )
        mainLayout.addView(
            successMessage,
            ParamsProvider.Linear.wrapContent()
                .margins(0, SizeProvider.varyBigPadding - SizeProvider.verySmallPadding, 0, 0)
                .gravity(Gravity.CENTER)
        )
        mainLayout.addView(
            referralSectionView,
            ParamsProvider.Linear.defaultParams()
                .margins(SizeProvider.normalPadding, SizeProvider.bigPadding, SizeProvider.normalPadding, 0)
                .gravity(Gravity.CENTER)
        )
        mainLayout.addView(
            txtTrackAllMessage,
            ParamsProvider.Linear.defaultParams()
                .margins(SizeProvider.veryLargePadding, SizeProvider.bigPadding, SizeProvider.veryLargePadding, 0)
        )
        mainLayout.addView(
            btnLayout,
            ParamsProvider.Linear.defaultParams()
                .margins(0, SizeProvider.normalPadding, 0, SizeProvider.normalPadding)
        )

        mainLayout.setBackgroundColor(ColorProvider.defaultBg)

        // Both buttons get a rounded background with Int.MAX_VALUE as the radius argument. Only
        // the colour and the boolean differ: grayBorder with true here, accentColor with false for
        // newOrderBtn.
        myOrderBtn.background =
            (AppUtils.createRoundedDrawable(ColorProvider.grayBorder, Int.MAX_VALUE, true))
        myOrderBtn.setText(StringProvider.myOrders)
        myOrderBtn.setTextColor(ColorProvider.accentColor)
        myOrderBtn.setTextSize(SizeProvider.largeTextSize)
        myOrderBtn.title.setBold(true)

        newOrderBtn.setTextColor(ColorProvider.white)
        newOrderBtn.setText(StringProvider.newOrderButton)
        newOrderBtn.setTextSize(SizeProvider.largeTextSize)
        newOrderBtn.title.setBold(true)

        btnLayout.orientation = LinearLayout.HORIZONTAL
        // myOrderBtn and shadowLayout both have width MATCH_PARENT and weight 1f, so the
        // horizontal row splits its width equally between them.
        btnLayout.addView(
            myOrderBtn,
            ParamsProvider.Linear(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeProvider.buttonHeight, 1f
            ).margins(
                SizeProvider.normalPadding, SizeProvider.normalPadding,
                0, SizeProvider.normalPadding
            )
        )

        newOrderBtn.background = (
                AppUtils.createRoundedDrawable(
                    ColorProvider.accentColor, Int.MAX_VALUE,
                    false
                ))
        // The inner button is shorter than buttonHeight by two smallPadding. For example, with
        // buttonHeight 48 and smallPadding 4 it is 40 tall, leaving space inside the wrapper.
        shadowLayout.addView(
            newOrderBtn,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeProvider.buttonHeight - (SizeProvider.smallPadding * 2)
            )
        )
        btnLayout.addView(
            shadowLayout,
            ParamsProvider.Linear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                .margins(
                    SizeProvider.normalPadding
                )

        )
        ViewClickUtil.setDebouncedClickListener(shadowLayout, ::navigateToHome)
        ViewClickUtil.setDebouncedClickListener(myOrderBtn, ::navigateToMyOrders)
        image.setFileBitmap(ExtraProvider.geMascotSuccess(image.context))
        scrollView.addView(mainLayout, ParamsProvider.Scroll.fullScreen())

        txtTrackAllMessage.setTextSizePixel(SizeProvider.normalTextSize)
        txtTrackAllMessage.setTextColor(ColorProvider.grayTextColor)
        txtTrackAllMessage.setText(StringProvider.youCanTrackAllActiveOrders)
        txtTrackAllMessage.centerText()

        // The toolbar is set after the content tree exists, and the returned ScrollView is the
        // root of that whole tree.
        setToolbarType(CustomToolbar.Toolbar.SUCCESS_TOOLBAR, StringProvider.orderResult)

        return scrollView
    }

    /**
     * Draws v at its measured size into a new ARGB_8888 bitmap. If v has not been measured, its
     * width or height is 0 and createBitmap throws. The error is then logged and null is returned,
     * so callers must check for null.
     */
    fun captureScreenshot(v: View): Bitmap? {
        var screenshot: Bitmap? = null
        try {
            screenshot = Bitmap.createBitmap(v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(screenshot)
            v.draw(canvas)
        } catch (e: Exception) {
            Log.e("SuccessView", "Failed to capture screenshot because:" + e.message)
        }
        return screenshot
    }

    // Android 10+ writes through MediaStore; older versions write a file into the public Pictures directory
    fun saveToGallery(bitmap: Bitmap, showMessage: (String) -> Unit) {
        val resolver: ContentResolver?
        var stream: OutputStream? = null
        // The name is the millisecond clock reading followed by .jpg, so saves made in different
        // milliseconds get different names.
        val filename = System.currentTimeMillis().toString() + ".jpg"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            resolver = getContext().contentResolver
            if (resolver != null) {
                val contentValues = ContentValues()
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
                contentValues.put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES
                )
                // If insert returns null, the stream stays null, so nothing is written and
                // showMessage is not called.
                val imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                stream = imageUri?.let { resolver.openOutputStream(it) }
            }
        } else {
            val imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val image = File(imagesDir, filename)
            stream = FileOutputStream(image)
        }
        // use closes the stream after compressing, even if compress throws. Quality 100 is the
        // highest JPEG setting. The message is shown only when a stream existed and compress
        // returned.
        stream?.use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            showMessage("Captured View and saved to Gallery")
        }
    }

    fun showReferral(fragmentManager: FragmentManager) {
        referralSectionView.showReferralChip(fragmentManager)
    }

}
