/*
 * Retrofit endpoints for the user account: login by credentials, Google, Facebook, legacy data or
 * as a guest, plus registration, logout, password reset and change, name and phone updates,
 * reading the profile and phone, and account deletion. Registration, every login route and
 * changePassword decode into AuthResponseDTO, while setName and setPhone return an updated
 * UserDTO.
 */
package com.lanrevan.dabdoob.network.repository.services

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
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface UserService {
    @GET("user/me")
    suspend fun getUser(): Response<Result<UserDTO>>

    /**
     * Google and Facebook logins share the SocialLoginBody type and differ only in path.
     */
    @POST("user/login/google")
    suspend fun googlelogin(@Body socialLoginBody: SocialLoginBody): Response<Result<AuthResponseDTO>>

    @POST("user/login/facebook")
    suspend fun facebooklogin(@Body socialLoginBody: SocialLoginBody): Response<Result<AuthResponseDTO>>

    @POST("user/register")
    suspend fun register(@Body registerDTO: RegisterDTO): Response<Result<AuthResponseDTO>>

    @POST("user/login")
    suspend fun login(@Body loginDTO: LoginDTO): Response<Result<AuthResponseDTO>>

    /**
     * Posts a LegacyDTO to user/login/legacy and decodes the same auth payload as the other login
     * routes.
     */
    @POST("user/login/legacy")
    suspend fun getUserData(@Body legacyDTO: LegacyDTO): Response<Result<AuthResponseDTO>>

    @POST("user/login/guest")
    suspend fun guest(@Body guestDTO: GuestDTO): Response<Result<AuthResponseDTO>>

    /**
     * Logout decodes into DeviceAuthResponse, the same type AuthService.postAuth returns.
     */
    @GET("user/logout")
    suspend fun logout(): Response<Result<DeviceAuthResponse>>

    @POST("user/forgot-password")
    suspend fun forgetPassword(@Body forgotPassDto: ForgotPassDto): Response<Result<SuccessResponse>>

    @POST("user/profile/set-password")
    suspend fun changePassword(@Body body: SetPassWordBody): Response<Result<AuthResponseDTO>>

    @POST("user/profile/set-name")
    suspend fun setName(@Body body: ChangeNameBody): Response<Result<UserDTO>>

    /**
     * The phone is read from the dynamic address route, not from a profile route.
     */
    @GET("user/dynamicaddress/phone")
    suspend fun getUserPhone(): Response<Result<UserPhoneResponse>>

    @POST("user/profile/set-phone")
    suspend fun setPhone(@Body body: ChangePhoneBody): Response<Result<UserDTO>>

    /**
     * Account deletion is a GET with no body.
     */
    @GET("user/delete-account")
    suspend fun deleteAccount(): Response<Result<DeleteAccountResponse>>

}
