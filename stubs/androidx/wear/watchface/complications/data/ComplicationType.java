// Stand-in for the watch-face complications data library, which no registry serves: the
// complication types. RANGED_VALUE is one the calculator does not serve.
package androidx.wear.watchface.complications.data;

public enum ComplicationType {
    SHORT_TEXT,
    LONG_TEXT,
    RANGED_VALUE,
    MONOCHROMATIC_IMAGE,
    SMALL_IMAGE
}
