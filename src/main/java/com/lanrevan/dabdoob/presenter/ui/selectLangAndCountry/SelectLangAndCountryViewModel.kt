/*
 * Fetches the country list on the view model's dispatcher and publishes the mapped country items
 * through liveCountries, which observers receive as a SingleLiveEvent.
 */
package com.lanrevan.dabdoob.presenter.ui.selectLangAndCountry

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.network.model.response.CountryListResponse
import com.lanrevan.dabdoob.network.repository.repo.areacountry.AreaAndCountryRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectLangAndCountryViewModel(
    private val areaAndCountryRepository: AreaAndCountryRepository
) : LoadingViewModel() {

    val liveCountries = SingleLiveEvent<List<Country>>()

    fun loadCountries() = viewModelScope.launch {
        withContext(dispatcher) {
            // The view model passes itself to the repository. A null result skips everything
            // below, so nothing is posted and nothing is logged.
            val result = areaAndCountryRepository.getCountries(this@SelectLangAndCountryViewModel)
            if (result != null) {
                // If data is null, or the mapped response or its items are null, the safe calls
                // stop the chain and no value is posted.
                val response = result.data as CountryListResponse?
                response?.map()?.items?.let {
                    // postValue is used because this runs inside withContext(dispatcher) rather
                    // than on the main thread.
                    liveCountries.postValue(it)
                }
                Log.d("Ok", "---->2")
            }
        }
    }
}
