/*
 * Carries an Int callback and a last-item flag into list item views.
 */
package com.lanrevan.dabdoob.presenter.generalviews

import app.callback.SingleArgAction

data class ApiExternalData(val act1: SingleArgAction<Int>, val lastItem: Boolean)
