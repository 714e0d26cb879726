/*
 * Callback pair that signals when a scroll begins and when it ends.
 */
package androidx.picker.widget;

public interface ScrollListener {
    void onScrollStart();
    void onScrollEnd();
}
