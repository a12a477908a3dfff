/*
 * Has no fields or methods; its instances differ only by identity.
 */
package com.lanrevan.dabdoob.network.model.response

class Empty
