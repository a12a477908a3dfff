/*
 * Contract for running or cancelling background services and flagging job rescheduling.
 */
package app.background

interface BackgroundJobs {
    fun cancelRunBackgroundServices(): Boolean
    var needsJobReschedule: Boolean
    suspend fun runBackgroundServices()
}
