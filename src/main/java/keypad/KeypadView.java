package keypad;

import android.app.Activity;

import com.samsung.android.wear.calculator.R;

import analytics.EventLogger;
import app.toast.MessageSink;

/**
 * The unit converter's value keypad. It adds a sign key, and every key is reported.
 */
public class KeypadView extends KeypadBase {
    private static final int[] KEYS = {
            R.id.converter_keypad_btn_00, R.id.converter_keypad_btn_01, R.id.converter_keypad_btn_02,
            R.id.converter_keypad_btn_03, R.id.converter_keypad_btn_04, R.id.converter_keypad_btn_05,
            R.id.converter_keypad_btn_06, R.id.converter_keypad_btn_07, R.id.converter_keypad_btn_08,
            R.id.converter_keypad_btn_09, R.id.converter_keypad_btn_dot,
            R.id.converter_keypad_btn_backspace, R.id.converter_keypad_btn_clear,
            R.id.converter_keypad_btn_done, R.id.converter_keypad_btn_plus_minus
    };

    public KeypadView(Activity activity, MessageSink sink) {
        super(activity, sink, KEYS);
    }

    @Override
    void onKey(int id) {
        EventLogger.logConverterEvent(id);
    }

    /**
     * The sign key is usable only where the amount may be negative.
     */
    public void setNegativeAllowed(boolean allowed) {
        setKeyEnabled(PLUS_MINUS, allowed);
    }

    public void setBackspaceEnabled(boolean enabled) {
        setKeyEnabled(BACKSPACE, enabled);
    }
}
