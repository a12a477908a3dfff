/*
 * Shows a small, non-interactive map preview of a chosen location inside a rounded card, with a
 * fixed centered pin, a delete icon in the bottom-end corner, and a colored caption card hanging
 * below the map's lower edge. It has two states: showEmpty shows a placeholder image and the
 * caption, while setup hides both, reveals the live map and the delete icon, and moves the camera
 * to the location. The MapView is created and resumed in init and reports back through onMapReady,
 * which stores the GoogleMap and calls mapReadyAct, so setup can only move the camera once that
 * has happened.
 */
package presenter.location

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import app.image.IconContainerView
import app.media.setFileBitmap
import app.widget.TitleTextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.lanrevan.dabdoob.core.entity.Location
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ExtraProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.sub.PinIcon

class LocationMapView(context: Context) : FrameLayout(context), OnMapReadyCallback {

    private val mapCard: CardView = CardView(context)
    private val mapView = MapView(context)
    private val mapContainer = FrameLayout(context)
    val imageEmpty = ImageView(context)
    private val imageContainer = RelativeLayout(context)
    val card = CardView(context)
    val txtCardView = FrameLayout(context)

    val trashCardView = CardView(context)
    val trashIconView = IconContainerView(context)
    val relativeLayout = RelativeLayout(context)

    private var location: Location? = null

    private var pinIcon = PinIcon(context)

    /**
     * Called from onMapReady after the map's gestures are turned off; it must be set before the
     * map finishes loading, or it is never called.
     */
    var mapReadyAct: (() -> Unit)? = null
    /**
     * Stays null until onMapReady runs, and stays null if the map setup in init throws.
     */
    var googleMap: GoogleMap? = null

    var txtSelectPin: TitleTextView

    init {

        // The MapView's lifecycle calls are made here with an empty Bundle rather than by a host;
        // any exception is ignored, so the view still builds and shows its placeholder.
        try {
            mapView.onCreate(Bundle())
            mapView.getMapAsync(this)
            mapView.onResume()
        } catch (e: Exception) {

        }
        txtSelectPin = TitleTextView(context).apply {
            txtCardView.addView(
                this, ParamsProvider.Frame.wrapContent().margins(
                    SizeProvider.largePadding,
                    SizeProvider.normalPadding,
                    SizeProvider.largePadding,
                    SizeProvider.normalPadding
                )
            )
        }
        imageContainer.apply {
            addView(
                imageEmpty, ParamsProvider.Relative.fullSize()
            )
            imageEmpty.scaleType = ImageView.ScaleType.CENTER_CROP
            imageEmpty.setFileBitmap(ExtraProvider.getMap(context))
        }
        mapCard.apply {
            addView(
                imageContainer, ParamsProvider.Card.fullScreen().gravity(Gravity.CENTER)
            )
            // Added after the placeholder so it draws on top; showEmpty and setup keep only one of
            // the two visible.
            addView(mapContainer, ParamsProvider.Card.fullScreen())
            addView(
                trashCardView,
                ParamsProvider.Card.wrapContent().gravity(Gravity.BOTTOM or Gravity.END).margins(SizeProvider.normalPadding)
            )
            trashCardView.apply {
                addView(
                    trashIconView,
                    ParamsProvider.Card.get(
                        SizeProvider.normalIconSize, SizeProvider.normalIconSize
                    ).margins(
                        SizeProvider.generalMargin
                    )
                )
            }
            mapContainer.apply {
                addView(mapView, ParamsProvider.Frame.fullScreen())
                // The pin is a separate view fixed at the card's center, not a map marker, so it
                // sits over whatever point the camera centers on.
                addView(
                    pinIcon,
                    ParamsProvider.Frame.get(
                        SizeProvider.dpToPx(28), SizeProvider.dpToPx(48)
                    ).gravity(Gravity.CENTER)
                )
                addView(relativeLayout, ParamsProvider.Frame.fullScreen())

            }
            radius = SizeProvider.selectImageRadius
            card.radius = SizeProvider.selectImageRadius


            trashCardView.radius = SizeProvider.selectImageRadius
            this@LocationMapView.elevation = 0f

            txtCardView.setBackgroundColor(ColorProvider.accentColor)
            txtSelectPin.setTextSizePixel(SizeProvider.mediumTextSize)
            txtSelectPin.setTextColor(ColorProvider.white)
            txtSelectPin.text = StringProvider.helpUsFindYou
        }

        trashIconView.apply {
            setIcon(IconProvider.delete)
            setColor(ColorProvider.accentColor)
        }

        addView(mapCard, ParamsProvider.Frame.get(MarginLayoutParams.MATCH_PARENT, SizeProvider.imageMApH))

        // The top margin places the caption card so its top overlaps the map's bottom edge by
        // largePadding; for example, with imageMApH 200 px and largePadding 16 px, the card starts
        // 184 px down.
        addView(
            card, ParamsProvider.Frame.wrapContent().gravity(Gravity.CENTER_HORIZONTAL)
                .margins(0, SizeProvider.imageMApH - SizeProvider.largePadding, 0, 0)
        )
        card.addView(txtCardView, ParamsProvider.Frame.wrapContent())

        showEmpty()
    }

    /**
     * animateCamera moves smoothly and moveCamera jumps at once; the integer zoom is turned into
     * the float zoom level that the camera factory takes.
     */
    private fun updateCamera(
        map: GoogleMap,
        location: Location,
        zoom: Int,
        withAnimation: Boolean = false
    ) {
        if (withAnimation)
            map.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(location.lat, location.lng),
                    zoom.toFloat()
                )
            )
        else
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(location.lat, location.lng),
                    zoom.toFloat()
                )
            )
    }

    fun showEmpty() {
        imageContainer.visibility = View.VISIBLE
        mapContainer.visibility = View.GONE
        trashIconView.visibility = View.GONE
        txtCardView.visibility = View.VISIBLE
    }

    /**
     * Rotation, scroll and zoom gestures and the on-map buttons are all switched off, leaving a
     * static preview.
     */
    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        map.uiSettings.isRotateGesturesEnabled = false
        map.uiSettings.isZoomControlsEnabled = false
        map.uiSettings.isMyLocationButtonEnabled = false
        map.uiSettings.isScrollGesturesEnabled = false
        map.uiSettings.isZoomGesturesEnabled = false
        if (mapReadyAct != null) mapReadyAct?.invoke()
    }

    fun setup(location: Location) {
        imageContainer.visibility = View.GONE
        mapContainer.visibility = View.VISIBLE
        trashIconView.visibility = View.VISIBLE
        txtCardView.visibility = View.GONE
        // While googleMap is null the camera is not moved here; only the visibility changes and
        // the stored location take effect.
        googleMap?.apply {
            updateCamera(this, location, SizeProvider.locationZoom)
        }
        this.location = location
        googleMap?.apply {
            updateCamera(this, location, SizeProvider.locationZoom)
        }
    }
}
