/*
 * Tests a nullable Int for being above zero; null gives false.
 */
package app.nav

fun Int?.isPositive(): Boolean{
    return if (this != null && this > 0 ) true else false
}
