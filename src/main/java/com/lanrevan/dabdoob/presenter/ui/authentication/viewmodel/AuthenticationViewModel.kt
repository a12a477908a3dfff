/*
 * Connects the authentication screens to UserRepository. Each public method launches a coroutine
 * in viewModelScope, runs one repository call on `dispatcher` with this view model as its first
 * argument, and posts the outcome to a single-shot event. Register, login and both social logins
 * share loginEvent, guest sign-in has its own event, and password reset posts the raw Result. A
 * null repository response posts nothing.
 */
package com.lanrevan.dabdoob.presenter.ui.authentication.viewmodel

import androidx.lifecycle.viewModelScope
import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.Auth
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.dto.AuthResponseDTO
import com.lanrevan.dabdoob.network.model.dto.GuestDTO
import com.lanrevan.dabdoob.network.model.dto.LoginDTO
import com.lanrevan.dabdoob.network.model.dto.RegisterDTO
import com.lanrevan.dabdoob.network.model.dto.SocialLoginBody
import com.lanrevan.dabdoob.network.model.dto.shoppingCart.ForgotPassDto
import com.lanrevan.dabdoob.network.model.response.SuccessResponse
import com.lanrevan.dabdoob.network.repository.repo.user.UserRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AuthenticationViewModel(private val repository: UserRepository) : LoadingViewModel() {

    /**
     * Register, login, Facebook and Google sign-in all feed this one event, so an observer
     * receives an Auth without knowing which flow produced it.
     */
    private val loginEvent = SingleLiveEvent<Auth?>()
    val loginEventValue: SingleLiveEvent<Auth?>
        get() = loginEvent

    val guestEvent = SingleLiveEvent<Auth?>()
    /**
     * Carries the whole Result rather than a mapped entity.
     */
    val forgotPassEvent = SingleLiveEvent<Result<SuccessResponse>?>()


    fun register(registerDTO: RegisterDTO) = viewModelScope.launch {
        val response = withContext(dispatcher) { repository.register(this@AuthenticationViewModel, registerDTO) }
        if (response != null) {
            // If data is null, this posts a null Auth to observers. If data is non-null and not an
            // AuthResponseDTO, the cast throws inside the coroutine.
            val data = response.data as AuthResponseDTO?
            loginEvent.postValue(data?.map())
        }
    }

    fun guest(guestDTO: GuestDTO) = viewModelScope.launch {
        val response = withContext(dispatcher) { repository.guest(this@AuthenticationViewModel, guestDTO) }
        if (response != null) {
            val data = response.data as AuthResponseDTO?
            guestEvent.postValue(data?.map())
        }
    }

    fun login(loginDTO: LoginDTO) = viewModelScope.launch {
        val response = withContext(dispatcher) { repository.login(this@AuthenticationViewModel, loginDTO) }
        if (response != null) {
            val data = response.data as AuthResponseDTO?
            loginEvent.postValue(data?.map())
        }
    }

    fun facebookLogin(socialLoginBody: SocialLoginBody) = viewModelScope.launch {
        val response =
            withContext(dispatcher) { repository.facebookLogin(this@AuthenticationViewModel, socialLoginBody) }
        if (response != null) {
            val data = response.data as AuthResponseDTO?
            val auth = data?.map()
            // Tags the mapped user with the Facebook page value. Unlike register and login, a null
            // mapping posts nothing here.
            auth?.user?.socialLogin = Page.FACE_BOOK.value
            if (auth != null) {
                loginEvent.postValue(auth)
            }
        }
    }

    fun googleLogin(socialLoginBody: SocialLoginBody) = viewModelScope.launch {
        val response =
            withContext(dispatcher) { repository.googleLogin(this@AuthenticationViewModel, socialLoginBody) }
        if (response != null) {
            val data = response.data as AuthResponseDTO?
            val auth = data?.map()
            // Same flow as facebookLogin, but the user is tagged with the Google page value
            // instead.
            auth?.user?.socialLogin = Page.GOOGLE.value
            if (auth != null) {
                loginEvent.postValue(auth)
            }
        }
    }

    fun forgotPass(forgotPassDto: ForgotPassDto) = viewModelScope.launch {
        val response =
            withContext(dispatcher) { repository.forgotPassword(this@AuthenticationViewModel, forgotPassDto) }
        if (response != null) {
            // The Result is posted unmapped, so the observer reads success or failure from it
            // directly.
            forgotPassEvent.postValue(response)
        }
    }

}
