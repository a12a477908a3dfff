/*
 * A WebViewClient with no overrides, open for subclasses to extend.
 */
package com.lanrevan.dabdoob.presenter.generalviews

import android.webkit.WebViewClient

open class DefaultWebViewClient : WebViewClient()
