/*
 * Fulfils MessageRepository by forwarding the ContactUsBody to MessageUsService inside the
 * inherited safeApiCall with the caller's LoadingCallback. The Result that safeApiCall returns
 * goes straight back to the caller.
 */
package com.lanrevan.dabdoob.network.repository.repo.messageus

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.ContactUsBody
import com.lanrevan.dabdoob.network.repository.BaseRepository
import com.lanrevan.dabdoob.network.repository.services.MessageUsService
import kotlinx.coroutines.CoroutineDispatcher
import app.dispatch.DispatcherProvider

class MessageRepositoryImpl (
    private val apiService: MessageUsService,
    val defaultDispatcher: CoroutineDispatcher = DispatcherProvider.defaultDispatcher(),

): BaseRepository(), MessageRepository {
    override suspend fun messageToUs(statusRequest: LoadingCallback, messageUsBody: ContactUsBody): Result<Any> {

        // Because the payload is typed Any, callers get no specific response shape from this
        // message call.
        return safeApiCall(statusRequest) { apiService.messageToUs(messageUsBody) }
    }
}
