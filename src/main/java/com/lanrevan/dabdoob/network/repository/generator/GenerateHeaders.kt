/*
 * Builds the header list attached to each network request. getHeaders draws one random request id
 * and signs it through getHash, then adds device, build and environment headers plus optional
 * language, country, area and token headers. getHash and the x-token header both read the stored
 * user token first and fall back to the public token, so the token inside the signature matches
 * the token that is sent.
 */
package com.lanrevan.dabdoob.network.repository.generator

import android.os.Build
import app.common.AppUtils
import com.lanrevan.dabdoob.core.preferences.Preferences
import db.LanguageManager

object GenerateHeaders {

  private fun buildUserAgent(): String {
    // The build number 16780 is repeated in the lanrevan-build header; change both together.
    return "DabdoobApp/4.3.1/16780; " +
            getHeaderEnvironment(AppUtils.isStageBuild())
  }

  /**
   * Appends the body length to requestId only when it is above zero, then appends the user token,
   * or the public token if the user token is empty, and signs the result with HMAC-SHA256.
   * Example: id "abc", length 42 and token "t" give the input "abc42t", while a null or zero
   * length gives "abct". A failed HMAC yields an empty string.
   */
  fun getHash(requestId: String, requestContentLength: Long?): String {
    var finalRequestId = requestId
    if (requestContentLength != null && requestContentLength > 0) {
      finalRequestId += requestContentLength
    }

    if (!Preferences.instance?.getToken().isNullOrEmpty()) {
      finalRequestId += Preferences.instance?.getToken()
    } else if (!Preferences.instance?.getPublicToken().isNullOrEmpty()) {
      finalRequestId += Preferences.instance?.getPublicToken()
    }
    val sha256 = NetworkEncryptionUtils.hmac256(finalRequestId, NetworkEncryptionUtils.hashKey2)
    return sha256.orEmpty()
  }

  fun getHeaders(requestContentLength: Long?): MutableList<NetworkRequestHeader> {
    // One id feeds both x-reqid and x-hash. Generating it twice would make the hash cover a
    // different id than the one sent.
    val requestId = getRequestId()
    val headers = mutableListOf<NetworkRequestHeader>()
    headers.addAll(
      listOf<NetworkRequestHeader>(
        NetworkRequestHeader("user-agent", buildUserAgent()),
        NetworkRequestHeader("Accept", "application/json"),
        NetworkRequestHeader("x-reqid", requestId),
        NetworkRequestHeader("x-hash", getHash(requestId, requestContentLength)),
        NetworkRequestHeader("lanrevan-os", "Android"),
        NetworkRequestHeader("lanrevan-version", Build.VERSION.SDK_INT.toString()),
        NetworkRequestHeader("lanrevan-build", "16780"),
        NetworkRequestHeader(
          "lanrevan-env",
          getHeaderEnvironment(AppUtils.isStageBuild())
        ),
        NetworkRequestHeader("lanrevan-model", Build.MODEL),
        NetworkRequestHeader("lanrevan-manufacturer", Build.MANUFACTURER),
      )
    )
    // The language, country and areaId headers are added only when a value is stored, so the list
    // length varies between requests.
    if (LanguageManager.getCurrentLangIdent() != null) {
      headers.add(NetworkRequestHeader("lang", LanguageManager.getCurrentLangIdent()))
    }

    Preferences.instance?.getCountry()?.let {
      headers.add(NetworkRequestHeader("country", it.code2))
    }

    if (Preferences.instance?.getPrefsString(Preferences.AREA_ID) != null)
      headers.add(NetworkRequestHeader("areaId", Preferences.instance?.getPrefsString(Preferences.AREA_ID) ?: "0"))

    // Falls back to the public token when no user token is stored
    (Preferences.instance?.getToken().takeIf { !it.isNullOrEmpty() }
      ?: Preferences.instance?.getPublicToken())?.let {
      headers.add(NetworkRequestHeader("x-token", it))
    }

    return headers
  }

  fun getRequestId(): String {
    return NetworkEncryptionUtils.createRandomHash()
  }

  fun getHeaderEnvironment(isAppInDebugMode: Boolean): String {
    return if (isAppInDebugMode) "Development" else "Production"
  }
}
