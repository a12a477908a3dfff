/*
 * Reports a click on a single SKU by its id.
 */
package app.homefeed

interface SkuClickListener {

    fun onSkuClick(skuId: String)
}
