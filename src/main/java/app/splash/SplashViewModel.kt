/*
 * Holds the splash screen's area-and-country and auth repositories, along with two private
 * SingleLiveEvent holders, one for a country list and one for a device auth response. It also
 * creates one SplashResultCallback instance when constructed.
 */
package app.splash

import app.common.LoadingCallback
import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.network.model.response.DeviceAuthResponse
import com.lanrevan.dabdoob.network.repository.repo.areacountry.AreaAndCountryRepository
import com.lanrevan.dabdoob.network.repository.repo.auth.AuthRepository

class SplashViewModel(
    remoteRepository: AreaAndCountryRepository,
    authRepository: AuthRepository
) : LoadingViewModel() {

    /**
     * The constructor parameter remoteRepository is stored under the name areaCountryRepository.
     */
    private val areaCountryRepository: AreaAndCountryRepository = remoteRepository
    private val authRepository: AuthRepository = authRepository
    private val countriesEvent = SingleLiveEvent<List<Country>>()
    private val deviceAuthEvent = SingleLiveEvent<DeviceAuthResponse>()
    private val callback = SplashResultCallback()

    /**
     * Implements LoadingCallback with showLoading, onError and onSuccess bodies that do nothing
     * when called.
     */
    class SplashResultCallback : LoadingCallback {

        override fun showLoading() {

        }

        override fun onError(exception: Exception) {

        }

        override fun onSuccess() {

        }

    }

}
