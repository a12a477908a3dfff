/*
 * Settings actions (changing name, password and phone, deleting the account, loading a boundary
 * and the country list) are handed to the two repositories, and each non-null reply is published
 * through event holders that the screen observes. Every method launches a coroutine in
 * viewModelScope, and most move the repository call onto the inherited dispatcher. Replies are
 * sent with postValue, so they can be published from a background thread. Each repository call
 * receives this view model as its first argument.
 */
package com.lanrevan.dabdoob.presenter.ui.settings

import androidx.lifecycle.viewModelScope
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.Boundary
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.dto.AuthResponseDTO
import com.lanrevan.dabdoob.network.model.dto.DeleteAccountDto
import com.lanrevan.dabdoob.network.model.dto.UserDTO
import com.lanrevan.dabdoob.network.repository.repo.areacountry.AreaAndCountryRepository
import com.lanrevan.dabdoob.network.repository.repo.user.UserRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.common.LoadingViewModel

class SettingViewModel(
    private val userRepository: UserRepository,
    private val areaAndCountryRepository: AreaAndCountryRepository
) : LoadingViewModel() {

    val authResult = SingleLiveEvent<Result<AuthResponseDTO>>()
    /**
     * Shared by changeName and changePhone, so an observer cannot tell from this event alone which
     * change produced it.
     */
    val userResult = SingleLiveEvent<Result<UserDTO>>()
    val boundary = SingleLiveEvent<Boundary>()
    val deleteAccountResult = SingleLiveEvent<Result<DeleteAccountDto?>>()
    val countryItems = SingleLiveEvent<List<Country>>()

    fun changeName(name: String): Job {
        return viewModelScope.launch {
            withContext(dispatcher) {
                // If the repository returns null, nothing is posted and observers receive no
                // event.
                userRepository.changeName(this@SettingViewModel, name)?.apply {
                    userResult.postValue(this)
                }
            }
        }
    }

    fun changePassword(oldPassword: String, newPassword: String): Job {
        return viewModelScope.launch {
            withContext(dispatcher) {
                userRepository.changePassword(this@SettingViewModel, oldPassword, newPassword)?.apply {
                    authResult.postValue(this)
                }
            }
        }
    }

    fun changePhone(phone: String): Job {
        return viewModelScope.launch {
            withContext(dispatcher) {
                userRepository.changePhone(this@SettingViewModel, phone)?.apply {
                    userResult.postValue(this)
                }
            }
        }
    }

    // Runs in the view model scope directly, without switching dispatcher
    fun deleteAccount(): Job {
        return viewModelScope.launch {
            userRepository.deleteAccount(this@SettingViewModel)?.apply {
                // Only data is converted with map() while meta is kept, and a null data still
                // posts a Result with null data.
                deleteAccountResult.postValue(Result(data?.map(), meta))
            }
        }
    }

    /**
     * Unlike the other methods it returns no Job, so callers cannot cancel or join the load.
     */
    fun getBoundary(id: Int) {
        viewModelScope.launch {
            withContext(dispatcher) {
                areaAndCountryRepository.getBoundary(this@SettingViewModel, id)?.apply {
                    // A reply whose data is null posts null to boundary.
                    boundary.postValue(this.data?.map())
                }
            }
        }
    }

    fun getCountries(): Job {
        return viewModelScope.launch {
            withContext(dispatcher) {
                areaAndCountryRepository.getCountries(this@SettingViewModel)?.apply {
                    // The list is posted only when both data and items are non-null, and an empty
                    // list is still posted.
                    data?.map()?.also { countryList ->
                        countryList.items?.let {
                            countryItems.postValue(it)
                        }
                    }
                }
            }
        }
    }
}
