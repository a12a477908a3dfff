package app.callback

/**
 * Not a fun interface, so Kotlin callers need an object expression.
 */
interface SingleArgAction<X> {
    fun accept(x: X)
}
