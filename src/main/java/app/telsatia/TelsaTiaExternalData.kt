package app.telsatia

import com.lanrevan.dabdoob.core.entity.LocalCart

/**
 * Data class that holds all callback functions for gift options interactions.
 */
data class TelsaTiaExternalData(
    val delete: (LocalCart, Int) -> Unit,
    val giftAct: (LocalCart, Int) -> Unit,
    val deleteCustomView: (LocalCart, Int, Int) -> Unit,
    val addCustomView: (String, List<String?>) -> Unit,
    val openDialog: (LocalCart, TelsaTiaExternalData) -> Unit
)
