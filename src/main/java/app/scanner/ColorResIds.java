/*
 * Constant color resource ids, inlined at each use as compile-time constants.
 */
package app.scanner;

public final class ColorResIds {
  public static final int colorA = 2131100716;
  public static final int colorB = 2131100717;
  public static final int colorC = 2131100720;
  public static final int colorD = 2131100721;
}
