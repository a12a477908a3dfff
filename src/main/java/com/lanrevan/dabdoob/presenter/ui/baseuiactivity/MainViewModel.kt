/*
 * Fetches the user's phone number off the main thread and delivers it once through phoneEvent for
 * the UI to observe. Each getUserPhone call first cancels the children of a private SupervisorJob,
 * then launches the request under that job, so only the latest request can post a result. The job
 * is cancelled in onCleared, before the base class cleanup.
 */
package com.lanrevan.dabdoob.presenter.ui.baseuiactivity

import androidx.lifecycle.viewModelScope
import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.network.model.response.UserPhoneResponse
import com.lanrevan.dabdoob.network.repository.repo.user.UserRepository
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViewModel(private val userRepository: UserRepository) : LoadingViewModel() {

    val phoneEvent = SingleLiveEvent<String>()
    /**
     * Parent of every request, so cancelChildren drops in-flight work while the job itself stays
     * usable for later launches.
     */
    private val scope: CompletableJob = SupervisorJob()

    override fun onError(exception: Exception) {
    }

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }

    fun getUserPhone() {
        // Drop any request still running before starting a new one
        scope.cancelChildren()
        viewModelScope.launch(scope) {
            withContext(dispatcher) {
                val response = userRepository.getUserPhone(this@MainViewModel)
                (response?.data as UserPhoneResponse?)?.phone?.let {
                    phoneEvent.postValue(it)
                }
            }
        }
    }
}
