/*
 * Builds a fingerprint string from the app's signing certificates, read through PackageManager. A
 * failed package lookup or a missing SHA1 algorithm yields an empty string.
 */
package app.signature

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.util.Base64

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object SignatureHelper {
    // Base64 SHA-1 digests of the app's signing certificates, joined with ':'
    @JvmStatic
    fun signatureHash(ctx: Context): String {
        try {
            val info: PackageInfo = ctx.packageManager.getPackageInfo(
                ctx.packageName, PackageManager.GET_SIGNATURES
            )

            val signatures: Array<Signature?> = info.signatures as Array<Signature?>
            val retval = StringBuilder()
            val md: MessageDigest = MessageDigest.getInstance("SHA1")
            for (signature in signatures) {
                // digest() resets md, so each certificate is hashed on its own.
                md.update(signature!!.toByteArray())
                // Base64.DEFAULT wraps its output, so each entry ends with a newline before the
                // ':'.
                retval.append(Base64.encodeToString(md.digest(), Base64.DEFAULT)).append(':')
            }
            // Removes the trailing ':'; with no signatures the result stays empty.
            if (retval.isNotEmpty()) {
                retval.setLength(retval.length - 1)
            }
            return retval.toString()
        } catch (ignored: PackageManager.NameNotFoundException) {
        } catch (ignored: NoSuchAlgorithmException) {
        }
        return ""
    }
}
