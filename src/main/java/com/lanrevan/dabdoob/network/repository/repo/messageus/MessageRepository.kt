/*
 * Declares the suspending contract for sending a ContactUsBody message, returning a Result with an
 * untyped payload.
 */
package com.lanrevan.dabdoob.network.repository.repo.messageus

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.ContactUsBody

interface MessageRepository {
    suspend fun messageToUs(statusRequest: LoadingCallback, messageUsBody: ContactUsBody): Result<Any>
}
