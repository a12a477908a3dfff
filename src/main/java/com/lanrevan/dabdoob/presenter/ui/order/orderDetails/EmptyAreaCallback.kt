package com.lanrevan.dabdoob.presenter.ui.order.orderDetails

import app.common.LoadingCallback

/** Callback that ignores all loading state changes. */
class EmptyAreaCallback : LoadingCallback {
    /**
     * getArea uses this so area lookups stay silent on screen.
     */
    override fun showLoading() {
    }

    override fun onError(exception: Exception) {
    }

    override fun onSuccess() {
    }
}
