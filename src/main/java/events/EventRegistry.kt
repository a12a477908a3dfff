package events

/**
 * Keeps the screens that take part in app events while they are shown. Registering twice keeps
 * one entry; unregistering an absent one does nothing.
 */
object EventRegistry {
    private val subscribers = LinkedHashSet<Any>()

    @Synchronized
    fun register(subscriber: Any) {
        subscribers.add(subscriber)
    }

    @Synchronized
    fun unregister(subscriber: Any) {
        subscribers.remove(subscriber)
    }
}
