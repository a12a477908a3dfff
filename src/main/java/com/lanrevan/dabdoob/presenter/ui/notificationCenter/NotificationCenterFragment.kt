/*
 * Runs the notification settings screen. It builds a NotificationSettingsView, reloads
 * subscription status through the view model on every start, and routes each switch toggle by its
 * type. Email toggles go to the view model, with a confirmation sheet first when one is being
 * turned off. App toggles call OneSignalHandler.promptForPushNotifications and then store the
 * result in preferences, the push setting and event tracking. The isWarningShown flag and the
 * dialog field are shared by the toggle handler, the sheet's dismiss listener and onPause.
 */
package com.lanrevan.dabdoob.presenter.ui.notificationCenter

import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.dabdoob.OneSignalHandler
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.presenter.ui.notificationCenter.dataModel.NotificationClickState
import com.lanrevan.dabdoob.presenter.ui.notificationCenter.dataModel.NotificationType
import ui.notification.settings.DisableNotificationView
import ui.notification.settings.NotificationSettingsView
import app.notification.model.NotificationStatus
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.common.LoadingViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.tracking.UserEventTracker
import app.ui.feedback.BottomSheetFactory

class NotificationCenterFragment : BaseFragment() {
    /**
     * True while the disable warning sheet is open, so a second email off-toggle goes straight to
     * the view model instead of opening another sheet.
     */
    private var isWarningShown: Boolean = false
    private val notificationViewModel: NotificationCenterViewModel by viewModel()
    private lateinit var fragmentView: NotificationSettingsView
    private val preferences: Preferences by inject()
    private var dialog: BottomSheetDialog? = null


    override fun createViewModel(): LoadingViewModel = notificationViewModel

    override fun createContentView(): View {
        // Retry reruns the same status load that onStart triggers.
        setRetryAction { notificationViewModel.loadSubscriptionStatus() }
        fragmentView = NotificationSettingsView(requireContext())
        // Types other than EMAIL and APP fall into the empty else branch and are ignored.
        fragmentView.onSwitchCheckChanged = { checkData ->

            when (checkData.type) {
                NotificationType.EMAIL -> handleCheckStatus(checkData)

                NotificationType.APP -> onAppNotificationCheckChanged(checkData)

                else -> {

                }
            }
        }

        return fragmentView
    }

    override fun onPause() {
        // Dismissing here fires the sheet's dismiss listener, which either sends the pending email
        // change or switches the item back on.
        dialog?.dismiss()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        setLoadingVisible(true)
        // onStart can run several times for the same view, so old observers are removed first to
        // avoid duplicate callbacks.
        removeObservers()
        observeViewModel()
        notificationViewModel.loadSubscriptionStatus()
    }

    private fun observeViewModel() {
        notificationViewModel.notifications.observe(viewLifecycleOwner, { it ->
            setLoadingVisible(false)
            fragmentView.setItems(it)
        })

        notificationViewModel.statusLiveData.observe(viewLifecycleOwner, { data ->
            fragmentView.updateStatus(data)
        })

    }

    private fun onAppNotificationCheckChanged(checkData: NotificationStatus) {
        if (checkData.enabled) {
            if (!(NotificationManagerCompat.from(requireContext()).areNotificationsEnabled())) {
                // System notifications are off: switch the item back off after a short delay
                viewLifecycleOwner.lifecycleScope.launch {
                    delay(200)
                    fragmentView.updateStatus(checkData.copy(enabled = false))
                }
            }

            // The prompt runs even when the system check above failed. Its callback result sets
            // the switch and, only when true, saves the state. With false, the switch shows off
            // and the stored state is left as it was.
            viewLifecycleOwner.lifecycleScope.launch {
                OneSignalHandler.promptForPushNotifications(true) {
                    if (it) {
                        applyNotificationState(true)
                    }
                    fragmentView.updateStatus(checkData.copy(enabled = it))
                }
            }
        } else {
            // Turning off is applied at once, with no prompt.
            applyNotificationState(false)
        }
    }

    private fun handleCheckStatus(checkData: NotificationStatus) {
        when (checkData.clickState) {
            // These states drop the toggle without updating the view model or the switch.
            NotificationClickState.CURRENTLY_NOT_AVAILABLE,
            NotificationClickState.SUBSCRIPTION_NOT_FOUND -> {

            }

            else -> {
                // Only a disable while no sheet is open asks for confirmation. Enables are sent
                // directly.
                if (!checkData.enabled && !isWarningShown) {
                    showWarningDialog(checkData)
                } else {
                    notificationViewModel.updateNotificationStatus(checkData)
                }
            }
        }

    }

    private fun removeObservers() {
        notificationViewModel.notifications.removeObservers(viewLifecycleOwner)
        notificationViewModel.statusLiveData.removeObservers(viewLifecycleOwner)
    }

    private fun showWarningDialog(checkData: NotificationStatus) {
        // Both buttons only dismiss the sheet. This flag, read in the dismiss listener, is the one
        // thing that tells confirm apart from cancel.
        var isConfirmButtonClicked = false
        val dialogView = DisableNotificationView(requireContext(), {
            isConfirmButtonClicked = true
            dialog?.dismiss()

        }, {
            dialog?.dismiss()
        })
        isWarningShown = true
        // On cancel or swipe-away the switch is set back on. On confirm the disable is sent to the
        // view model.
        dialog = BottomSheetFactory.showSheet(requireContext(), dialogView)?.also { it.setOnDismissListener {
            isWarningShown = false
            if (isConfirmButtonClicked) {
                notificationViewModel.updateNotificationStatus(checkData)
            } else {
                fragmentView.updateStatus(checkData.copy(enabled = true))
            }
        } }


    }

    private fun applyNotificationState(isChecked: Boolean) {
        preferences.setNotificationState(isChecked)
        // The argument is inverted: for isChecked false, disablePush receives true.
        OneSignalHandler.disablePush(!isChecked)
        UserEventTracker.trackProfileNotification(if (isChecked)
            ActionType.ENABLE
        else ActionType.DISABLE)
    }

    companion object
}
