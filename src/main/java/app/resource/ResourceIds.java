/*
 * Holds one layout resource id, set in a static initializer.
 */
package app.resource;

public final class ResourceIds {
    public static final int layoutId;

    static {
        layoutId = 2131362217;
    }
}
