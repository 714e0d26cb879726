/*
 * Holds a single resource id as a compile-time integer constant.
 */
package app.extras;

public final class ResourceIds {
    public static final int resourceId = 2131362220;
}
