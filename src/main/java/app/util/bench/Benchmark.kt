/*
 * Times a block with System.nanoTime and reports milliseconds.
 */
package app.util.bench

fun measureMillis(code: () -> Unit): Double {
    return timeBlock(code).second
}

fun <T> measureWithResult(code: () -> T): Pair<T, Double> {
    return timeBlock(code)
}

/**
 * A gap of 2,500,000 ns gives 2.5 ms; if code throws, no time is returned.
 */
private fun <T> timeBlock(code: () -> T): Pair<T, Double> {
    val start = System.nanoTime()
    val result = code.invoke()
    val end = System.nanoTime()

    // System.nanoTime returns the time in units of nanoseconds
    return result to (end - start) / 1e6
}
