/*
 * Filters log messages against a fixed minimum Level and passes the rest to the subclass's log.
 */
package logging

import org.koin.core.logger.Level

abstract class AbstractLogger(private var level: Level) {

    private fun isEnabledFor(level: Level): Boolean {
        // Relies on Level's ordering: a logger built with INFO drops DEBUG messages and passes
        // INFO and ERROR.
        return this.level <= level
    }

    private fun logIfEnabled(level: Level, msg: String) {
        if (isEnabledFor(level)) {
            log(level, msg)
        }
    }

    abstract fun log(level: Level, msg: String)


    fun debug(msg: String) {
        logIfEnabled(Level.DEBUG, msg)
    }

    fun error(msg: String) {
        logIfEnabled(Level.ERROR, msg)
    }

    fun info(msg: String) {
        logIfEnabled(Level.INFO, msg)
    }

    fun isLoggable(lvl: Level): Boolean {
        return level <= lvl
    }

    /**
     * msg is only invoked when the level passes, so costly strings are not built for dropped
     * messages.
     */
    fun logLazy(lvl: Level, msg: () -> String) {
        if (isLoggable(lvl)) {
            logIfEnabled(lvl, msg())
        }
    }
}
