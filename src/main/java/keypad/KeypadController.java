/*
 * Binds the tip screen's keys through KeypadBase, which turns a pressed view id into a key code by
 * its index in KEYS.
 */
package keypad;

import android.app.Activity;

import com.samsung.android.wear.calculator.R;

import app.toast.MessageSink;

/**
 * The tip calculator's bill keypad.
 */
public class KeypadController extends KeypadBase {
    /**
     * Fourteen ids: digits 0 to 9 at their own index, then dot, backspace, clear and done, with no
     * sign key.
     */
    private static final int[] KEYS = {
            R.id.tip_keypad_btn_00, R.id.tip_keypad_btn_01, R.id.tip_keypad_btn_02,
            R.id.tip_keypad_btn_03, R.id.tip_keypad_btn_04, R.id.tip_keypad_btn_05,
            R.id.tip_keypad_btn_06, R.id.tip_keypad_btn_07, R.id.tip_keypad_btn_08,
            R.id.tip_keypad_btn_09, R.id.tip_keypad_btn_dot, R.id.tip_keypad_btn_backspace,
            R.id.tip_keypad_btn_clear, R.id.tip_keypad_btn_done
    };

    public KeypadController(Activity activity, MessageSink sink) {
        super(activity, sink, KEYS);
    }

    /**
     * The delete key is usable only while the field holds input.
     */
    public void setHasInput(boolean hasInput) {
        // BACKSPACE is index 11, so this enables or disables the backspace view.
        setKeyEnabled(BACKSPACE, hasInput);
    }
}
