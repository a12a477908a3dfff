/*
 * Declares a sync operation that suspends, takes a loading callback and returns a wrapped
 * SyncResponse.
 */
package com.lanrevan.dabdoob.network.repository.repo.core

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.response.SyncResponse

interface CoreRepository {
    suspend fun getSync(statusRequest: LoadingCallback): Result<SyncResponse>
}
