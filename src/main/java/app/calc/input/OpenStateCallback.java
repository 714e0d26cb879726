package app.calc.input;

/**
 * The handle buttons' listener: deletes at the cursor, and shows the history list.
 */
public interface OpenStateCallback {
    boolean deleteAtCursor();

    void showHistory(boolean deletePending);
}
