/*
 * Final marker class implementing Flag with no members of its own.
 */
package flags;

public final class EmptyFlag implements Flag
{

}
