/*
 * Constant layout resource ids, inlined at each use as compile-time constants.
 */
package app.scanner;

public final class LayoutResIds {
  public static final int layoutA = 2131558598;
  public static final int layoutB = 2131558599;
}
