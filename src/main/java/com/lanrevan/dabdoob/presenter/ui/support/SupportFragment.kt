/*
 * Sets up the Zendesk chat from two values in the encrypted config and shows the support screen.
 * If either value is missing, the fragment navigates back instead.
 */
package com.lanrevan.dabdoob.presenter.ui.support

import android.view.View
import androidx.navigation.fragment.findNavController
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.provider.EncryptedConfigProvider
import app.common.LoadingViewModel
import org.koin.android.ext.android.get
import app.ui.support.SupportScreen
import zendesk.chat.Chat

class SupportFragment: BaseFragment() {
    private var supportView: SupportScreen? = null
    private val configProvider by lazy { get<EncryptedConfigProvider>() }

    override fun createViewModel() = LoadingViewModel()
    override fun createContentView(): View {
        val appId = configProvider.zendeskAppId
        // The account key is read only when an app id exists, so one null check covers both
        // values.
        val accountKey = appId?.let { configProvider.zendeskAccountKey }
        if (appId!= null && accountKey!= null)
            Chat.INSTANCE.init(requireContext(), accountKey, appId)
        else {
            // Chat is not configured: leave the screen
            findNavController().navigateUp()
            // createContentView must still return a View, so an empty placeholder is returned
            // while navigating away.
            return View(requireContext())
        }
        setLoadingVisible(true)
        setRetryable(false)
        supportView = SupportScreen(requireContext())
        // The property was assigned on the line above, so the non-null assertion holds.
        return supportView!!
    }

}
