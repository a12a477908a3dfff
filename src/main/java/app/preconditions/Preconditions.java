package app.preconditions;

import java.util.Objects;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;
import org.checkerframework.dataflow.qual.Pure;

/**
 * Simple static methods to be called at the start of your own methods to verify code invariants,
 * largely useful for enforcing contracts.
 */
public final class Preconditions {
  /**
   * Returns its argument so the check can be used inline; a null value throws
   * NullPointerException.
   */
  @EnsuresNonNull("#1")
  @Pure
  public static <T> T checkNotNull(T value) {
    return Objects.requireNonNull(value);
  }

  /**
   * Both checks throw without a message, so callers get no detail text.
   */
  @Pure
  public static void checkArgument(boolean invariant) {
    if (!invariant) {
      throw new IllegalArgumentException();
    }
  }

  @Pure
  public static void checkState(boolean invariant) {
    if (!invariant) {
      throw new IllegalStateException();
    }
  }
}
