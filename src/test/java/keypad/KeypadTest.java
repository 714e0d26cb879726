/*
 * Exercises the digit keypads of the tip and converter entry screens under Robolectric. Each
 * screen is started directly with an intent: the initial text goes under the screen's own extra
 * key, and a unit index under unit_index. The tap helper clicks the given keys, idles the looper
 * once and returns the field's text. The tests check refused entries and their toasts, key
 * backgrounds, the delete key's enabled state, and the sign key for temperature.
 */
package keypad;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.samsung.android.wear.calculator.R;
import com.samsung.android.wear.calculator.converter.controller.UnitConverterInputActivity;
import com.samsung.android.wear.calculator.tip.controller.TipInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeypadTest {

    private static Activity start(Class<? extends Activity> type, String key, String text, int unitIndex) {
        // The tip screen reads its text from "input" and the converter screen from "input_number".
        // unit_index is sent to both.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra(key, text).putExtra("unit_index", unitIndex);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String tap(Activity activity, int field, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        // A single idle after all clicks runs their posted work before the text is read.
        shadowOf(getMainLooper()).idle();
        return ((TextView) activity.findViewById(field)).getText().toString();
    }

    @Test
    public void tipKeypadRefusesThirdDecimalAndTenthDigit() {
        Activity input = start(TipInputActivity.class, "input", "1.23", 0);
        // A third decimal is refused, so 1.23 stays unchanged and a toast explains the limit.
        assertEquals("1.23", tap(input, R.id.tip_edt_formula, R.id.tip_keypad_btn_04));
        assertEquals("You can enter up to 2 digits after the decimal point.", ShadowToast.getTextOfLatestToast());

        // Clears the recorded toast so the next check sees only the digit-limit message.
        ShadowToast.reset();
        // Ten digits are typed after clear, and the tenth is refused, so nine remain with grouping
        // commas.
        assertEquals("123,456,789", tap(input, R.id.tip_edt_formula, R.id.tip_keypad_btn_clear,
                R.id.tip_keypad_btn_01, R.id.tip_keypad_btn_02, R.id.tip_keypad_btn_03,
                R.id.tip_keypad_btn_04, R.id.tip_keypad_btn_05, R.id.tip_keypad_btn_06,
                R.id.tip_keypad_btn_07, R.id.tip_keypad_btn_08, R.id.tip_keypad_btn_09,
                R.id.tip_keypad_btn_00));
        assertEquals("You can enter up to 9 digits in a number.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keysRestWithoutBackgroundButDone() {
        Activity input = start(TipInputActivity.class, "input", "7", 0);
        // Digit keys show a fully transparent background and Done a fully opaque one.
        assertEquals(0, input.findViewById(R.id.tip_keypad_btn_07).getBackground().getAlpha());
        assertEquals(255, input.findViewById(R.id.tip_keypad_btn_done).getBackground().getAlpha());
    }

    @Test
    public void deleteKeyIsRefusedWithoutInput() {
        Activity input = start(TipInputActivity.class, "input", "7", 0);
        assertTrue(input.findViewById(R.id.tip_keypad_btn_backspace).isEnabled());
        // Deleting the only digit empties the field.
        assertEquals("", tap(input, R.id.tip_edt_formula, R.id.tip_keypad_btn_backspace));
        // With nothing left to delete, the key turns disabled.
        assertFalse(input.findViewById(R.id.tip_keypad_btn_backspace).isEnabled());
    }

    @Test
    public void converterSignKeyNegatesTemperature() {
        // Index 5 is Temperature, the one category where the sign key applies.
        Activity temperature = start(UnitConverterInputActivity.class, "input_number", "5", 5);
        // The sign is added in front as the minus sign character, not a hyphen.
        assertEquals("\u22125", tap(temperature, R.id.converter_edt_formula, R.id.converter_keypad_btn_plus_minus));
    }
}
