package com.lanrevan.dabdoob.network.repository

import app.common.LoadingCallback
import com.google.gson.Gson
import com.lanrevan.dabdoob.network.LoginRequiredException
import com.lanrevan.dabdoob.network.NoConnectivityException
import com.lanrevan.dabdoob.network.ShowErrorException
import com.lanrevan.dabdoob.network.model.base.Meta
import com.lanrevan.dabdoob.network.model.base.Result
import retrofit2.Response
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs service calls for the repositories and reports them to the caller's LoadingCallback.
 */
open class BaseRepository {

    /**
     * Calls showLoading, then onSuccess with the received Result, or onError with
     * LoginRequiredException (401), ShowErrorException (other failed status, message and code
     * from the envelope's meta) or NoConnectivityException (no connection). After an error the
     * Result has null data and the error's meta.
     */
    suspend fun <T> safeApiCall(
        loadingCallback: LoadingCallback?,
        apiCall: suspend () -> Response<Result<T>>
    ): Result<T> {
        loadingCallback?.showLoading()
        val exception: Exception = try {
            val response = apiCall()
            val body = response.body()
            if (response.isSuccessful && body != null) {
                loadingCallback?.onSuccess()
                return body
            }
            if (response.code() == 401) {
                LoginRequiredException()
            } else {
                val meta = try {
                    Gson().fromJson(response.errorBody()?.string(), Result::class.java)?.meta
                } catch (e: Exception) {
                    null
                }
                ShowErrorException(meta?.msg ?: response.message(), meta?.code ?: response.code())
            }
        } catch (e: NoConnectivityException) {
            e
        } catch (e: IOException) {
            NoConnectivityException()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ShowErrorException(e.message, 0)
        }
        loadingCallback?.onError(exception)
        val code = (exception as? ShowErrorException)?.code ?: if (exception is LoginRequiredException) 401 else 0
        @Suppress("UNCHECKED_CAST")
        return Result(null as T, Meta(exception.message, 0, code))
    }
}
