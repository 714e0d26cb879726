/*
 * Three compile-time int constants that readers inline when compiled.
 */
package resid;

public final class ResourceIds {
    public static final int firstId = 2131820860;
    public static final int secondId = 2131820874;
    public static final int thirdId = 2131820875;
}
