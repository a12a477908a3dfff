package flags;

/**
 * Marker interface; it declares no members.
 */
public interface CartIconView {
}
