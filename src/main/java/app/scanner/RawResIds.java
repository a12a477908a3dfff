/*
 * Raw resource id of the beep sound that BeepManager.createPlayer opens.
 */
package app.scanner;

public final class RawResIds {
  public static final int beepSound = 2131951628;
}
