package app.callback

/**
 * Single-argument callback; as a fun interface it accepts a lambda.
 */
fun interface SingleArgAction<X> {
    fun accept(x: X)
}
