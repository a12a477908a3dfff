/*
 * Stores flags per app id in concurrent maps keyed by flag name; each set replaces an app's whole
 * group, and get reads it back as a list.
 */
package app.featureflags

import java.util.concurrent.ConcurrentHashMap

class GateKeeperCache {

    private val gateKeepers =
        ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

    fun getGateKeepers(appId: String): List<GateKeeper>? {
        return gateKeepers[appId]?.map { it.value }
    }

    fun setGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        // When two entries share a name, the last one is kept.
        gateKeepers[appId] = ConcurrentHashMap<String, GateKeeper>().apply {
            gateKeeperList.forEach {
                set(it.name, it)
            }
        }
    }

}
