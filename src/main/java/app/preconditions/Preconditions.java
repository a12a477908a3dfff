package app.preconditions;

import java.util.Objects;

/**
 * Simple static methods to be called at the start of your own methods to verify code invariants,
 * largely useful for enforcing contracts.
 */
public final class Preconditions {
  /**
   * Returns its argument so the check can be used inline; a null value throws
   * NullPointerException.
   */
  public static <T> T checkNotNull(T value) {
    return Objects.requireNonNull(value);
  }

  /**
   * Both checks throw without a message, so callers get no detail text.
   */
  public static void checkArgument(boolean invariant) {
    if (!invariant) {
      throw new IllegalArgumentException();
    }
  }

  public static void checkState(boolean invariant) {
    if (!invariant) {
      throw new IllegalStateException();
    }
  }
}
