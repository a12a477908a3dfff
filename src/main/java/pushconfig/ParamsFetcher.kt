/*
 * Declares a suspending call that takes two strings, returns a ParamsObject and may throw
 * BackendException.
 */
package pushconfig

import com.onesignal.common.exceptions.BackendException
import com.onesignal.core.internal.backend.ParamsObject

internal interface ParamsFetcher {
    @Throws(BackendException::class)
    suspend fun fetchParams(appId: String, subscriptionId: String): ParamsObject
}
