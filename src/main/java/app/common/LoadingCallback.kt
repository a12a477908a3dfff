/*
 * Contract for reporting the start, success and failure of a load.
 */
package app.common

interface LoadingCallback {
    fun showLoading()
    fun onSuccess()
    fun onError(exception: Exception)
}
