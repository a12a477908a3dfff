/*
 * Contract for a suspending background run plus a nullable Long scheduling value.
 */
package app.background

interface BackgroundSchedule {
    suspend fun backgroundRun()
    fun getScheduleBackgroundRunIn(): Long?
}
