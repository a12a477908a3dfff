/*
 * Lets the user pick an address point on a map. A centred pin marks the camera target, and search
 * predictions are shown in a list over the map. createContentView builds the layout and calls
 * initMap, and onMapReady later adds camera listeners. When the camera stops outside the service
 * polygon, the camera is animated back inside; when it stops inside at enough zoom, the save
 * button is enabled and the target goes to changeCamera. The location button runs this chain:
 * permission check, permission request, location-settings check, then the last known fix or a
 * one-shot live update. Shared fields such as center, polygonOptions, isSearching and googleMap
 * link these paths, and most map calls do nothing until onMapReady has stored googleMap.
 */
package com.lanrevan.dabdoob.presenter.ui.address.chooselocation

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.IntentSender
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.tasks.Task
import com.lanrevan.dabdoob.core.base.BaseActivity
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.entity.GeoLocation
import com.lanrevan.dabdoob.core.entity.Location
import com.lanrevan.dabdoob.core.entity.address_fields.AddressFields
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Constraint
import com.lanrevan.dabdoob.core.provider.ParamsProvider.ConstraintGuideLine
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.network.model.dto.AddAddressDTO
import com.lanrevan.dabdoob.network.model.dto.LatLngDTO
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.sub.OpenSettingDialog
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.sub.PinIcon
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity
import app.ui.bottombar.BottomBarLayout
import app.address3.AreaCellView
import app.address3.AreaDiffCallback
import app.callback.SingleArgAction
import app.common.AppUtils
import app.image.IconContainerView
import app.locale.LocalizationManager
import app.format.PolylineUtils
import recycler.LayoutManagerFactory
import kotlin.Triple
import app.adapter.ItemAdapter as GenericAdapter
import app.navigation.NavigationHelper
import permission.PermissionState
import permission.helpers.getPermissionStates
import permission.isNoneGranted
import permission.hasNotDenied
import permission.helpers.requestFragmentPermissions
import location.permission.resolveLocationSettings as enableLocation
import request.PermissionBuilder
import geometry.GeoMath

/**
 * In edit mode, onMapReady skips fetching the device location, and setPolygon prefers the passed
 * centre over an existing one. defaultLocation is used only when the location-settings prompt is
 * refused and no centre is known.
 */
@SuppressLint("ViewConstructor")
class ChooseLocationView(
    private val fragment: ChooseLocationFragment,
    private val isInEditMode: Boolean,
    private val defaultLocation: Location,
    private val localizationManager: LocalizationManager,
    private val changeCamera: (LatLngDTO) -> Unit,
    private val onSaveClickListener: (AddAddressDTO?) -> Unit
) : BottomBarLayout(
    fragment.requireContext(),
    fragment
), OnMapReadyCallback {

    /**
     * Set only by registerBackCallback; it is lateinit, so reading it before that call throws.
     */
    lateinit var call: OnBackPressedCallback
    lateinit var recyclerSearchView: RecyclerView
    private lateinit var adapter: GenericAdapter<Triple<String, String, String>, AreaDiffCallback, (String) -> Unit>
    private var polygonPoints: List<Location>? = null
    /**
     * Stays null until setPolygon runs; while it is null, isInsidePolygon accepts every point, so
     * the camera is never snapped back.
     */
    private var polygonOptions: PolygonOptions? = null

    private lateinit var rootConstraintLayout: ConstraintLayout
    private lateinit var mapFrameLayout: FrameLayout

    private lateinit var pinIcon: PinIcon
    private lateinit var horizontalGuideLine: Guideline
    private lateinit var verticalGuideLine: Guideline
    private lateinit var locationButton: LocationButton

    /**
     * Filled from the device fix or by setPolygon. While it is null, onSearchQueryChanged drops
     * every query, and applyCenterZoom falls back to defaultLocation.
     */
    private var center: Location? = null
    /**
     * Holds the last result passed to setGeo; setError clears it.
     */
    private var geoLocation: GeoLocation? = null
    var addressItem: AddressFields? = null

    private var openSettingDialog: OpenSettingDialog? = null

    /**
     * Created with the view and kept invisible until a prediction search returns an empty list.
     */
    private val noAreaFoundView = showEmptyListView(
        StringProvider.noAreaFound,
        IconProvider.addresses
    ).apply { visibility = View.INVISIBLE }

    var googleMap: GoogleMap? = null
    /**
     * The target from the last camera idle; the delayed snap task reads it when it runs, not when
     * it was posted.
     */
    private var cameraTarget: LatLng? = null

    lateinit var mapFragment: SupportMapFragment
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * True while the search field has focus, so navigateBack closes the search overlay instead of
     * leaving the screen.
     */
    private var isSearching = false
    /**
     * Kept so that destroy can remove a live update request if no fix has arrived yet.
     */
    private var liveLocationCallback: LocationCallback? = null

    var onPlaceClicked: ((String) -> Unit)? = null

    init {
        setToolbarType(CustomToolbar.Toolbar.SEARCH_TOOLBAR, "")

        // The action ignores its string argument and ends by calling onSaveClickListener with
        // null, so this path passes no DTO to the listener.
        setLocationButton(object : SingleArgAction<String> {
            override fun accept(x: String) {
            googleMap?.cameraPosition?.target?.let {
                ChooseLocationFragment.Companion.SavedLocation(
                    location = it.toLocation(),
                    zoom = googleMap?.cameraPosition?.zoom?.toInt() ?: SizeProvider.locationZoom
                )
            }
            onSaveClickListener(null)
            }
        })

        toolBar.searchToolbar.apply {
            filterButton.visibility = GONE
            searchView.searchEditText.editText.hint = StringProvider.searchAddress
            backIcon.setOnClickListener { onBackClick(it) }
            // Posted so that it runs after layout, when toolBar.height is measured; an earlier
            // call would read a height of zero.
            post{ adjustSearchPadding() }
            searchView.searchEditText.editText.setOnFocusChangeListener { v, hasFocus ->
                onSearchFocusChanged(v, hasFocus)
            }
        }
    }

    /**
     * A round, raised button whose padding is a quarter of its height on each side; for example, a
     * locationButtonH of 48 px gives 12 px padding.
     */
    inner class LocationButton: IconContainerView(context) {
        init {
            elevation = 10f
            // Int.MAX_VALUE is passed as the corner radius so the corners are as round as the size
            // allows.
            background = AppUtils.createRoundedDrawable(ColorProvider.white, Int.MAX_VALUE, false)
            setIcon(IconProvider.currentLocation)
            setColor(ColorProvider.accentColor)
            setPadding((SizeProvider.locationButtonH * 0.25).toInt())
        }
    }

    private fun onBackClick(v: View) {
        navigateBack()
    }

    private fun createPinIcon() = PinIcon(context).apply {
        id = View.generateViewId()
    }

    private fun createLocationButton() = LocationButton().apply {
        id = View.generateViewId()
    }

    /**
     * Each child gets a generated id before it is added, because ConstraintSet.connect and the map
     * fragment transaction find views by id. The constraints are applied only after every view is
     * in place, and initMap runs last because it needs mapFrameLayout and locationButton.
     */
    override fun createContentView(): View {
        id = View.generateViewId()

        rootConstraintLayout = ConstraintLayout(context).apply {
            // The field is assigned inside the builder so that initMap can use its id after this
            // block.
            mapFrameLayout = FrameLayout(context).apply { id = View.generateViewId() }
            addView(mapFrameLayout, Constraint.fullScreen())

            locationButton = createLocationButton()
            addView(locationButton, Constraint.get(SizeProvider.locationButtonH, SizeProvider.locationButtonH))

            // Guidelines at 50% on both axes mark the screen centre, which is where the camera
            // target sits.
            horizontalGuideLine = createGuideline()
            addView(
                horizontalGuideLine,
                ConstraintGuideLine.defaultParams().horizontalGuideLine().guideLinePercent(0.5f)
            )

            verticalGuideLine = createGuideline()
            addView(
                verticalGuideLine,
                ConstraintGuideLine.defaultParams().verticalGuideLine().guideLinePercent(0.5f)
            )

            pinIcon = createPinIcon()
            addView(pinIcon, Constraint.get(SizeProvider.dpToPx(28), SizeProvider.dpToPx(48)))

            // Added after the map, so when visible it covers the map and fills the whole layout;
            // it starts hidden.
            recyclerSearchView = RecyclerView(context).apply {
                id = View.generateViewId()
                visibility = View.GONE
                setBackgroundColor(ColorProvider.defaultBg)
                layoutManager = LayoutManagerFactory.createLayoutManager(context, 1)
            }
            addView(recyclerSearchView, Constraint.fullScreen())

            adapter = GenericAdapter(AreaDiffCallback())
            recyclerSearchView.adapter = adapter

            rootConstraintLayout = this
        }.also {
            ConstraintSet().apply {
                clone(rootConstraintLayout)
                connect(mapFrameLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(mapFrameLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(mapFrameLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(mapFrameLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                connect(locationButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, SizeProvider.normalPadding)
                // The bottom margin is four times varyXBigPadding; for example, 24 px gives 96 px.
                connect(locationButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, SizeProvider.varyXBigPadding * 4)
                connect(pinIcon.id, ConstraintSet.START, verticalGuideLine.id, ConstraintSet.START)
                connect(pinIcon.id, ConstraintSet.END, verticalGuideLine.id, ConstraintSet.END)
                // The pin is centred horizontally on the vertical guideline, and its bottom edge
                // sits on the horizontal one, so the pin's tip marks the camera target.
                connect(pinIcon.id, ConstraintSet.BOTTOM, horizontalGuideLine.id, ConstraintSet.BOTTOM)
                connect(recyclerSearchView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(recyclerSearchView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(recyclerSearchView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                connect(recyclerSearchView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                applyTo(rootConstraintLayout)
            }
        }

        initMap()

        return rootConstraintLayout
    }

    private fun createGuideline() = Guideline(context).apply { id = View.generateViewId()}

    /**
     * getMapAsync returns at once, and googleMap stays null until onMapReady. The map fragment and
     * the fused client depend on baseFragment; if it is null, the lateinit client is never set,
     * and getLastLocation would throw.
     */
    fun initMap() {
        mapFragment = SupportMapFragment.newInstance()
        mapFragment.getMapAsync(this)
        baseFragment?.childFragmentManager?.beginTransaction()?.replace(mapFrameLayout.id, mapFragment)?.commit()
        baseFragment?.let {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(it.requireActivity())
        }
        locationButton.setOnClickListener {
            onLocationButtonClick(it)
        }
    }

    /**
     * The listener is ignored until center is known, so searches started before the first centre
     * is resolved are dropped.
     */
    fun onSearchQueryChanged(function: (String) -> Unit) {
        toolBar.searchToolbar.searchView.setTextChangeListener {
            if (center != null) function(it)
        }
    }

    /**
     * The context must be a MainActivity, or the casts throw. The callback is enabled from the
     * start and tied to that activity's lifecycle.
     */
    fun registerBackCallback() {
        call = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { navigateBack() }
        }
        (context as MainActivity).onBackPressedDispatcher.addCallback(context as MainActivity, call)
    }

    fun showDetectingLocation() {
        addressButtonView.txtState.text = StringProvider.detectingLocation
        addressButtonView.txtAddress.visibility = View.INVISIBLE
        addressButtonView.txtState.visibility = View.VISIBLE
    }

    /**
     * Animates to the chosen place and then leaves search mode the same way the search branch of
     * navigateBack does.
     */
    fun selectLocation(latitude: Double, longitude: Double) {
        zoomMap(Location(latitude, longitude), true)
        recyclerSearchView.visibility = View.GONE
        locationButton.visibility = View.VISIBLE
        buttonLayout.visibility = View.VISIBLE
        AppUtils.hideKeyboard(context as BaseActivity)
        isSearching = false
        toolBar.searchToolbar.searchView.searchEditText.editText.clearFocus()
    }

    /**
     * The polygon is drawn and the camera moved only if the map is already ready; the options are
     * kept either way, so the inside checks work later.
     */
    fun setPolygon(list: List<Location>, centerMap: Location?) {
        this.polygonPoints = list
        polygonOptions = PolygonOptions().apply {
            list.forEach {
                add(LatLng(it.lat, it.lng))
            }
            strokeWidth(SizeProvider.dpToPx(2).toFloat())?.strokeColor(ColorProvider.accentColor)?.fillColor(ColorProvider.polygonColor)
        }
        polygonOptions?.let {
            googleMap?.addPolygon(it)
        }

        Log.d("ChooseLocation", "---- location view setupPolygon called zoom")

        // Outside edit mode, an existing centre such as the device fix wins, then centerMap, then
        // the vertex average. In edit mode, centerMap wins, then the vertex average. Either way
        // the result is non-null, so center!! below cannot fail.
        center = if (!isInEditMode){
            center ?: centerMap ?: computeCenter(list)
        }else{
            centerMap ?: computeCenter(list)
        }

        googleMap?.let { moveCameraTo(it, center!!, zoom = SizeProvider.locationZoom, isAnimate = false)}
    }

    /**
     * Returns the plain average of the vertices, not the area centroid. For (0,0), (0,2), (2,2),
     * (2,0) it gives (1,1). An empty list divides by zero, which gives NaN for both coordinates.
     */
    private fun computeCenter(points: List<Location>): Location {
        val sum = doubleArrayOf(0.0, 0.0)
        for (i in points.indices) {
            sum[0] += points[i].lat
            sum[1] += points[i].lng
        }
        sum[0] /= points.size.toDouble()
        sum[1] /= points.size.toDouble()
        return Location(sum[0], sum[1])
    }

    /**
     * Does nothing when the country has no centre or the map is not ready yet.
     */
    fun zoomToCountry(country: Country) {
        country.center?.let {

            val location = Location(it.lat, it.lng)

            Log.d("ChooseLocation", "---- location view zoomMap non animated called zoom")
            googleMap?.let { moveCameraTo(it, location, zoom = SizeProvider.locationZoom, isAnimate = false) }
        }
    }

    /**
     * Always uses locationZoom and does nothing before onMapReady; the default is an instant move.
     */
    fun zoomMap(location: Location, isAnimate: Boolean = false) {
        Log.d("ChooseLocation", "---- location view zoomMap animated called zoom")
        googleMap?.let { moveCameraTo(it, Location(location.lat, location.lng), zoom = SizeProvider.locationZoom, isAnimate = isAnimate) }
    }

    fun setAddress(address: AddressFields) {
        this.addressItem = address
    }

    /**
     * Clearing geoLocation here means no stale geocode result remains after a failure.
     */
    fun setError(message: String) {
        geoLocation = null
        addressButtonView.txtState.text = message
        addressButtonView.txtAddress.visibility = View.INVISIBLE
        addressButtonView.txtState.visibility = View.VISIBLE
    }

    fun setGeo(geo: GeoLocation) {
        geoLocation = geo
        addressButtonView.txtAddress.setTitle(geo.address)
        addressButtonView.txtAddress.visibility = View.VISIBLE
        addressButtonView.txtState.visibility = View.INVISIBLE
    }

    /**
     * A new adapter is attached for each non-empty result. Clicking a cell sends that cell's
     * string to onPlaceClicked, which may be null.
     */
    fun setPredictionList(list: List<Triple<String, String, String>>) {
        locationButton.visibility = View.INVISIBLE
        buttonLayout.visibility = View.INVISIBLE
        // On an empty list the adapter is detached rather than cleared, and the adapter field
        // keeps its old instance until the next non-empty result.
        if (list.isEmpty()) {
            recyclerSearchView.adapter = null
            showNoAreaFound()
            return
        }
        recyclerSearchView.visibility = View.VISIBLE
        noAreaFoundView.visibility = View.INVISIBLE

        adapter = GenericAdapter(AreaDiffCallback())
        recyclerSearchView.adapter = adapter
        adapter.setItems(AreaCellView::class.java, list) {
            onPlaceClicked?.invoke(it)
        }
    }

    private fun showNoAreaFound() {
        recyclerSearchView.visibility = View.INVISIBLE
        noAreaFoundView.visibility = View.VISIBLE
    }

    /**
     * Back works in two stages: first it closes the search overlay, including the no-area view,
     * and only then does it pop the navigation back stack.
     */
    fun navigateBack() {
        if (isSearching) {
            recyclerSearchView.visibility = View.GONE
            noAreaFoundView.visibility = View.GONE
            locationButton.visibility = View.VISIBLE
            buttonLayout.visibility = View.VISIBLE
            AppUtils.hideKeyboard(context as BaseActivity)
            isSearching = false
            toolBar.searchToolbar.searchView.searchEditText.editText.clearFocus()
        } else {
            NavigationHelper.findNavController(this).popBackStack()
        }
    }

    /**
     * Search mode follows the field's focus. Losing focus hides the results list but leaves
     * noAreaFoundView as it is.
     */
    private fun onSearchFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            recyclerSearchView.visibility = View.VISIBLE
            buttonLayout.visibility = View.GONE
            locationButton.visibility = View.GONE
            isSearching = true
        } else {
            recyclerSearchView.visibility = View.GONE
            buttonLayout.visibility = View.VISIBLE
            locationButton.visibility = View.VISIBLE
            isSearching = false
        }
    }

    /**
     * The listeners are attached before the map is stored, so every camera event after this point
     * goes through them.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        with(googleMap.uiSettings) {
            isCompassEnabled = false
            isMyLocationButtonEnabled = false
            isZoomControlsEnabled = false
            isRotateGesturesEnabled = false
        }

        // The save button stays dimmed and disabled from the start of any camera move until an
        // idle inside the polygon enables it again.
        googleMap.setOnCameraMoveStartedListener {

            pinIcon.release()
            addressButtonView.buttonShadowView.alpha = 0.4f
            addressButtonView.buttonShadowView.isEnabled = false
        }

        // On idle, the pin drops and the target is recorded. If the target is outside the polygon,
        // a task 500 ms later takes the polygon point that PolylineUtils.findNearestPoint returns
        // for it, tests four nearby offsets, and animates to the first one inside. That animation
        // ends in another idle, which then passes the inside check.
        googleMap.setOnCameraIdleListener {

            pinIcon.press()

            val target = googleMap.cameraPosition.target
            cameraTarget = target

            if (!isInsidePolygon(target)) {
                // The task is posted on the current looper, and it uses cameraTarget as it is when
                // it runs, so it follows the latest idle if the map moved again within the 500 ms.
                Looper.myLooper()?.let { Handler(it).postDelayed({
                    val nearest = PolylineUtils.findNearestPoint(cameraTarget, polygonOptions?.points)
                    val nearLat = nearest?.latitude
                    val nearLng = nearest?.longitude
                    val resultLatLng = if (nearLat != null && nearLng != null) findNearbyLatLng(nearLat, nearLng) else null
                    if (resultLatLng != null) {
                        Log.d("ChooseLocation", "------------- location view onMapReady called animated zoomMap")
                        this.zoomMap(Location(resultLatLng.latitude, resultLatLng.longitude), true)
                    }
                }, 500) }
                // An early return leaves the save button disabled while the camera is outside the
                // polygon.
                return@setOnCameraIdleListener
            }

            // For example, with a locationZoom of 16 and a camera zoom of 15.5, the prompt is
            // shown and the button stays disabled; at 16 or more, the target is reported through
            // changeCamera.
            if (googleMap.cameraPosition.zoom >= SizeProvider.locationZoom) {
                addressButtonView.buttonShadowView.alpha = 1f
                addressButtonView.buttonShadowView.isEnabled = true
                cameraTarget?.toLocation()?.let {
                    changeCamera(LatLngDTO(it.lat, it.lng))
                }
            } else {
                addressButtonView.txtAddress.title?.text = StringProvider.zoomInYourLocation2
            }
        }

        // Until this point, setPolygon, zoomMap and zoomToCountry do nothing on the map. In edit
        // mode the device location is never requested.
        this.googleMap = googleMap
        if (isInEditMode) return
        getLastLocation()
    }

    // Returns the first of the four diagonal offsets around the point that lies inside the polygon.
    private fun findNearbyLatLng(nearLat: Double, nearLng: Double): LatLng? {
        // With the nearest point at (10.0, 20.0), the candidates in order are (10.0007, 20.0007),
        // (9.9993, 19.9993), (10.0007, 19.9993) and (9.9993, 20.0007).
        val latLng1 = LatLng(nearLat + 0.0007, nearLng + 0.0007)
        val latLng2 = LatLng(nearLat - 0.0007, nearLng - 0.0007)
        val latLng3 = LatLng(nearLat + 0.0007, nearLng - 0.0007)
        val latLng4 = LatLng(nearLat - 0.0007, nearLng + 0.0007)

        return when {
            isInsidePolygon(latLng1) -> latLng1
            isInsidePolygon(latLng2) -> latLng2
            isInsidePolygon(latLng3) -> latLng3
            isInsidePolygon(latLng4) -> latLng4
            else -> null
        }
    }

    // Without a polygon every location counts as inside.
    fun isInsidePolygon(location: LatLng): Boolean {
        return polygonOptions?.let {
            val points = ArrayList<com.lanrevan.dabdoob.core.entity.LatLng>()
            it.points.forEach { latLng -> points.add(com.lanrevan.dabdoob.core.entity.LatLng(latLng.latitude, latLng.longitude)) }
            GeoMath.isInside(
                location,
                polygonOptions?.points,
                true
            )
        } ?: true
    }

    /**
     * Returns null when there is no base fragment; onLocationButtonClick then takes the request
     * path.
     */
    private fun getLocationPermissions(): List<PermissionState>? {
        return baseFragment?.let {
            it.requireActivity().getPermissionStates(
                ACCESS_FINE_LOCATION
            )
        }
    }

    /**
     * When the permission states exist and hasNotDenied() is false, the settings dialog is shown
     * instead of a request; otherwise the permission is requested.
     */
    private fun onLocationButtonClick(v: View) {
        val states = getLocationPermissions()
        if (states != null && !states.hasNotDenied()) {
            showOpenSettingDialog()
        } else {
            checkLocationPermission()
        }
    }

    @SuppressLint("MissingPermission")
    private fun checkLocationPermission() {
        // The callback is given the handle so that it can unregister itself after the first
        // result.
        val handle = baseFragment?.requestFragmentPermissions(ACCESS_FINE_LOCATION)?.build()
        handle?.apply {
            addListener(PermissionResultCallback(
                handle, this@ChooseLocationView
            ))
            request()
        }
    }

    /**
     * The live update callback exists only after a request was made through fusedLocationClient,
     * so the client has been set by the time it is used here.
     */
    fun destroy() {
        liveLocationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
        liveLocationCallback = null
        mapFragment.onDestroy()
    }

    /**
     * Turns on the map's own location layer, then fetches a fix again to centre the camera on it.
     */
    private fun enableMyLocation() {
        googleMap?.run { isMyLocationEnabled = true }
        getLastLocation()
    }

    @SuppressLint("MissingPermission")
    private fun getLastLocation() {
        fusedLocationClient.lastLocation.addOnSuccessListener { lastLocation ->
            lastLocation?.let {
                Log.d("ChooseLocation", "---- location view getLastLocation android called zoom")
                center = Location(it.latitude, it.longitude)
                googleMap?.let { map -> moveCameraTo(map, center!!, zoom = SizeProvider.locationZoom, isAnimate = false) }
            } ?: run {
                val locationCallback = object : LocationCallback() {
                    override fun onLocationResult(locationResult: LocationResult) {
                        super.onLocationResult(locationResult)
                        val location = locationResult.lastLocation
                        location?.let {
                            fusedLocationClient.removeLocationUpdates(this)
                            Log.d("ChooseLocation", "---- location view getLastLocation onLocationResult called zoom")
                            center = Location(it.latitude, it.longitude)
                            googleMap?.let { map -> moveCameraTo(map, center!!, zoom = SizeProvider.locationZoom, isAnimate = false) }
                        }

                    }
                }
                liveLocationCallback = locationCallback
                fusedLocationClient.requestLocationUpdates(
                    locationRequest,
                    locationCallback,
                    context.mainLooper
                )
            }
        }
    }

    /**
     * A new request is built on each access. The same settings are used for the live updates and
     * for the settings check, so the check tests exactly what the updates ask for.
     */
    private val locationRequest: LocationRequest
        get() = LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, 1000L)
            .setWaitForAccurateLocation(false)
            .setMinUpdateIntervalMillis(1000)
            .setMaxUpdateDelayMillis(1000)
            .build()

    private fun LatLng.toLocation(): Location {
        return Location(latitude, longitude)
    }

    /**
     * Turns the integer zoom into a float, and chooses between an animated camera change and an
     * instant one.
     */
    private fun moveCameraTo(googleMap: GoogleMap, center: Location, zoom: Int, isAnimate: Boolean) {
        val cameraPosition = CameraUpdateFactory
            .newLatLngZoom(
                LatLng(center.lat, center.lng),
                zoom.toFloat()
            )
        if (isAnimate) googleMap.animateCamera(cameraPosition)
        else googleMap.moveCamera(cameraPosition)
    }

    /**
     * At most one dialog exists at a time; dismissing it clears the field, so the next tap can
     * show it again.
     */
    private fun showOpenSettingDialog() {
        if (openSettingDialog == null) {
            openSettingDialog = OpenSettingDialog(
                context,
                StringProvider.locationPermissionRequired2,
                StringProvider.weNeedPermissionToLocateYourLocation2,
                localizationManager
            ).apply {
                setOnDismissListener {
                    openSettingDialog = null
                }
            }.also {
                it.show()
            }
        }
    }

    /**
     * A nested class rather than an inner one, so it reaches the view only through the reference
     * it is given.
     */
    class PermissionResultCallback(
        private val handle: PermissionBuilder,
        private val view: ChooseLocationView
    ): PermissionBuilder.Listener {
        override fun onResult(result: List<PermissionState>) {

            // The settings check runs when at least one requested permission was granted; in every
            // case the listener is then removed.
            if (!result.isNoneGranted()) {
                view.onPermissionGranted()
            }

            handle.removeListener(this)
        }
    }

    /**
     * Checks whether the device location settings meet locationRequest. On success the location
     * layer is enabled; on failure the resolution path is tried.
     */
    private fun onPermissionGranted() {
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)

        val settingsClient = LocationServices.getSettingsClient(context)
        val task = settingsClient.checkLocationSettings(builder.build())

        task.addOnSuccessListener { enableMyLocation() }
        task.addOnFailureListener {
            onLocationSettingsFailure(task, it)
        }
    }

    /**
     * Only resolvable failures are acted on, and they are read from task.exception. Any other
     * failure leaves the camera where it is.
     */
    private fun onLocationSettingsFailure(task: Task<LocationSettingsResponse>, failure: Exception) {
        val exception = task.exception
        if (exception is ResolvableApiException) {
            try {
                // Shows the system prompt for the resolution. Accepting it enables the location
                // layer, and refusing it moves the camera to the known centre or the default
                // location.
                fragment.enableLocation(exception.resolution) {
                    setOnGranted { enableMyLocation() }
                    setOnDenied { applyCenterZoom() }
                }
            } catch (e: IntentSender.SendIntentException) {
                // Ignore the error.
            }
        }
    }

    /**
     * Moves the camera without animation to center, or to defaultLocation when center is null, and
     * does nothing before onMapReady.
     */
    private fun applyCenterZoom() {
        Log.d("ChooseLocation", "---- location view setZoomWithMode called zoom")
        val loc = this@ChooseLocationView.center ?: defaultLocation
        googleMap?.let { moveCameraTo(it, loc, zoom = SizeProvider.locationZoom, false) }
    }

    /**
     * Top padding equal to the toolbar height keeps the first result from sitting under the
     * toolbar.
     */
    private fun adjustSearchPadding() {
        recyclerSearchView.setPadding(0, toolBar.height, 0, 0)
    }

}
