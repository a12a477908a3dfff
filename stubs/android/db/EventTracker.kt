// Stand-in for the outside event-tracking SDK that the app registers with at start (AppRegistrar);
// the SDK is not served by any registry. It only keeps the configuration it is given.
package db

class EventTracker private constructor() {

    var config: ProjectConfig? = null
        private set

    fun isInitialized(): Boolean = config != null

    fun initialize(config: ProjectConfig) {
        this.config = config
    }

    /** The app the SDK serves; its id is the configuration's appId. */
    class Current(@JvmField val id: String)

    fun getCurrent(): Current = Current(config?.appId ?: "")

    companion object {
        private val instance = EventTracker()

        @JvmStatic
        fun getInstance(): EventTracker = instance
    }
}
