package app.calc.input;

/**
 * Read and write access to a single boolean open state.
 */
public interface OpenStateCallback {
    boolean isOpen();

    void setOpen(boolean value);
}
