// Stand-in for the watch-face complications data library, which no registry serves: the
// kinds of small image.
package androidx.wear.watchface.complications.data;

public enum SmallImageType {
    ICON
}
