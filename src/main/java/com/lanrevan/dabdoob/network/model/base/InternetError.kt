/*
 * Lists network failure kinds, each carrying a user-facing message from StringProvider.
 */
package com.lanrevan.dabdoob.network.model.base

import com.lanrevan.dabdoob.core.provider.StringProvider

enum class InternetError(val value: String) {
    NoInternet(StringProvider.noInternetConnection2)
}
