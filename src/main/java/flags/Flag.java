package flags;

/**
 * Marks a type as a flag; it declares no members.
 */
public interface Flag {
}
