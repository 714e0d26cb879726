/*
 * One compile-time int constant, inlined wherever it is read.
 */
package resourceids;

public final class DimenIds {
    public static final int dimenId = 2131362152;
}
