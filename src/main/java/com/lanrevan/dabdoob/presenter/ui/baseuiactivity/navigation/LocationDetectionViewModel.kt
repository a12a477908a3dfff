/*
 * Turns a latitude/longitude pair into the user's country and area through
 * LocationDetectionRepository, stores what it gets in Preferences, and reports on detectionResult
 * whether the server returned data. Before the request, it switches the app language to the device
 * locale's language if LanguageManager offers that language. Loading, success and error events
 * from the repository go through the inner LocationCallback to the LoadingViewModel base.
 */
package com.lanrevan.dabdoob.presenter.ui.baseuiactivity.navigation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lanrevan.dabdoob.core.entity.AreasItem
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.network.model.body.DetectedLocation
import com.lanrevan.dabdoob.network.repository.repo.locationDetection.LocationDetectionRepository
import app.common.LoadingCallback
import app.common.LoadingViewModel
import db.LanguageManager
import java.util.Locale
import kotlinx.coroutines.launch

class LocationDetectionViewModel(
    private val repository: LocationDetectionRepository,
    private val preferences: Preferences
) : LoadingViewModel() {

    val detectionResult = MutableLiveData<Boolean>()

    /**
     * Each part is saved independently, and a null part leaves the previously stored value
     * unchanged. The area is written both as an object and as AREA_ID text; for example, id 12 is
     * stored as "12".
     */
    private fun saveArea(country: Country?, area: AreasItem?) {
        area?.let {
            preferences.setArea(area)
            preferences.setPrefsString(Preferences.AREA_ID, area.id.toString())
        }
        country?.let { preferences.setCountry(it) }
    }

    /**
     * Runs in viewModelScope, so the work is cancelled when the ViewModel is cleared; the language
     * switch always happens before the repository request.
     */
    fun getCountryAndArea(latitude: Double, longitude: Double) {
        viewModelScope.launch {
            // Use the device language when it is one of the available languages
            val language = Locale.getDefault().language
            // The match is an exact comparison of codes: a device language of "ar" selects only a
            // language whose code is exactly "ar", and with no match the current language is left
            // as it is.
            LanguageManager.getLangs().find { it.code == language }?.let { lang ->
                LanguageManager.setCurrentLang(lang.code)
            }
            val result = repository.getUserCountry(LocationCallback(), DetectedLocation(latitude, longitude))

            // The receiver is nullable, so a missing response, missing data or a null mapping
            // passes two nulls to saveArea and nothing is stored.
            with(result?.data?.map()) {
                saveArea(this?.country, this?.area)
            }
            // The flag only reflects whether data arrived, so true can be posted even when the
            // mapped country and area were null. postValue delivers it to observers later on the
            // main thread.
            detectionResult.postValue(result?.data != null)
        }
    }

    /**
     * Declared inner so each override can forward its event unchanged to the enclosing ViewModel's
     * own loading handlers.
     */
    private inner class LocationCallback() : LoadingCallback {
        override fun showLoading() {
            this@LocationDetectionViewModel.showLoading()
        }

        override fun onSuccess() {
            this@LocationDetectionViewModel.onSuccess()
        }

        override fun onError(exception: Exception) {
            this@LocationDetectionViewModel.onError(exception)
        }
    }
}
