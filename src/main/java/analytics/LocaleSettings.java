/*
 * Keeps number-formatting state for the whole app in static fields and offers helpers around it.
 * That state covers the separators, euro mode loaded from preferences, and the keypad page flag.
 * Cursor arithmetic counts digits while skipping grouping separators and line breaks, and it reads
 * the current grouping separator, so its results change once initSeparators has run. The other
 * members are small platform helpers for keyboards, haptics and SDK checks, plus a callback that
 * refuses every action mode.
 */
package analytics;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Process-wide separator, keypad page and euro state. The getters return the ',' and '.' defaults
 * until initSeparators runs.
 */
public class LocaleSettings {
    private static final String TAG = "LocaleSettings";
    public static boolean enabled = false;
    private static boolean euroMode = false;
    private static boolean firstKeypadPage = true;
    /**
     * This stays 0 until initSeparators sets it from the France locale.
     */
    private static char frenchGroupingSeparator = 0;
    private static char groupingSeparator = ',';
    private static char decimalSeparator = '.';
    public static int maxDecimals = 2;

    /**
     * Returning false from onCreateActionMode cancels the action mode, so a view given this
     * callback shows no selection menu.
     */
    public static ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }
    };

    public static boolean isHardwareKeyboard(Context context) {
        if (context == null || context.getResources() == null) {
            return false;
        }
        // No keys or an undefined keyboard gives false.
        if (context.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY || context.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_12KEY) {
            return true;
        }
        return false;
    }

    // Counts the characters from the given index on that are neither grouping separators nor line breaks.
    private static int countDigits(String expression, int endPosition) {
        int length = expression.length();
        int digitCount = 0;
        for (int index = endPosition; index < length; index++) {
            if (expression.charAt(index) != getGroupingSeparator() && expression.charAt(index) != '\n') {
                digitCount++;
            }
        }
        return digitCount;
    }

    public static char getDecimalSeparator() {
        return decimalSeparator;
    }

    /**
     * Maps a position in text to the matching position in expression by digit count. Example with
     * ',' grouping: text "1234" from index 1 holds 3 digits, and walking back 3 digits through
     * "1,234" lands at index 2, just before "234".
     */
    public static int countDigitsBefore(String text, String expression, int endPosition) {
        return trimToDigits(expression, countDigits(text, endPosition));
    }

    // Walks back from the end of the text past the given number of digits and returns the resulting position.
    private static int trimToDigits(String text, int numberOfDigits) {
        int position = text.length();
        int remainingDigits = numberOfDigits;
        // The walk stops at index 0 when the text has fewer digits than requested.
        while (remainingDigits > 0 && position != 0) {
            position--;
            if (text.charAt(position) != getGroupingSeparator() && text.charAt(position) != '\n') {
                remainingDigits--;
            }
        }
        // When the walk stops just after a line break, the position moves in front of that break.
        if (position > 0 && text.charAt(position - 1) == '\n') {
            position--;
        }
        return position;
    }

    public static boolean isFirstKeypadPage() {
        return firstKeypadPage;
    }

    public static boolean isEuroMode() {
        return euroMode;
    }

    public static void loadEuroMode(Context context) {
        Preferences preferences = Preferences.open(context, "backup_dsp");
        setEuroMode(preferences.getBoolean("euro_mode"));
        // Both branches override the stored value, so the final mode follows the locale alone. The
        // preference is rewritten only when it held true under ',' grouping with '.' decimals, and
        // any other pair turns euro mode on without saving it.
        if (DecimalFormatSymbols.getInstance().getGroupingSeparator() == ',' && DecimalFormatSymbols.getInstance().getDecimalSeparator() == '.') {
            if (isEuroMode()) {
                setEuroMode(false);
                preferences.putBoolean("euro_mode", false);
                return;
            }
            return;
        }
        setEuroMode(true);
    }

    public static boolean isImmutableFlagRequired() {
        // True on Android 12 (API level S) and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static void performHaptic(View view, int feedbackConstant) {
        try {
            view.performHapticFeedback(feedbackConstant);
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    public static void initSeparators() {
        // Arabic and Khmer format locales take the English separators ',' and '.', while every
        // other locale uses its own; the French grouping separator is loaded either way.
        if (!Locale.getDefault(Locale.Category.FORMAT).getLanguage().equals("ar") && !Locale.getDefault(Locale.Category.FORMAT).getLanguage().equals("km")) {
            groupingSeparator = DecimalFormatSymbols.getInstance().getGroupingSeparator();
            frenchGroupingSeparator = DecimalFormatSymbols.getInstance(Locale.FRANCE).getGroupingSeparator();
            decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
            return;
        }
        groupingSeparator = DecimalFormatSymbols.getInstance(Locale.ENGLISH).getGroupingSeparator();
        frenchGroupingSeparator = DecimalFormatSymbols.getInstance(Locale.FRANCE).getGroupingSeparator();
        decimalSeparator = DecimalFormatSymbols.getInstance(Locale.ENGLISH).getDecimalSeparator();
    }

    public static void setFirstKeypadPage(boolean firstPage) {
        firstKeypadPage = firstPage;
    }

    public static void setEuroMode(boolean euroModeEnabled) {
        euroMode = euroModeEnabled;
    }

    public static char getGroupingSeparator() {
        return groupingSeparator;
    }

    public static char getFrenchGroupingSeparator() {
        return frenchGroupingSeparator;
    }
}
