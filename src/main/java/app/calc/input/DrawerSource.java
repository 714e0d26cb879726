package app.calc.input;

/**
 * Data is exchanged as one String, and onEqual takes no arguments.
 */
public interface DrawerSource {
    void clearData();

    String getData();

    void onEqual();

    void setData(String str);
}
