package bb;

/**
 * Holds one value that may be null.
 */
public class CartIconView<T> {
    private final T value;

    public CartIconView(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }
}
