package app.calc.input;

/**
 * onStateChanged carries the new open state as a boolean.
 */
public interface DrawerEvents {
    void onAction(String action);

    void onClosed();

    void onOpened();

    void onStateChanged(boolean opened);
}
