/*
 * Declares the suspending operations for user accounts: registration, password, guest and Google
 * or Facebook sign-in, profile reads and edits, password change and reset, logout and account
 * deletion. Each method takes a LoadingCallback first and returns a Result wrapping its response
 * type, so callers run them from a coroutine and read the outcome from that Result.
 */
package com.lanrevan.dabdoob.network.repository.repo.user

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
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

interface UserRepository {


    /**
     * Register, login, guest, both social logins, getUserData and changePassword all yield
     * AuthResponseDTO, so one handler can process the responses of these flows.
     */
    suspend fun register(
        statusRequest: LoadingCallback,
        registerDTO: RegisterDTO,
    ): Result<AuthResponseDTO>



    /**
     * Like every call here, login declares a non-null payload (AuthResponseDTO) inside the Result.
     */
    suspend fun login(
        statusRequest: LoadingCallback,
        loginDTO: LoginDTO,
    ): Result<AuthResponseDTO>



    suspend fun getUser(statusRequest: LoadingCallback): Result<UserDTO>


    suspend fun getUserPhone(statusRequest: LoadingCallback): Result<UserPhoneResponse>


    /**
     * changeName and changePhone take the new value as a plain String and return UserDTO, the same
     * type getUser returns.
     */
    suspend fun changeName(
        statusRequest: LoadingCallback,
        name: String,
    ): Result<UserDTO>


    suspend fun changePhone(
        statusRequest: LoadingCallback,
        phone: String,
    ): Result<UserDTO>

    suspend fun changePassword(
        statusRequest: LoadingCallback,
        oldPassword: String,
        newPassword: String,
    ): Result<AuthResponseDTO>

    /**
     * logout returns DeviceAuthResponse rather than the AuthResponseDTO that the sign-in calls
     * return.
     */
    suspend fun logout(statusRequest: LoadingCallback): Result<DeviceAuthResponse>


    suspend fun deleteAccount(statusRequest: LoadingCallback): Result<DeleteAccountResponse>


    suspend fun guest(
        statusRequest: LoadingCallback,
        guestDTO: GuestDTO,
    ): Result<AuthResponseDTO>


    suspend fun forgotPassword(
        statusRequest: LoadingCallback,
        forgotPassDto: ForgotPassDto,
    ): Result<SuccessResponse>


    /**
     * googleLogin and facebookLogin share the SocialLoginBody type, so one body shape serves both
     * providers.
     */
    suspend fun googleLogin(
        statusRequest: LoadingCallback,
        socialLoginBody: SocialLoginBody,
    ): Result<AuthResponseDTO>

    suspend fun facebookLogin(
        statusRequest: LoadingCallback,
        socialLoginBody: SocialLoginBody,
    ): Result<AuthResponseDTO>

    suspend fun getUserData(
        statusRequest: LoadingCallback,
        legacyDTO: LegacyDTO,
    ): Result<AuthResponseDTO>

}
