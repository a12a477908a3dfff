/*
 * Contract for objects whose running state can be set and read.
 */
package flags;

public interface Runnable2 {
    public void setRunning(boolean isRunning);

    public boolean isRunning();
}
