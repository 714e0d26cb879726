/*
 * Thin wrapper over a private SharedPreferences file chosen by name, with typed getters and
 * setters for boolean, int and string values.
 */
package analytics;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    private final SharedPreferences prefs;

    /**
     * Uses the application context, so holding this object does not keep an activity alive.
     */
    private Preferences(Context context, String name) {
        this.prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static Preferences open(Context context, String name) {
        return new Preferences(context, name);
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return this.prefs.getBoolean(key, false);
    }

    public int getInt(String key, int defaultValue) {
        return this.prefs.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply saves to disk in the background, while the new value is visible to later reads
        // straight away. Each put opens and commits its own editor.
        this.prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        this.prefs.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        this.prefs.edit().putString(key, value).apply();
    }
}
