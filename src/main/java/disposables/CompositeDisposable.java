package disposables;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.OpenHashSet;

/**
 * Once disposed, it holds nothing: later adds dispose their argument at once. The set is created
 * on the first add.
 */
public final class CompositeDisposable implements Disposable, DisposableContainer {
    OpenHashSet<Disposable> observers;

    volatile boolean disposed;

    @Override
    public boolean delete(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "disposables is null");
        // The volatile check skips locking after disposal; the re-check under the lock covers a
        // dispose that happens in between.
        if (!disposed) {
            synchronized (this) {
                if (disposed) {
                    return false;
                }

                OpenHashSet<Disposable> set = observers;
                if (set == null || !set.remove(disposable)) {
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Adds a new {@link Disposable} to this {@code CompositeDisposable} if the
     * {@code CompositeDisposable} is not yet disposed. If the
     * {@code CompositeDisposable} is disposed, {@code disposable} will be disposed.
     *
     * @param disposable the disposable to add, not null
     * @return {@code true} if successful, {@code false} if this {@code CompositeDisposable}
     * has been disposed
     */
    @Override
    public boolean add(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "disposable is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    OpenHashSet<Disposable> set = observers;
                    if (set == null) {
                        set = new OpenHashSet<>();
                        observers = set;
                    }
                    set.add(disposable);
                    return true;
                }
            }
        }

        // Reached only after disposal, so a late addition is released instead of leaked.
        disposable.dispose();
        return false;
    }

    /**
     * Atomically removes the given Disposable from the container and
     * dispose it if the remove was successful.
     *
     * @param disposable the disposable to remove and dispose, not null
     * @return {@code true} if the operation was successful
     */
    @Override
    public boolean remove(Disposable disposable) {
        // Disposing only after a successful remove means a missing or already removed disposable
        // is left alone.
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    /**
     * Every member is disposed even if some throw. Fatal errors propagate at once; one error is
     * rethrown, several become a CompositeException.
     */
    void disposeAll(OpenHashSet<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        for (Object o : set.keys()) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable) o).dispose();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(ex);
                }
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow((Throwable) errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        OpenHashSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // The set is detached under the lock and disposed outside it, so disposal callbacks
            // never run while this monitor is held.
            disposed = true;
            set = observers;
            observers = null;
        }

        disposeAll(set);
    }
}
