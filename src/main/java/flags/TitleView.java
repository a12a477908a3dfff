/*
 * Final class that declares CartIconView and adds no members itself.
 */
package flags;

public final class TitleView implements CartIconView
{

}
