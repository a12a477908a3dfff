package com.lanrevan.dabdoob.network.model.dto.pojodto

/** One tab of a scrolling menu: the title it shows. */
data class ScrollMenuPojo(val name: String)
