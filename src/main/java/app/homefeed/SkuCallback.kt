/*
 * Receives a selected SKU id together with the product list it came from.
 */
package app.homefeed

import com.lanrevan.dabdoob.core.entity.Product

interface SkuCallback {
    fun onSkuSelected(skuId: String, skusList: List<Product>)

}
