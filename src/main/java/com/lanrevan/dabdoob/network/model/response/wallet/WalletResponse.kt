/*
 * map copies the wallet response's max, min, options and balance straight into a Wallet. It
 * converts each PaymentMethodDTO through its own map, keeping list order, and Gson matches JSON
 * keys to these unannotated property names exactly.
 */
package com.lanrevan.dabdoob.network.model.response.wallet

import com.lanrevan.dabdoob.core.entity.wallet.Wallet
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.checkout.PaymentMethodDTO

data class WalletResponse(
  val max : Int,val min:Int,val options:List<Int>, val paymentMethods:List<PaymentMethodDTO> ,val wallet : Double
):MappableDTO<Wallet>{
    override fun map(): Wallet {
        return Wallet(
            max = max,
            min = min,
            options = options,
            wallet = wallet,
            paymentMethods = paymentMethods.map {
                it.map()
            }
        )
    }
}
