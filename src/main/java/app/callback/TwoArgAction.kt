/*
 * Two-argument callback with no result; Kotlin lambdas convert to it.
 */
package app.callback

fun interface TwoArgAction<X, Y> {
    fun accept(x: X, y: Y)
}
