/*
 * Contract for something that can be disposed and queried for disposal.
 */
package disposables;

public interface Disposable {
    void dispose();

    boolean isDisposed();
}
