/*
 * Builds a ProjectConfig from the build type and fixed package, version and build values, then
 * hands it to the shared EventTracker. The check and the initialize call run under the tracker
 * instance's lock, so concurrent callers cannot both initialize.
 */
package app.format

import app.common.AppUtils
import db.EventTracker
import db.ProjectConfig

// Initializes the tracker once with the app's configuration.
object AppRegistrar {
    private const val BUILD_COUNTER = 16780

    fun register() {
        synchronized(EventTracker.getInstance()) {
            // When the tracker already reports itself initialized, nothing is built and no setting
            // changes.
            if (!EventTracker.getInstance().isInitialized()) {
                val registrationConfig = ProjectConfig(
                    !AppUtils.isStageBuild(),
                    AppUtils.isStageBuild(),
                    "com.example.android",
                    "4.3.1",
                    BUILD_COUNTER
                )

                registrationConfig.setConfigValue(46)

                EventTracker.getInstance().initialize(registrationConfig)
            }
        }
    }
}
