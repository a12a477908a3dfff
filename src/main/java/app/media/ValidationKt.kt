/*
 * Null-safe checks of form input, where null or empty always fails. Email and phone must fully
 * match Android's Patterns regexes. Username and password need only lengths of at least 3 and 8.
 */
package app.media

import android.util.Patterns

fun String?.isValidEmail(): Boolean {
    return if (isNullOrEmpty()) {
        false
    } else {
        Patterns.EMAIL_ADDRESS.matcher(this).matches()
    }
}

fun String?.isValidUsername(): Boolean {
    return if (isNullOrEmpty()) {
        false
    } else {
        this.length>= 3
    }
}


fun String?.isValidPassword(): Boolean {
    return if (isNullOrEmpty()) {
        false
    } else {
        this.length >= 8
    }
}

fun String?.isValidPhone(): Boolean{
    return if(isNullOrEmpty()) false
    else Patterns.PHONE.matcher(this).matches()

}
