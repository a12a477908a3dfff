// Stand-in for the outside event-tracking SDK's configuration (see EventTracker.kt beside it).
package db

class ProjectConfig(
    val isProduction: Boolean,
    val isStage: Boolean,
    val packageName: String,
    val versionName: String,
    val buildNumber: Int
) {
    /** The id the SDK's backend paths end with; the package name until the SDK is given one. */
    @JvmField
    var appId: String = packageName

    var configValue: Int = 0
        private set

    fun setConfigValue(value: Int) {
        configValue = value
    }
}
