package com.lanrevan.dabdoob.core

/** Thrown when a screen gives no view model to drive its loading state. */
object ViewModelNullException : IllegalStateException("The fragment created no view model")
