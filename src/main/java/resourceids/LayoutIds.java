/*
 * One compile-time int constant that compiled callers copy inline.
 */
package resourceids;

public final class LayoutIds {
    public static final int layoutId = 2131558450;
}
