/*
 * Implements the user and sign-in operations of UserRepository by forwarding each one to exactly
 * one UserService call. Every method hands its LoadingCallback and a lambda holding that call to
 * safeApiCall from BaseRepository, and returns the Result that helper produces, so how the request
 * is run and its outcome wrapped is decided there. Methods that take plain strings first pack them
 * into request bodies, while the others pass their DTO or body through unchanged. Apart from the
 * injected service, the methods share no state, so they can be called in any order.
 */
package com.lanrevan.dabdoob.network.repository.repo.user

import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.ChangeNameBody
import com.lanrevan.dabdoob.network.model.body.ChangePhoneBody
import com.lanrevan.dabdoob.network.model.body.SetPassWordBody
import com.lanrevan.dabdoob.network.model.dto.AuthResponseDTO
import com.lanrevan.dabdoob.network.model.dto.GuestDTO
import com.lanrevan.dabdoob.network.model.dto.LegacyDTO
import com.lanrevan.dabdoob.network.model.dto.LoginDTO
import com.lanrevan.dabdoob.network.model.dto.RegisterDTO
import com.lanrevan.dabdoob.network.model.dto.SocialLoginBody
import com.lanrevan.dabdoob.network.model.dto.UserDTO
import com.lanrevan.dabdoob.network.model.dto.shoppingCart.ForgotPassDto
import com.lanrevan.dabdoob.network.model.response.DeleteAccountResponse
import com.lanrevan.dabdoob.network.model.response.DeviceAuthResponse
import com.lanrevan.dabdoob.network.model.response.SuccessResponse
import com.lanrevan.dabdoob.network.model.response.UserPhoneResponse
import com.lanrevan.dabdoob.network.repository.BaseRepository
import com.lanrevan.dabdoob.network.repository.services.UserService
import app.dispatch.DispatcherProvider
import kotlinx.coroutines.CoroutineDispatcher
import app.common.LoadingCallback

class UserRepositoryImpl(
    private val userService: UserService,
    val defaultDispatcher: CoroutineDispatcher = DispatcherProvider.defaultDispatcher()
) : BaseRepository(), UserRepository {

    /**
     * The single name string is wrapped in ChangeNameBody, and the response is typed as UserDTO.
     */
    override suspend fun changeName(statusRequest: LoadingCallback, name: String): Result<UserDTO> = safeApiCall(statusRequest) {
        userService.setName(ChangeNameBody(name))
    }

    override suspend fun changePassword(
        statusRequest: LoadingCallback,
        password: String,
        newPassword: String
    ): Result<AuthResponseDTO> = safeApiCall(statusRequest) {
        // Order matters here: password goes first and newPassword second into SetPassWordBody, so
        // swapping the arguments at a call site would send the two values the wrong way round.
        userService.changePassword(
            SetPassWordBody(
                password,
                newPassword
            )
        )
    }

    override suspend fun changePhone(
        statusRequest: LoadingCallback,
        phone: String
    ): Result<UserDTO> = safeApiCall(statusRequest) {
        // As with changeName, the raw phone string is wrapped in ChangePhoneBody, and the response
        // is typed as UserDTO.
        userService.setPhone(ChangePhoneBody(phone))
    }

    override suspend fun deleteAccount(statusRequest: LoadingCallback): Result<DeleteAccountResponse> = safeApiCall(statusRequest) { userService.deleteAccount() }

    /**
     * Facebook and Google sign-in take the same SocialLoginBody and return the same type; they
     * differ only in which service method receives the body.
     */
    override suspend fun facebookLogin(
        statusRequest: LoadingCallback,
        body: SocialLoginBody
    ): Result<AuthResponseDTO> = safeApiCall(statusRequest) { userService.facebooklogin(body) }

    override suspend fun forgotPassword(statusRequest: LoadingCallback, dto: ForgotPassDto): Result<SuccessResponse> = safeApiCall(statusRequest) { userService.forgetPassword(dto) }

    override suspend fun getUser(statusRequest: LoadingCallback): Result<UserDTO> = safeApiCall(statusRequest) { userService.getUser() }

    /**
     * The LegacyDTO is passed through as given, and the response is typed like the login calls, as
     * AuthResponseDTO.
     */
    override suspend fun getUserData(
        statusRequest: LoadingCallback,
        dto: LegacyDTO
    ): Result<AuthResponseDTO> = safeApiCall(statusRequest) { userService.getUserData(dto) }

    override suspend fun getUserPhone(statusRequest: LoadingCallback): Result<UserPhoneResponse> = safeApiCall(statusRequest) { userService.getUserPhone() }

    override suspend fun googleLogin(
        statusRequest: LoadingCallback,

        body: SocialLoginBody
    ): Result<AuthResponseDTO> = safeApiCall(statusRequest) { userService.googlelogin(body) }

    override suspend fun guest(statusRequest: LoadingCallback, dto: GuestDTO): Result<AuthResponseDTO> = safeApiCall(statusRequest) { userService.guest(dto) }

    override suspend fun login(statusRequest: LoadingCallback, dto: LoginDTO): Result<AuthResponseDTO> = safeApiCall(statusRequest) { userService.login(dto) }

    /**
     * Logout sends no body, and unlike the sign-in calls its response is typed as
     * DeviceAuthResponse.
     */
    override suspend fun logout(statusRequest: LoadingCallback): Result<DeviceAuthResponse> = safeApiCall(statusRequest) { userService.logout() }

    override suspend fun register(statusRequest: LoadingCallback, dto: RegisterDTO): Result<AuthResponseDTO> = safeApiCall(statusRequest) { userService.register(dto) }
}
