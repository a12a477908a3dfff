/*
 * Holds a process-wide nullable Application that callers set and read directly.
 */
package app.format

import android.annotation.SuppressLint
import android.app.Application

// Framework-holding helper.
@SuppressLint("StaticFieldLeak")
object ApplicationHolder {
    var application: Application? = null
}
