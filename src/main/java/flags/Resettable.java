/*
 * Contract for objects that can be reset through one no-argument method.
 */
package flags;

public interface Resettable {
    public void reset();
}
