/*
 * Two fixed integer resource identifiers held as compile-time constants.
 */
package app.resources;

public final class ResIds {
    public static final int firstResId = 2131558473;
    public static final int secondResId = 2131558474;
}
