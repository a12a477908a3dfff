/*
 * Holds one home page entry: its id, untyped payload, type, layout and optional extras.
 */
package app.home

import com.lanrevan.dabdoob.core.entity.Entity
import com.lanrevan.dabdoob.core.entity.E

data class HomePageItem(
    val id: String,
    val item: Any,
    val type: String,
    val layout: String,
    val e: E? = null,
    val slug: String? = null,
    val entity: Entity?,
)
