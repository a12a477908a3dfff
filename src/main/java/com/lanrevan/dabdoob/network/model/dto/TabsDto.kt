/*
 * Holds a tab's count, status and title from the network and maps them positionally into the core
 * Tab entity.
 */
package com.lanrevan.dabdoob.network.model.dto

import com.lanrevan.dabdoob.core.entity.Tab
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class TabsDto(
    val count: Int,
    val status: String,
    val title: String
) : MappableDTO<Tab> {
    override fun map(): Tab {
        return Tab(count, status, title)
    }
}
