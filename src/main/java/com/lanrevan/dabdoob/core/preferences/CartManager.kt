/*
 * Keeps the shopping basket as one Gson JSON string under BASKET_CART in a private
 * SharedPreferences file. Each mutating method decodes the basket with getCart, edits that copy in
 * memory and writes the whole object back. addToCart posts true and removeFromCart posts false to
 * the shared updateLiveData, which observers can watch for changes. The single instance lives in
 * the companion object.
 */
package com.lanrevan.dabdoob.core.preferences

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.common.AppUtils
import app.format.PriceFormatter
import com.google.gson.Gson
import com.lanrevan.dabdoob.core.entity.BasketCart
import com.lanrevan.dabdoob.core.entity.Gift
import com.lanrevan.dabdoob.core.entity.LocalCart
import kotlin.random.Random

class CartManager(context: Context) {
    val id: Int = Random.nextInt()
    companion object {
        var instance: CartManager? = null
        var BASKET_CART = "basketCart"
        val updateLiveData = MutableLiveData<Boolean>()
        // Returns nothing and builds a new CartManager on every call, replacing instance; all
        // instances use the same preferences file.
        fun getInstance(context: Context) {
            instance = CartManager(context)
        }
    }

    private val managerName = "CorePreferencesDabdoob"

    private var settings: SharedPreferences = context.getSharedPreferences(managerName, Context.MODE_PRIVATE)

    /**
     * A known sku id raises count by one and appends one blank Gift. A new sku keeps its given
     * count and gets a one-element gift list, which also changes the caller's object.
     */
    fun addToCart(localCart: LocalCart) {
        val editor = settings.edit()
        val cart = getCart()

        var isSkuFound = false
        var localCartInCart: LocalCart? = null

        // return@forEach only skips to the next element, so the isSkuFound guard is what keeps the
        // first match.
        cart?.cart?.forEach {
            if (!isSkuFound && it.sku.id == localCart.sku.id) {
                isSkuFound = true
                localCartInCart = it
                return@forEach
            }
        }

        if (isSkuFound) {
            localCartInCart?.let {
                it.count = it.count + 1
                it.gift?.add(
                    Gift(null, null, null)
                )
            }

            editor.putString(BASKET_CART, Gson().toJson(cart))

        } else {
            localCart.gift = arrayListOf(Gift(null, null, null))
            cart?.cart?.add(
                localCart
            )
        }

        editor.putString(BASKET_CART, Gson().toJson(cart))
        editor.apply()
        updateLiveData.postValue(true)
    }

    fun getCart() : BasketCart? {
        // Each call decodes a fresh object, so edits to it are lost unless a method writes it back
        // with putString.
        val json = settings.getString(BASKET_CART, "{}")
        return Gson().fromJson(json, BasketCart::class.java)
    }

    fun getFreeShippingThreshold() : Double? {
        return AppUtils.scaleFactor?.let {
            AppUtils.toLatinDigits(it.toFloat().toString()).toDouble()
        }
    }

    /**
     * Sums count × rawPrice per line and skips lines without a rawPrice, e.g. 2 × 1.5 + 1 × 3 =
     * 6.0. The sum then goes through PriceFormatter and is parsed back to a Double.
     */
    fun getSubtotalAmount() : Double {
        var subtotal = 0.0
        getCart()?.cart?.forEach {
            it.sku.price.rawPrice?.let { rawPrice ->
                val price = it.count * rawPrice.toFloat()
                subtotal += price
            }

        }

        val strSubtotal = subtotal.toString()
        return PriceFormatter.formatPriceValue(AppUtils.toLatinDigits(strSubtotal), false).toDouble()
    }

    /**
     * Matches on sku.id converted to Int. A count above 1 is decremented and loses its last gift;
     * a count of 1 removes the line and returns true. With no match nothing is written, false is
     * still posted, and false is returned.
     */
    fun removeFromCart(id : Int) : Boolean {
        var isSkuRemoved = false
        val editor = settings.edit()
        val cart = getCart()
        
        var localCartInCart: LocalCart? = null
        cart?.cart?.forEach {
            if (localCartInCart == null && it.sku.id.toInt() == id) {
                localCartInCart = it
                return@forEach
            }
        }
        localCartInCart?.let {
            if (it.count > 1) {
                it.count -= 1
                it.gift?.let { gift ->
                    gift.removeLast()
                }
            } else {
                cart?.cart?.remove(it)
                isSkuRemoved = true
            }

            editor.putString(BASKET_CART, Gson().toJson(cart))
            editor.putString(BASKET_CART, Gson().toJson(cart))
            editor.apply()

        }

        updateLiveData.postValue(false)
        return isSkuRemoved
    }

    /**
     * Overwrites the whole stored basket and posts nothing to updateLiveData.
     */
    fun updateCart(basketCart: BasketCart) {
        Log.d("===>","basketCart :"+Gson().toJson(basketCart))
        val editor = settings.edit()
        editor.putString(BASKET_CART, Gson().toJson(basketCart))
        editor.apply()
    }

    /**
     * Replaces only the gift list of the first line with the same sku id and leaves count
     * untouched; with no match the basket is written back unchanged.
     */
    fun updateItemCart(localCart: LocalCart) {
        val cart = getCart()
        cart?.cart?.find {it.sku.id == localCart.sku.id }?.let {
            it.gift = localCart.gift
        }
        val editor = settings.edit()
        editor.putString(BASKET_CART, Gson().toJson(cart))
        editor.apply()
    }

}
