package app.calc.input;

/**
 * Data is exchanged as one String, and onDrawerClosed takes no arguments.
 */
public interface DrawerSource {
    void clearData();

    String getData();

    void onDrawerClosed();

    void setData(String str);
}
