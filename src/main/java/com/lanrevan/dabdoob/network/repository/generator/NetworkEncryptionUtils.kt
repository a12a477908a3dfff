/*
 * Supplies the random request ids and HMAC signatures used for request headers. createRandomHash
 * builds 32 lowercase letters and draws each one from a fresh SecureRandom. hmac256 runs
 * HmacSHA256 keyed with the secret's UTF-8 bytes over the input's UTF-8 bytes. It writes the
 * 32-byte digest as 64 lowercase hex characters, high nibble first, and any exception returns null
 * instead.
 */
package com.lanrevan.dabdoob.network.repository.generator

import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object NetworkEncryptionUtils {
    const val hashKey1 = "HASH_KEY_1_PLACEHOLDER"
    const val hashKey2 = "HASH_KEY_2_PLACEHOLDER"

  fun createRandomHash(): String {
    val characters = "abcdefghijklmnopqrstuvwxyz".toCharArray()
    var randomHash = ""
    for (i in 0 until 32) {
      randomHash += characters[SecureRandom().nextInt(characters.size)]
    }
    return randomHash
  }

  fun hmac256(input: String, secret: String): String? = try {
    val algorithm = "HmacSHA256"
    Mac.getInstance(algorithm)
      .apply {
        init(SecretKeySpec(secret.toByteArray(), algorithm))
      }
      .run {
        doFinal(input.toByteArray())
      }
      .run {
        val HEX_CHAR_TABLE = "0123456789abcdef".toCharArray()
        CharArray(size * 2).apply {
          for (byteIndex in 0 until this@run.size) {
            val byteAsInt = this@run[byteIndex].toInt() and 0xFF
            set(byteIndex * 2, HEX_CHAR_TABLE[byteAsInt ushr 4])
            set(byteIndex * 2 + 1, HEX_CHAR_TABLE[byteAsInt and 0x0f])
          }
        }
      }
      .run {
        String(this)
      }
  } catch (exception: Exception) {
    null
  }
}
