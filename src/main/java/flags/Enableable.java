package flags;

/**
 * Contract exposing a read-only check of whether something is enabled.
 */
public interface Enableable {
    public boolean isEnabled();
}
