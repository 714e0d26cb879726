/*
 * Drives the calculator's main screen under Robolectric by clicking its keys and reading the
 * formula field. The press helper clicks keys one at a time and idles the main looper after each,
 * so posted work runs in key order. The first test walks a single activity through entry, results,
 * the second keypad page, an error toast and held delete. The second starts from a formula extra,
 * types through the field's Editable and checks that the formula survives recreation.
 */
package com.samsung.android.wear.calculator.main;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.samsung.android.wear.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {
    /**
     * Set by each test before press or formula are used; both read views from it.
     */
    private CalculatorActivity activity;

    private String formula() {
        // Line breaks are removed so that only the characters of the formula are compared.
        return ((EditText) activity.findViewById(R.id.calc_edt_formula)).getText().toString().replace("\n", "");
    }

    private String press(int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            // Idling after every click lets work posted by one key finish before the next key is
            // clicked.
            shadowOf(getMainLooper()).idle();
        }
        return formula();
    }

    @Test
    public void keysBuildFormulaAndEqualShowsResult() {
        ActivityController<CalculatorActivity> controller = Robolectric.buildActivity(CalculatorActivity.class).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
        // Four digits give 1234, shown with a grouping comma.
        assertEquals("1,234", press(R.id.calc_keypad_btn_01, R.id.calc_keypad_btn_02, R.id.calc_keypad_btn_03, R.id.calc_keypad_btn_04));
        // A second operator replaces the first.
        assertEquals("1,234−", press(R.id.calc_keypad_btn_add, R.id.calc_keypad_btn_sub));
        // 1234 − 5 = 1229.
        assertEquals("1,229", press(R.id.calc_keypad_btn_05, R.id.calc_keypad_btn_equal));
        // A digit after a result starts a new formula; delete removes one character.
        assertEquals("7", press(R.id.calc_keypad_btn_07, R.id.calc_keypad_btn_08, R.id.calc_handle_btn_delete));
        // Page 2 puts the root on the add key.
        press(R.id.calc_change_keypad_btn);
        assertEquals("√", ((Button) activity.findViewById(R.id.calc_keypad_btn_add)).getText().toString());
        // The root key after 7 inserts a multiplication sign and an opening parenthesis, then 9
        // follows.
        assertEquals("7×√(9", press(R.id.calc_keypad_btn_add, R.id.calc_keypad_btn_09));
        // The open parenthesis is closed for evaluation: 7 × √9 = 7 × 3 = 21.
        assertEquals("21", press(R.id.calc_keypad_btn_equal));
        assertEquals("", press(R.id.calc_keypad_btn_clear));
        // 5÷0= is refused with the engine's message.
        press(R.id.calc_change_keypad_btn, R.id.calc_keypad_btn_05, R.id.calc_keypad_btn_div, R.id.calc_keypad_btn_00, R.id.calc_keypad_btn_equal);
        assertEquals(activity.getString(R.string.K_Error21), ShadowToast.getTextOfLatestToast());
        // Holding delete repeats until the formula is empty.
        View delete = activity.findViewById(R.id.calc_handle_btn_delete);
        delete.performLongClick();
        // Advancing the looper clock by a second runs the repeated deletes that the long click
        // schedules.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", formula());
        // Leaving while delete is held, before its first repeat, stops the repeat.
        press(R.id.calc_keypad_btn_07);
        delete.performLongClick();
        controller.pause().stop().destroy();
        // The screen is destroyed before its first repeat, and advancing the clock afterwards
        // would run any repeat still scheduled. The test asserts nothing here, so it fails only if
        // that throws.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void formulaExtraAndTypedKeysAreInsertedAndKeptAcrossRecreation() {
        // The extra is read when the activity is created and becomes the starting formula.
        Intent intent = new Intent().putExtra("Formula", "12+3");
        ActivityController<CalculatorActivity> controller = Robolectric.buildActivity(CalculatorActivity.class, intent).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
        assertEquals("12+3", formula());
        // Hardware keys go through the engine: '*' becomes ×.
        ((EditText) activity.findViewById(R.id.calc_edt_formula)).getText().append("*");
        assertEquals("12+3×2", press(R.id.calc_keypad_btn_02));
        // Multiplication binds first: 12 + 3 × 2 = 18.
        assertEquals("18", press(R.id.calc_keypad_btn_equal));
        activity = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        // After recreation the field still holds the result.
        assertEquals("18", formula());
    }
}
