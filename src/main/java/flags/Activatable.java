package flags;

/**
 * Contract for objects whose active state can be set and read.
 */
public interface Activatable {
    public void setActive(boolean isActive);

    public boolean isActive();
}
