package com.lanrevan.dabdoob.core.entity

// Summery data model
data class Summery(
    val id: Int,
    val name: String,
    val skus: List<SkuItem>,
    val areas: List<AreasItem>,
    val defaultSkuId: String
): CoreReceivedModel
