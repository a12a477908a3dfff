/*
 * Zero-argument callback with no result; Kotlin lambdas convert to it.
 */
package app.callback

fun interface NoArgAction {
    fun call()
}
