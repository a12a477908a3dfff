/*
 * Constant string resource ids, inlined at each use as compile-time constants.
 */
package app.scanner;

public final class StringResIds {
  public static final int stringA = 2132017530;
  public static final int stringB = 2132017531;
  public static final int stringC = 2132017532;
}
