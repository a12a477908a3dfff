/*
 * Builds the notification settings list and sends email subscription changes to a repository.
 * loadSubscriptionStatus asks for the subscription status. SubscriptionStatusCallback.onError
 * stores the failure in lastException, which is read after the call returns to pick the email
 * item's click state and is then cleared. So the email state is right only if onError has run by
 * the time getSubscriptionStatus returns. updateNotificationStatus sends only email changes: it
 * posts success itself, while UpdateStatusCallback posts a reverted status on failure, both
 * through statusLiveData.
 */
package com.lanrevan.dabdoob.presenter.ui.notificationCenter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.LoadingCallback
import app.common.LoadingViewModel
import app.notification.model.NotificationDataModel
import app.notification.model.NotificationStatus
import com.lanrevan.dabdoob.OneSignalHandler
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.type.LoadingType
import com.lanrevan.dabdoob.network.NoConnectivityException
import com.lanrevan.dabdoob.network.ShowErrorException
import com.lanrevan.dabdoob.network.model.response.subscription.Subscription
import com.lanrevan.dabdoob.network.model.response.subscription.SubscriptionStatus
import com.lanrevan.dabdoob.network.model.response.subscription.UpdateSubscription
import com.lanrevan.dabdoob.network.repository.repo.subscription.SubscriptionRepository
import com.lanrevan.dabdoob.presenter.ui.notificationCenter.dataModel.NotificationClickState
import com.lanrevan.dabdoob.presenter.ui.notificationCenter.dataModel.NotificationType
import kotlinx.coroutines.launch

class NotificationCenterViewModel(
    private val subscriptionRepository: SubscriptionRepository,
    private val preferences: Preferences
) : LoadingViewModel() {

    // Error of the last status request; decides the click state of the email item
    private var lastException: Exception? = null

    /**
     * Holds the app item for every user, followed by the email item only when the user is logged
     * in.
     */
    val notifications = MutableLiveData<List<NotificationDataModel>>()
    val statusLiveData = MutableLiveData<NotificationStatus>()

    fun loadSubscriptionStatus() {
        viewModelScope.launch {
            val result =
                subscriptionRepository.getSubscriptionStatus(
                    SubscriptionStatusCallback()
                )
            // Null when there is no result or its data is not a Subscription, so the email item's
            // enabled flag falls back to false.
            val data = (result?.data as? Subscription)?.map()


            val notificationStatuses = arrayListOf<NotificationDataModel>()
            if (preferences.isLogin()) {
                // Branch order matters: a 400 ShowErrorException must be caught before the general
                // ShowErrorException branch. For example, code 400 gives CURRENTLY_NOT_AVAILABLE,
                // 404 gives SUBSCRIPTION_NOT_FOUND, and no stored error gives AVAILABLE.
                val state = when {
                    lastException is NoConnectivityException -> {
                        NotificationClickState.CONNECTIVITY_NOT_AVAILABLE
                    }
                    (lastException as? ShowErrorException)?.code == 400 -> {
                        NotificationClickState.CURRENTLY_NOT_AVAILABLE
                    }
                    lastException is ShowErrorException -> {
                        NotificationClickState.SUBSCRIPTION_NOT_FOUND
                    }
                    else -> NotificationClickState.AVAILABLE
                }
                // The app item is always AVAILABLE; the computed state applies only to the email
                // item.
                notificationStatuses.add(
                    NotificationDataModel(
                        IconProvider.settingNotificationIcon,
                        StringProvider.appNotifications,
                        NotificationStatus(NotificationType.APP, NotificationClickState.AVAILABLE, OneSignalHandler.isPushOptedIn())
                    )
                )
                notificationStatuses.add(
                    NotificationDataModel(
                        IconProvider.emailIcon,
                        StringProvider.emailNotifications,
                        NotificationStatus(NotificationType.EMAIL, state, data?.email?.enabled ?: false)
                    )
                )
            } else {
                val state = NotificationClickState.AVAILABLE
                notificationStatuses.add(
                    NotificationDataModel(
                        IconProvider.settingNotificationIcon, StringProvider.appNotifications,
                        NotificationStatus(NotificationType.APP, state, OneSignalHandler.isPushOptedIn())
                    )
                )
            }
            // Cleared so that a later load with no error does not reuse this failure's click
            // state.
            lastException = null
            notifications.postValue(notificationStatuses)
        }
    }

    fun updateNotificationStatus(status: NotificationStatus) {
        viewModelScope.launch {
            // Because the elvis sits inside the else branch, any non-EMAIL type ends the coroutine
            // here, and nothing reaches the repository.
            val statusRequest =
                if (status.type == NotificationType.EMAIL) UpdateSubscription(
                    SubscriptionStatus(
                        status.enabled
                    )
                ) else null ?: return@launch
            val result =
                subscriptionRepository.updateSubscriptionStatus(
                    UpdateStatusCallback(status),
                    statusRequest
                )
            // Only a meta code of 200 counts as success; any other result posts nothing from here
            // and leaves failure handling to the callback.
            if (result?.meta?.code == 200) statusLiveData.postValue(
                status.copy(clickState = NotificationClickState.AVAILABLE)
            )
        }
    }

    inner class SubscriptionStatusCallback : LoadingCallback {
        override fun showLoading() {
            this@NotificationCenterViewModel.showLoading()
        }

        override fun onError(exception: Exception) {
            loadingState.postValue(LoadingType.HIDE_LOADING)
            // Only these two exception types are recorded and reported; any other exception just
            // hides the loading indicator.
            if (exception is ShowErrorException || exception is NoConnectivityException) {
                lastException = exception
                // A 400 is still stored for the click state, but its message is not passed to
                // errorHandler.
                if ((exception as? ShowErrorException)?.code == 400) return
                exception.localizedMessage?.let {
                    errorHandler?.invoke(
                        it,
                        if (exception is ShowErrorException) exception.code else 0
                    )
                }
            }
        }

        override fun onSuccess() {
            this@NotificationCenterViewModel.onSuccess()
        }
    }

    /**
     * backupStatus is the status that was requested, used to revert the toggle if the update
     * fails.
     */
    inner class UpdateStatusCallback(private val backupStatus: NotificationStatus) : LoadingCallback {
        override fun showLoading() {
            this@NotificationCenterViewModel.showLoading()
        }

        override fun onError(exception: Exception) {
            loadingState.postValue(LoadingType.HIDE_LOADING)
            if (exception is ShowErrorException || exception is NoConnectivityException) {
                exception.localizedMessage?.let {
                    errorHandler?.invoke(
                        it,
                        if (exception is ShowErrorException) exception.code else 0
                    )
                }
            }
            // Defaults to UNKNOWN_NOT_AVAILABLE, so a 400 or 401 and other exception types keep
            // this state.
            var state = NotificationClickState.UNKNOWN_NOT_AVAILABLE
            if (exception is NoConnectivityException) state =
                NotificationClickState.CONNECTIVITY_NOT_AVAILABLE
            // The comparison applies to (code ?: 0); e.g. 404 gives SUBSCRIPTION_NOT_FOUND, and a
            // null code becomes 0 and stays unchanged.
            if ((exception as? ShowErrorException)?.code ?: 0 > 401) state =
                NotificationClickState.SUBSCRIPTION_NOT_FOUND
            // Flips enabled back to undo the toggle: a request with enabled = true is posted with
            // enabled = false along with the error state.
            statusLiveData.postValue(backupStatus.copy(clickState = state, enabled = !backupStatus.enabled))
        }

        override fun onSuccess() {
            this@NotificationCenterViewModel.onSuccess()
        }
    }

}
