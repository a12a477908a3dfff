/*
 * Gives view models a shared loading lifecycle: each LoadingCallback method posts a LoadingType to
 * loadingState, a single-event live data. Failures are also routed by exception type, to act for
 * login and to errorHandler for messages that can be shown.
 */
package app.common

import android.util.Log
import androidx.lifecycle.ViewModel
import app.callback.NoArgAction
import app.dispatch.DispatcherProvider
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.CountryList
import com.lanrevan.dabdoob.core.type.LoadingType
import com.lanrevan.dabdoob.network.LoginRequiredException
import com.lanrevan.dabdoob.network.NoConnectivityException
import com.lanrevan.dabdoob.network.ShowErrorException
import kotlinx.coroutines.CoroutineDispatcher

open class LoadingViewModel : ViewModel(), LoadingCallback {
    var dispatcher: CoroutineDispatcher = DispatcherProvider.dispatcher()
        private set
    val loadingState: SingleLiveEvent<LoadingType> = SingleLiveEvent()

    private val countryList: SingleLiveEvent<CountryList> = SingleLiveEvent()

    /**
     * Must be assigned before onError receives a LoginRequiredException; otherwise reading it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var act: NoArgAction

    /**
     * Receives the error text and a code, either the ShowErrorException code or 0 for lost
     * connectivity; while it is null such errors are dropped.
     */
    var errorHandler: ((String, Int) -> Unit)? = null

    override fun onError(exception: Exception) {
        Log.d("--->", "onError")

        // RETRY is posted for every exception, including those that neither branch below handles.
        loadingState.postValue(LoadingType.RETRY)

        if (exception is LoginRequiredException) {
            act.call()
        }

        if (exception is ShowErrorException || exception is NoConnectivityException) {
            // An exception without a localized message skips the handler entirely.
            exception.localizedMessage?.let {
                errorHandler?.invoke(
                    it,
                    if (exception is ShowErrorException) {
                        exception.code
                    } else {
                        0
                    }
                )
            }
        }
    }

    override fun showLoading() {
        // postValue lets these callbacks run off the main thread; observers get the value later on
        // the main thread.
        loadingState.postValue(LoadingType.SHOW_LOADING)
    }

    override fun onSuccess() {
        Log.d("--->", "onSuccess")
        loadingState.postValue(LoadingType.HIDE_LOADING)
    }
}
