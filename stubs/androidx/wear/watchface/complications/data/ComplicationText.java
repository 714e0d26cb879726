// Stand-in for the watch-face complications data library, which no registry serves: a
// complication text.
package androidx.wear.watchface.complications.data;

public interface ComplicationText {
    CharSequence getText();
}
