/*
 * One public int constant whose value readers inline at compile time.
 */
package resourceids;

public final class StringIds {
    public static final int stringId = 2131755122;
}
