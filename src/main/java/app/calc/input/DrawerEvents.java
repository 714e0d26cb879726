/*
 * Declares callbacks for an action key, loaded separators, added history and open-state changes.
 */
package app.calc.input;

public interface DrawerEvents {
    void onAction(String action);

    void onSeparatorsLoaded();

    void onHistoryAdded();

    void onStateChanged(boolean opened);
}
