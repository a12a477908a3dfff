/*
 * Pairs a view with its address-field item and a required flag; toString prints them under the
 * label AddressFieldDAO.
 */
package app.address

import android.view.View
import com.lanrevan.dabdoob.core.entity.address_fields.Item

data class AddressField(
    val view: View,
    val item: Item,
    val isRequired: Boolean,
) {
    override fun toString(): String {
        return "AddressFieldDAO(view=$view, item=$item, isRequired=$isRequired)"
    }
}
