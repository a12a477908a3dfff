/*
 * Shows a map on which the user picks a point, then asks the shared view model which area that
 * point falls in for the current country. ChooseLocationView sends map picks and save clicks back
 * through two lambdas. The fragment passes them to the view model and reacts to its LiveData:
 * geolocation results, area boundaries drawn as a polygon, the country list, search predictions
 * and fetched place coordinates. The navigation mode decides where the map starts and which
 * country and boundary are loaded. Saving writes the picked point to the view model and returns to
 * the previous screen.
 */
package com.lanrevan.dabdoob.presenter.ui.address.chooselocation

import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.chooselocation.args.ChooseLocationFragmentArgs
import app.format.PhoneUtils
import app.locale.LocalizationManager
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.libraries.places.ktx.api.net.awaitFetchPlace
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity
import com.lanrevan.dabdoob.core.entity.Center
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.entity.Location
import com.lanrevan.dabdoob.core.entity.address_fields.AddressFields
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.network.model.body.GeoLocationBody
import com.lanrevan.dabdoob.network.model.body.SearchPlaceBody
import com.lanrevan.dabdoob.network.model.dto.AddAddressDTO
import com.lanrevan.dabdoob.network.model.dto.LatLngDTO
import com.lanrevan.dabdoob.presenter.ui.addeditaddress.type.FieldType
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ChooseLocationFragment : BaseFragment() {
    /**
     * The view model is shared with the activity, so latLng, hasLocation and selectedAreaItem
     * written here can still be read after this fragment pops back.
     */
    private val viewModel: ChooseLocationViewModel by sharedViewModel()

    /**
     * Assigned only in the map-pick callback, before the area request is sent;
     * saveSelectedLocation reads it.
     */
    private lateinit var latLngDTO: LatLngDTO
    /**
     * Assigned per mode in createContentView; the map-pick callback reads its code2 for the
     * geolocation request.
     */
    lateinit var country: Country
    private lateinit var chooseLocationView: ChooseLocationView

    private val mapConfig: LocalizationManager by inject()
    private val preferences: Preferences by inject()
    private var placesClient: PlacesClient? = null
    /**
     * Coroutine filtering the latest prediction list, kept so a newer emission can cancel it.
     */
    private var filterJob: Job? = null
    private val navArgs by navArgs<ChooseLocationFragmentArgs>()
    private val countryStore: PhoneUtils by inject()

    companion object {
        // Navigation argument that chooses how the screen starts: a new address, editing an
        // existing one, or picking within a given country; Parcelable so it can travel in nav
        // args.
        sealed class Mode : Parcelable {
            @Parcelize
            object New : Mode()

            @Parcelize
            data class Edit(
                val address: AddressFields,
                val isMap: Boolean
            ) : Mode()

            @Parcelize
            data class SelectAria(
                val country: Country,
                val isBack: Boolean? = false,
                val isFromIntro: Boolean? = false
            ) : Mode()
        }

        data class SavedLocation(
            val location: Location,
            private val zoom: Int
        )
    }

    override fun createViewModel() = viewModel

    override fun createContentView(): View {
        (requireActivity() as MainActivity).setBottomNavigationVisible(false)

        // Prefers the last point stored in the view model; otherwise the area center from args,
        // which must then be non-null.
        val location = viewModel.latLng?.run { Location(lat, lng) }
            ?: navArgs.areaItem!!.center!!.run { Location(lat, navArgs.areaItem!!.center!!.lng) }

        // placesClient is created only when Places is not yet initialized; onDestroy deinitializes
        // it and onResume sets it up again.
        if (!Places.isInitialized()) {
            Places.initialize(requireContext(),"YOUR_PLACES_API_KEY")
            // Create a new Places client instance
            placesClient = Places.createClient(requireContext())
        }
        // Pass the location to the view
        chooseLocationView = ChooseLocationView(
            this,
            isInEditMode = viewModel.locateActive,
            defaultLocation = location,
            localizationManager = mapConfig,
            { latLng: LatLngDTO ->
                latLngDTO = latLng
                chooseLocationView.showDetectingLocation()
                // Clearing the area first makes save a no-op until the new geolocation result
                // brings an area, so an older area is never saved with the new point.
                viewModel.selectedAreaItem = null
                viewModel.requestAreaLocate(
                    GeoLocationBody(
                        lat = latLng.lat,
                        lng = latLng.lng,
                        country = country.code2
                    )
                )
            },
            { _: AddAddressDTO? -> saveSelectedLocation() },
        )

        // Searches only when args carry an area center. The radius is the farthest boundary vertex
        // from that center; strictBounds keeps results inside that circle.
        chooseLocationView.onSearchQueryChanged { query ->
            val areaCenter: Center? = navArgs.areaItem?.center

            if (areaCenter != null) {
                val maxDistance = maxDistanceToBoundary(
                    areaCenter,
                    viewModel.boundaryEvent.value?.boundary ?: emptyList()
                )

                // Perform search using the properly constructed SearchPlaceBody
                viewModel.searchPlace(
                    SearchPlaceBody(
                        search = query,
                        location = "${areaCenter.lat},${areaCenter.lng}",
                        radius = maxDistance,
                        strictBounds = true
                    )
                )
            }
        }


        // The coordinates come back through locationEvent, which moves the map selection.
        chooseLocationView.onPlaceClicked = { placeId ->
            viewModel.fetchPlaceCoordinates(placeId)
        }


        when (val mode = navArgs.mode) {
            is Mode.Edit -> {
                // Edit mode loads the boundary of the first AREA field's area, so its polygon is
                // drawn around the existing address.
                preferences.getCountry()?.let { country = it }
                viewModel.addressItem = mode.address
                chooseLocationView.setAddress(viewModel.addressItem)
                viewModel.addressItem.items?.flatMap { it.items }
                    ?.firstOrNull { it.type == FieldType.AREA.value }
                    ?.also { areaItem ->
                        areaItem.area?.let { item ->
                            viewModel.loadBoundary(item.id)
                        }
                    }
            }
            is Mode.New -> {
                preferences.getCountry()?.let { country = it }
                val location = preferences.getLocation()
                // Coming from the cart with a stored location zooms there. Otherwise it uses the
                // view model's last point, then the country center.
                if (navArgs.fromCart && location != null) {
                    Log.d(
                        "ChooseLocation",
                        "------------- location frag new mode if called animated zoomMap"
                    )
                    chooseLocationView.zoomMap(
                        Location(
                            location.lat,
                            location.lng
                        )
                    )
                } else {
                    val startLocation = viewModel.latLng?.run { Location(lat, lng) }
                        ?: Location(country.center!!.lat, country.center!!.lng)
                    Log.d(
                        "ChooseLocation",
                        "------------- location frag new mode else called animated zoomMap"
                    )
                    chooseLocationView.zoomMap(startLocation)
                }
                // Loads the boundary for the area passed in args, if there is one.
                navArgs.areaItem?.let {
                    viewModel.loadBoundary(it.id)
                }
            }
            is Mode.SelectAria -> {
                // The country comes from the mode and the map shows the whole country; no boundary
                // is loaded.
                country = mode.country
                Log.d(
                    "ChooseLocation",
                    "------------- location frag sele mode called non animated zoomMap"
                )
                chooseLocationView.zoomToCountry(country)
            }
        }


        observeViewModel()

        // The resulting list refills countryStore through countryListEvent.
        viewModel.loadCountries()

        return chooseLocationView
    }

    /**
     * Returns the largest distance, in meters and truncated to Int, from the center to any
     * boundary vertex, measured with Location.distanceTo. Vertices 850.7 m and 1320.4 m away give
     * 1320; an empty list gives -1.
     */
    private fun maxDistanceToBoundary(center: Center, boundaries: List<Location>): Int {
        val centerLocation = android.location.Location("center").apply {
            latitude = center.lat
            longitude = center.lng
        }

        var maxDistance = -1

        boundaries.forEachIndexed { index, point ->
            val boundaryLocation = android.location.Location("point$index").apply {
                latitude = point.lat
                longitude = point.lng
            }

            val distance = boundaryLocation.distanceTo(centerLocation)

            if (distance > maxDistance) {
                maxDistance = distance.toInt()
            }
        }

        return maxDistance
    }


    /**
     * Fetches only LAT_LNG for each prediction, one after another, using the third element as the
     * place id. It keeps a prediction only when its place has coordinates inside the drawn
     * polygon. When placesClient is null, every prediction is skipped and the list comes back
     * empty.
     */
    private suspend fun filterPredictions(
        rawPredictionList: List<Triple<String, String, String>>,
    ): List<Triple<String, String, String>> = coroutineScope {
        val filteredList = ArrayList<Triple<String, String, String>>()
        val placeFields = listOf(Place.Field.LAT_LNG)

        for (prediction in rawPredictionList) {
            // Fetch latitude and longitude for each place
            val placeId = prediction.third
            if (placesClient == null) continue

            // Each await is a suspension point, so cancelling filterJob stops the loop here.
            val awaitFetchPlace = placesClient!!.awaitFetchPlace(placeId, placeFields)
            val latLng = awaitFetchPlace.place?.latLng
            if (latLng != null) {
                // Check if the latLng is inside the polygon
                if (chooseLocationView.isInsidePolygon(latLng)) {
                    filteredList.add(prediction)
                }
            }
        }

        // Return the filtered prediction list
        filteredList
    }


    private fun saveSelectedLocation() {
        // Does nothing until a geolocation result has set an area. Only then is the point stored,
        // hasLocation set and the fragment popped.
        viewModel.selectedAreaItem?.also {
            viewModel.latLng = latLngDTO
            viewModel.hasLocation = true
            findNavController().popBackStack()
        }
    }

    private fun observeViewModel() {
        // A result with an area is shown and remembered. A result without one shows its server
        // message, and a null result is ignored.
        viewModel.geoLocationResult.observe(this) {
            val geo = it?.data?.map()
            when {
                geo?.area != null -> {
                    chooseLocationView.setGeo(geo)
                    viewModel.selectedAreaItem = geo.area
                }
                it != null -> it.meta?.msg?.also { msg -> chooseLocationView.setError(msg) }
            }
        }
        // The polygon is centered on the same start point that createContentView computes.
        viewModel.boundaryEvent.observe(this) {
            val location = viewModel.latLng?.run { Location(lat, lng) }
                ?: navArgs.areaItem!!.center!!.run { Location(lat, navArgs.areaItem!!.center!!.lng) }

            if (chooseLocationView.googleMap != null) {
                chooseLocationView.setPolygon(it.boundary, location)
            } else{
                // The map may not be ready yet, so drawing is retried once after 500 ms on the
                // current looper, with no further retry.
                val looper = Looper.myLooper()
                if (looper != null) {
                    Handler(looper).postDelayed({
                        chooseLocationView.setPolygon(it.boundary, location)
                    }, 500)
                }
            }
        }
        // Replaces the store's contents each time; null items leave it empty.
        viewModel.countryListEvent.observe(this) { country ->
            countryStore.countries.clear()
            country.items?.also {
                countryStore.countries.addAll(it)
            }
        }
        viewModel.predictionsEvent.observe(viewLifecycleOwner) { predictionList ->
            predictionList?.also {
                // Each emission cancels the previous filtering and starts its own coroutine.
                filterJob?.cancel()
                // The coroutine is tied to the fragment's lifecycle, and the observer uses
                // viewLifecycleOwner, so results stop reaching a destroyed view.
                filterJob = lifecycleScope.launch {
                    val filteredList = filterPredictions(it)
                    chooseLocationView.setPredictionList(filteredList)
                }
            }
        }
        viewModel.locationEvent.observe(viewLifecycleOwner) {
            it?.also { location ->
                chooseLocationView.selectLocation(location.lat, location.lng)
            }
        }
    }

    override fun onDestroy() {
        // Deinitializing here makes the next createContentView or onResume initialize Places and
        // create a client again.
        Places.deinitialize()
        chooseLocationView.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Undoes the back-callback registration made in onResume, keeping the two paired across
        // pause and resume.
        chooseLocationView.call.remove()
    }

    override fun onResume() {
        super.onResume()
        chooseLocationView.registerBackCallback()
        // Re-creates Places and the client if an earlier onDestroy deinitialized them.
        if(!Places.isInitialized()) {
            Places.initialize(requireContext(),"YOUR_PLACES_API_KEY")
            placesClient = Places.createClient(requireContext())
        }
    }
}
