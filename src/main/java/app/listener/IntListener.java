/*
 * Callback that receives an integer value each time it changes.
 */
package app.listener;

public interface IntListener {
    void onValueChanged(int value);
}
