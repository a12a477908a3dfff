/*
 * Holds a title and value pair; option and subTitle default to null when omitted.
 */
package com.lanrevan.dabdoob.core.entity

import com.lanrevan.dabdoob.core.entity.orderdetail.Options

data class Detail(
    val title:String,
    val value:String,
    val option: Options? =null,
    val subTitle:String?=null
)
