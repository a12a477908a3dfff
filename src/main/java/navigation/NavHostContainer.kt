/*
 * Frame that hosts the app's navigation graph in a NavHostFragment and routes deep-link intents to
 * a navigation screen. The constructor creates the fragment, sets its shared-axis transitions and
 * attaches it to this view. handleIntent waits for the next pre-draw of this view before
 * navigating. The context must be a BaseActivity, otherwise the cast in setupNavHost throws.
 */
package navigation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.doOnPreDraw
import androidx.navigation.fragment.NavHostFragment
import app.media.slideNavOptions
import app.navigation.NavigationFragmentArgs
import app.navigation.NavigationHelper
import com.google.android.material.transition.MaterialSharedAxis
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.base.BaseActivity
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.protocol.Message

@SuppressLint("ViewConstructor")
class NavHostContainer(context: Activity) : FrameLayout(context) {

    lateinit var fragment: NavHostFragment

    init {
        this.setupNavHost()
    }


    fun handleIntent(intent: Intent?, onCreate: Boolean){
        doOnPreDraw {
            intent?.data?.also { data ->
                try {
                    NavigationHelper.findNavController(this).navigate(
                        R.id.navigationFragment,
                        NavigationFragmentArgs(data.toString(),false).toBundle(),
                        context.slideNavOptions(true,R.id.navigation).build()
                    )

                }catch (e: Exception){
                    // Report the failed navigation together with the intent and fragment state
                    try {
                        val event = SentryEvent()
                        val message = Message()
                        // The report carries the exception message, whether the call came from
                        // onCreate, the intent URI and the fragment's lifecycle state. Any failure
                        // while reporting is swallowed.
                        val fragmentState = if (this::fragment.isInitialized) fragment.lifecycle.currentState.toString() else "Not Initialized"

                        message.setMessage("${e.message ?: ""} OnCreate: $onCreate IntentData: $data Fragment Life Cycle: $fragmentState")
                        event.setMessage(message)
                        Sentry.captureEvent(event)
                    }catch (e: Exception){

                    }
                }
            }
        }
    }


    private fun setupNavHost() {

        // A generated id is needed because the fragment transaction places the fragment into the
        // view with this id.
        id = View.generateViewId()
        fragment = NavHostFragment.create(R.navigation.navigation)

        val enterTransition = MaterialSharedAxis(MaterialSharedAxis.Z,true).apply {
            duration = 500
        }
        fragment.exitTransition = enterTransition

        val enterTransitionReverse = MaterialSharedAxis(MaterialSharedAxis.Z,false).apply {
            duration = 500
        }
        fragment.reenterTransition = enterTransitionReverse


        // The transaction is skipped once the activity's state is saved, since committing at that
        // point would throw. In that case the fragment is created but never attached.
        if ((context as BaseActivity).supportFragmentManager.isStateSaved().not()){
            (context as BaseActivity).supportFragmentManager
                .beginTransaction()
                .replace(id,fragment)
                .setPrimaryNavigationFragment(fragment)
                .commit()
        }
    }
}
