/*
 * Forwards tagged messages to a replaceable sink while holding one lock, so calls made through log
 * never overlap; the default sink writes them as Android warnings.
 */
package app.preconditions;

import android.util.Log;

import org.checkerframework.dataflow.qual.Pure;

/**
 * Simple logging facility that forwards warnings to a replaceable sink.
 */
public final class Logger {
  public interface LogSink {
    LogSink DEFAULT = Log::w;

    void print(String tag, String message);
  }

  private static final Object lock = new Object();
  private static LogSink sink = LogSink.DEFAULT;
  private static int logLevel;

  @Pure
  public static void log(String tag, String message) {
    synchronized (lock) {
      if (logLevel <= 2) {
        sink.print(tag, message);
      }
    }
  }
}
