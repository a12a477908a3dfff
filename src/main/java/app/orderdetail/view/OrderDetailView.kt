/*
 * Builds and fills an order-detail screen as one vertical column inside a scroll view, below a
 * back toolbar. createContentView creates the sections: a retry-payment panel, an order summary, a
 * parcel list, either an address card or an address warning, and a payment-details summary. setup
 * then fills them from an OrderDetail, so it must run after createContentView has assigned the
 * lateinit views. showFailedPayment opens a bottom sheet about a failed payment, and captureView
 * with saveToGallery turns a view into a bitmap and writes it out as a JPEG.
 */
package app.orderdetail.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.address2.AddressListItemView
import app.callback.NoArgAction
import app.callback.SingleArgAction
import app.checkout.OrderSummaryView
import app.checkout.ui.AddressWarningView
import app.common.AppUtils
import app.orderdetail.view2.ParcelItemView
import app.payment.ui.PaymentFailedView
import recycler.GiftCardAdapter
import recycler.LayoutManagerFactory
import app.ui.bottombar.BottomBarLayout
import app.ui.feedback.BottomSheetFactory
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.dabdoob.core.entity.Detail
import com.lanrevan.dabdoob.core.entity.address_fields.Item
import com.lanrevan.dabdoob.core.entity.checkout.PaymentMethod
import com.lanrevan.dabdoob.core.entity.orderdetail.OrderDetail
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.provider.margin
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import com.lanrevan.dabdoob.presenter.ui.order.orderDetails.views.RtyAgainPaymentView
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

@SuppressLint("ViewConstructor")
class OrderDetailView(
    val fragment: Fragment,
    val onClick: NoArgAction,
    val onSelectPayment: SingleArgAction<PaymentMethod>,
) : BottomBarLayout(fragment.requireContext()) {

    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var contentLayout: LinearLayout

    lateinit var rtyAgainPayment: RtyAgainPaymentView

    private lateinit var detailView: OrderSummaryView
    private lateinit var orderRecyclerView: RecyclerView
    private lateinit var adapter: GiftCardAdapter

    private lateinit var addressItem: AddressListItemView
    lateinit var addressWithMobileError: AddressWarningView

    private lateinit var paymentDetailView: OrderSummaryView
    private lateinit var failedPaymentBottomView: PaymentFailedView

    lateinit var fieldSheetDialog: BottomSheetDialog

    init {
        // The toolbar gets a back button and the order-id string as its title.
        setToolbarType(CustomToolbar.Toolbar.BACK_TOOLBAR, StringProvider.orderId)
    }

    /**
     * Passed to the address card as its Int callback; accepting a value only writes a debug log
     * line.
     */
    class LogCallback : SingleArgAction<Int> {

        override fun accept(x: Int) {
            Log.d("TAG", "call: ")
        }
    }


    /**
     * Order of the addView calls sets the on-screen order: retry panel, summary, parcels, address
     * card, address warning, payment details.
     */
    override fun createContentView(): View {
        nestedScrollView = NestedScrollView(context).also {
            it.layoutParams = ParamsProvider.Frame.defaultParams()
        }
        contentLayout = LinearLayout(context)

        detailView = OrderSummaryView(context)
        // Forwards the payment method picked in the retry panel to the onSelectPayment given to
        // this view.
        rtyAgainPayment = RtyAgainPaymentView(context, object : SingleArgAction<PaymentMethod> {
            override fun accept(x: PaymentMethod) {
                onSelectPayment.accept(x)
            }
        })
        paymentDetailView = OrderSummaryView(context).also {
            it.txtTitle.text = StringProvider.paymentDetails
        }
        orderRecyclerView = RecyclerView(context).also {
            it.layoutManager = LayoutManagerFactory.createLayoutManager(context, RecyclerView.VERTICAL)
        }
        contentLayout.orientation = LinearLayout.VERTICAL
        // Turning off clipChildren lets children draw outside their own bounds inside the column.
        contentLayout.clipChildren = false
        nestedScrollView.addView(contentLayout, ParamsProvider.Scroll.defaultParams())
        contentLayout.addView(rtyAgainPayment, ParamsProvider.Linear.defaultParams())
        contentLayout.addView(
            detailView,
            ParamsProvider.Linear.defaultParams().margin(SizeProvider.normalPadding, 0, SizeProvider.normalPadding, 0)
        )
        contentLayout.addView(
            orderRecyclerView,
            ParamsProvider.Linear.defaultParams().margin(
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding
            )
        )

        // setup3 is called on the card before it is added to the column.
        addressItem = AddressListItemView(context, LogCallback(), false, false).also {
            it.setup3()
        }
        addressWithMobileError = AddressWarningView(context)

        contentLayout.addView(addressItem, ParamsProvider.Linear.defaultParams().margins(0, SizeProvider.normalPadding, 0, 0))
        contentLayout.addView(
            addressWithMobileError,
            ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                0
            )
        )

        // Both optional sections start hidden, and setup decides which of them to show.
        addressWithMobileError.visibility = View.GONE
        contentLayout.addView(
            paymentDetailView,
            ParamsProvider.Linear.defaultParams().margin(SizeProvider.normalPadding, 0, SizeProvider.normalPadding, 0)
        )
        rtyAgainPayment.visibility = View.GONE

        // Keep the content below the toolbar once its height is known
        toolBar.post {
            nestedScrollView.setPadding(0, toolBar.height, 0, 0)
        }
        return nestedScrollView
    }


    /**
     * Uses the measured size, so the view must already be laid out. If width or height is 0,
     * createBitmap throws, the error is logged, and null is returned because screenshot is still
     * unset. A failure in draw returns the bitmap as drawn so far.
     */
    fun captureView(v: View): Bitmap? {
        var screenshot: Bitmap? = null
        try {
            screenshot = Bitmap.createBitmap(
                v.measuredWidth,
                v.measuredHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(screenshot)
            v.draw(canvas)
        } catch (e: Exception) {
            Log.e("OrderDetailView", "Failed to capture screenshot because:" + e.message)
        }
        return screenshot
    }


    /**
     * Writes the bitmap as a JPEG and calls showMessage only when an output stream was actually
     * opened. Otherwise it returns without a message.
     */
    fun saveToGallery(bitmap: Bitmap, showMessage: (String) -> Unit) {
        // The file name is the current time in milliseconds, e.g. 123456 gives "123456.jpg".
        val imageName = "${System.currentTimeMillis()}.jpg"

        var imageStream: OutputStream? = null
        // From Android 10 (Q) the image goes through MediaStore into the Pictures folder, and no
        // storage permission is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.contentResolver?.let { resolver ->
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, imageName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }

                // insert can return null, and then imageStream stays null and nothing is written.
                val imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                imageStream = imageUri?.let { resolver.openOutputStream(it) }
            }
        } else {
            try {
                // Before Q, the file is written straight into the public Pictures directory, and
                // only when WRITE_EXTERNAL_STORAGE is granted. Any exception while opening the
                // file leaves imageStream null.
                val hasPermission =
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                if (hasPermission) {
                    val imagesDir: File =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    val image = File(imagesDir, imageName)
                    imageStream = FileOutputStream(image)
                }
            } catch (e: java.lang.Exception) {
            }
        }
        // use closes the stream even if compress throws. Quality 100 is the highest JPEG quality.
        imageStream?.use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            showMessage("Captured View and saved to Gallery")
        }
    }

    /**
     * Creates a new failed-payment view on every call and replaces the previous one in the field.
     */
    fun showFailedPayment(reason: String, trackId: String, paymentId: String, date: String, total: String) {
        failedPaymentBottomView = PaymentFailedView(context)
        failedPaymentBottomView.failedOrderView.bindDetails(reason, trackId, paymentId, date, total)
        // Both actions dismiss fieldSheetDialog, which is only assigned at the end of this method.
        // They run on a click, after the sheet is already shown.
        failedPaymentBottomView.setClickActions(
            object : NoArgAction {
                override fun call() {
                    // The sheet is dismissed first. An exception from finding the nav controller
                    // or from popping the back stack is ignored, so the sheet still closes.
                    fieldSheetDialog.dismiss()
                    try {
                        NavHostFragment.findNavController(fragment).popBackStack()
                    } catch (e: java.lang.Exception) {
                    }
                }
            },
            object : NoArgAction {
                override fun call() {
                    fieldSheetDialog.dismiss()
                }
            }
        )
        // The returned dialog is kept so the click actions above can dismiss it.
        fieldSheetDialog = BottomSheetFactory.showSheet(context, failedPaymentBottomView)
    }

    fun setup(orderDetail: OrderDetail) {
        // An unparseable date and a null phone both show as empty text rather than failing.
        detailView.set(
            arrayListOf(
                Detail(StringProvider.dateAndTime, AppUtils.formatUtcDateTime(orderDetail.date) ?: StringProvider.emptyString),
                Detail(StringProvider.customerName, orderDetail.customer.name),
                Detail(StringProvider.emailAddress, orderDetail.customer.email),
                Detail(StringProvider.phoneNumber, orderDetail.address.phone ?: ""),
            )
        )
        val items = arrayListOf<Detail>()
        orderDetail.priceDetails.forEach {
            // Only a row whose options.hide is exactly true is dropped. Null options or a null
            // hide still show the row.
            if (it.options?.hide != true) {
                items.add(Detail(it.title, it.value, it.options, it.subtext))
            }
        }
        paymentDetailView.set(items)
        // The first "name" field of the address is shown with the shipping address label
        var item: Item? = null
        // Once item is set, later groups are still visited but never searched. So the first group
        // that has a "name" key wins, e.g. groups [A without name, B with name, C with name] pick
        // B's field.
        orderDetail.address.items?.forEach {
            if (item == null) {
                item = it.items.find { items ->
                    items.key == "name"
                }
            }
        }
        // This changes the order's own address data before addressItem.bind below, so the bind
        // receives the changed field.
        item?.value = StringProvider.shoppingAddress

        // A null byPhone is treated like false, and the normal address card is shown.
        if (orderDetail.address.byPhone == true) {
            addressItem.visibility = View.GONE
            addressWithMobileError.visibility = View.VISIBLE
        } else {
            addressItem.visibility = View.VISIBLE
            addressWithMobileError.visibility = View.GONE
            addressItem.bind(orderDetail.address, 0)
        }

        // A new adapter on every setup call means calling setup again replaces the parcel list
        // instead of adding to it.
        adapter = GiftCardAdapter(true)
        orderRecyclerView.adapter = adapter
        // Each parcel gets its own new ParcelItemView.
        orderDetail.parcels.forEach {
            adapter.addItem(ParcelItemView(context), it)
        }

        // The retry panel is shown only when the order has a pending payment, and it is filled
        // from that payment.
        if (orderDetail.pendingPayment != null) {
            rtyAgainPayment.visibility = View.VISIBLE
            rtyAgainPayment.setup(orderDetail.pendingPayment)
        } else {
            rtyAgainPayment.visibility = View.GONE
        }
    }
}
