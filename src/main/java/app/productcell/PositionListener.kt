/*
 * Receives the adapter position of a product cell that was tapped.
 */
package app.productcell

interface PositionListener {
    fun onPositionSelected(position: Int)
}
