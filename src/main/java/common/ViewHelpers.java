package common;

import db.EventTracker;

import io.reactivex.ObservableEmitter;
import io.reactivex.SingleEmitter;

/**
 * Emits to an emitter only while its subscriber is still there, so a late result after disposal
 * is dropped instead of going to the global error handler.
 */
public class ViewHelpers {
    private static final ViewHelpers instance = new ViewHelpers();

    public static ViewHelpers getInstance() {
        return instance;
    }

    /**
     * Ready once the SDK has its configuration, which the backend calls need.
     */
    public boolean isReady() {
        return EventTracker.getInstance().isInitialized();
    }

    public static <T> void emitNext(ObservableEmitter<T> emitter, T value) {
        if (!emitter.isDisposed()) {
            emitter.onNext(value);
        }
    }

    public static <T> void emitComplete(ObservableEmitter<T> emitter) {
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    public static <T> void emitError(ObservableEmitter<T> emitter, Throwable error) {
        emitter.tryOnError(error);
    }

    public static <T> void emitSuccess(SingleEmitter<T> emitter, T value) {
        if (!emitter.isDisposed()) {
            emitter.onSuccess(value);
        }
    }

    public static <T> void emitError(SingleEmitter<T> emitter, Throwable error) {
        emitter.tryOnError(error);
    }
}
