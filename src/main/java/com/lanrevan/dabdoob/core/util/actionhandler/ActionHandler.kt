/*
 * Routes action strings to screens. A few path keywords open fixed screens, and all other links
 * are sorted by scheme into share links, deep links and universal links. handleAction forwards to
 * handleLink with an empty title. handleLink tests the keywords in order, so a string that holds
 * several keywords is handled by the first match. Any exception thrown while routing is logged and
 * dropped, so callers never see it.
 */
package com.lanrevan.dabdoob.core.util.actionhandler

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.findNavController
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.Entity
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.Page

object ActionHandler {
    fun handleAction(
        view: View? = null,
        action: String,
        fragment: Fragment? = null,
        page: Page? = null,
        slug: String? = null,
        entity: Entity? = null,
        getUrlAct: ((String?, ActionType) -> Unit)? = null
    ) {
        // With or without a view, fragment, page and slug are passed on.
        // title is always empty.
        if (view != null) {
            handleLink(view, action, "", fragment, page = page, slug = slug, entity = entity, getUrlAct = getUrlAct)
        } else {
            handleLink(null, action, "", fragment, page = page, slug = slug, entity = entity, getUrlAct = getUrlAct)
        }
    }

    /**
     * If a keyword branch has no fragment or finds no identifier, it does not return, and the
     * string goes on to the scheme checks below.
     */
    fun handleLink(
        view: View?,
        fullAct: String,
        title: String,
        fragment: Fragment? = null,
        page: Page? = null,
        slug: String? = null,
        entity: Entity? = null,
        getUrlAct: ((String?, ActionType) -> Unit)? = null
    ) {
        Log.d("ActionHandler", "----- received link --> " + fullAct)
        try {
            if (TextUtils.isEmpty(fullAct)) {
                return
            } else if (fullAct.contains("/referral")) {
                fragment?.let {
                    it.findNavController().navigate(R.id.referralFragment)
                    return
                }
            } else if (fullAct.contains("/giftCard")) {
                fragment?.let {
                    it.findNavController().navigate(R.id.giftCardListFragment)
                    return
                }
            } else if (fullAct.contains("/offer")) {
                fragment?.let {
                    val uri = Uri.parse(fullAct)
                    val paths = uri.pathSegments
                    val path = paths.first()
                    val test = path.split("-")
                    if (test.size == 2) {
                        val identifier = test[1]
                        it.findNavController().navigate(R.id.offersFragment, bundleOf("identifier" to identifier))
                        return
                    }
                }
            } else if (fullAct.contains("/wallet")) {
                fragment?.let {
                    val uri = Uri.parse(fullAct)
                    val paths = uri.pathSegments


                    val path = paths.first()
                    val test = path.split("-")
                    if (test.size == 2) {
                        val identifier = test[1]
                        it.findNavController().navigate(R.id.walletFragment, bundleOf("identifier" to identifier))
                        return
                    }
                }
            }

            val parts = fullAct.split("://")
            if (parts[0] == "dabdoobapp") {
                val split = parts[1].split("share/")

                if (split.size > 1) {
                    fragment?.let {
                        // replace rewrites every occurrence of "dabdoobapp" in the string, not
                        // only the one in the scheme.
                        UniversalLinkHandler.handleLink(fragment, fullAct.replace("dabdoobapp","https"), title = title)
                    }
                } else {
                    // An explicit view takes priority over the fragment's view. If neither is
                    // present, nothing is handled.
                    var rootView: View? = null
                    if (view == null) {
                        fragment?.let { rootView = fragment.view }
                    } else {
                        rootView = view
                    }

                    rootView?.let {
                        DeepLnkHandler.handleDeepLink(
                            it, fullAct, title, page, slug, entity, getUrlAct
                        ) {
                            // This fallback is passed to the deep link handler and sends the link
                            // on as an https universal link.
                            val replace = fullAct.replace("dabdoobapp", "https")

                            // Without a fragment, the one that holds the view is used.
                            UniversalLinkHandler.handleLink(fragment ?: FragmentManager.findFragment<Fragment>(it), replace, title)

                        }
                    }
                }
            } else {
                // A link with any other scheme goes to the universal link handler unchanged, but
                // only when a fragment is present.
                fragment?.let {
                    UniversalLinkHandler.handleLink(fragment, fullAct, title)
                }
            }
        } catch (e: Exception) {
            Log.d("-----<><><>", e.message.toString())
        }
    }

}
