package io.sentry;

import java.util.Locale;

/**
 * Utility class for working with {@link MeasurementUnit}s.
 */
public final class MeasurementUnitUtils {

  /**
   * Returns the name of the {@code unit} in lowercase.
   *
   * @param unit Measurement unit with a literal name
   * @return lowercased name of the measurement unit
   */
  public static String unitName(MeasurementUnit unit) {
    // Locale.ROOT keeps the result independent of the device locale, e.g. no dotless i under
    // Turkish rules.
    return unit.name().toLowerCase(Locale.ROOT);
  }
}
