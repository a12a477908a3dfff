/*
 * Guesses whether an okio Buffer holds text by decoding at most 16 code points from its first 64
 * bytes and rejecting non-whitespace control characters.
 */
@file:JvmName("Utf8Detector")

package text.util

import java.io.EOFException
import okio.Buffer

fun Buffer.isProbablyUtf8(): Boolean {
    return try {
        val buffer = Buffer()
        copyTo(buffer, 0, size.coerceAtMost(64))
        for (i in 0..15) {
            if (buffer.exhausted()) break
            val code = buffer.readUtf8CodePoint()
            if (java.lang.Character.isISOControl(code) && !java.lang.Character.isWhitespace(
                    code
                )
            ) {
                return false
            }
        }
        true
    } catch (e: EOFException) {
        false
    }
}
