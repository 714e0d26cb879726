/*
 * Drives the tip calculator and its child screens under Robolectric: the bill keypad, and one
 * number-picker screen used for both the percent and the number of people. The saved percent and
 * people count live in TipCalculator and are reset first, so the first screen starts from known
 * values. Each step changes one input and checks all four amounts through assertAmounts. The turn
 * helper reproduces a swipe on the picker wheel and presses Done.
 */
package com.samsung.android.wear.calculator.tip.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.samsung.android.wear.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNumberPicker;

import tip.TipCalculator;

import static app.Screens.finish;
import static app.Screens.open;
import static app.Screens.tap;
import static app.Screens.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TipCalculatorActivityTest {

    @Test
    public void billFromCalculatorKeypadAndPickers() {
        // Saved values are read when the screen starts, so earlier tests must not decide the
        // percent or the people count.
        TipCalculator.savePercent(15);
        TipCalculator.savePeople(1);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TipCalculatorActivity.class)
                .putExtra("dataCalculator", "40");
        TipCalculatorActivity tip = Robolectric.buildActivity(TipCalculatorActivity.class, start).setup().get();
        // 40 × 15% = 6.00 and the total is 46.00; with one person, each pays the total.
        assertAmounts(tip, "40.00", "6.00", "46.00", "46.00");

        // Bill from the keypad, prefilled with the current bill.
        tip.findViewById(R.id.calculator_tip_textview_result).performClick();
        TipInputActivity input = (TipInputActivity) open(tip, TipInputActivity.class);
        // The keypad is prefilled with the bill in plain form, without trailing decimals.
        assertEquals("40", text(input, R.id.tip_edt_formula));
        // Clear, then 1, 2, dot and 5 enter 12.5.
        tap(input, R.id.tip_keypad_btn_clear, R.id.tip_keypad_btn_01, R.id.tip_keypad_btn_02,
                R.id.tip_keypad_btn_dot, R.id.tip_keypad_btn_05, R.id.tip_keypad_btn_done);
        finish(tip, input);
        // 12.50 × 15% = 1.875, shown as 1.88, and the total 14.375 is shown as 14.38.
        assertAmounts(tip, "12.50", "1.88", "14.38", "14.38");

        // Percent picker: opens at 15, turned to 20.
        tip.findViewById(R.id.percent_tip_button).performClick();
        TipNumberPickerActivity picker = (TipNumberPickerActivity) open(tip, TipNumberPickerActivity.class);
        // The picker opens at the saved 15.
        turn(picker, 15, 20);
        finish(tip, picker);
        assertEquals("20%", text(tip, R.id.textview_in_percent_tip_button));
        // 12.50 × 20% = 2.50, for a total of 15.00.
        assertAmounts(tip, "12.50", "2.50", "15.00", "15.00");

        // People picker: singular at 1, plural at 2.
        tip.findViewById(R.id.people_button).performClick();
        picker = (TipNumberPickerActivity) open(tip, TipNumberPickerActivity.class);
        NumberPicker wheel = picker.findViewById(R.id.numberPicker);
        // Child 1 is the unit text that the picker adds after its value field.
        assertEquals("person", ((TextView) wheel.getChildAt(1)).getText().toString());
        turn(picker, 1, 2);
        assertEquals("people", ((TextView) wheel.getChildAt(1)).getText().toString());
        finish(tip, picker);
        // The people count is shown with two digits.
        assertEquals("02", text(tip, R.id.people_number_picker));
        // The total of 15.00 is split between two people, 7.50 each.
        assertAmounts(tip, "12.50", "2.50", "15.00", "7.50");
    }

    @Test
    public void turnedValueSurvivesRecreation() {
        TipCalculator.savePercent(15);
        Bundle data = new Bundle();
        // The picker screen is told which button opened it through that button's view id, and this
        // id selects the percent mode.
        data.putInt("id", R.id.percent_tip_button);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TipNumberPickerActivity.class)
                .putExtra("dataForNumberPicker", data);
        ActivityController<TipNumberPickerActivity> controller = Robolectric.buildActivity(TipNumberPickerActivity.class, start).setup();
        NumberPicker wheel = controller.get().findViewById(R.id.numberPicker);
        wheel.setValue(20);
        ((ShadowNumberPicker) Shadow.extract(wheel)).getOnValueChangeListener().onValueChange(wheel, 15, 20);
        // Done is pressed on the recreated screen, so the turned value must have outlived
        // recreation to be saved.
        controller.recreate().get().findViewById(R.id.button_done).performClick();
        assertEquals(20, TipCalculator.getTipPercent());
    }

    /**
     * Compares the shown text, so two decimals and rounding must match exactly.
     */
    private static void assertAmounts(Activity tip, String bill, String tipAmount, String total, String each) {
        assertEquals(bill, text(tip, R.id.calculator_tip_textview_result));
        assertEquals(tipAmount, text(tip, R.id.number_percent_tip));
        assertEquals(total, text(tip, R.id.number_total));
        assertEquals(each, text(tip, R.id.number_people));
    }

    /** Turns the wheel as a swipe would: the value moves and the listener hears of it. */
    private static void turn(TipNumberPickerActivity picker, int from, int to) {
        NumberPicker wheel = picker.findViewById(R.id.numberPicker);
        // Fails early if the picker did not open at the expected value.
        assertEquals(from, wheel.getValue());
        wheel.setValue(to);
        ShadowNumberPicker shadow = Shadow.extract(wheel);
        // NumberPicker.setValue does not call the value-change listener, so the one the shadow
        // captured is called with the old and new values.
        shadow.getOnValueChangeListener().onValueChange(wheel, from, to);
        picker.findViewById(R.id.button_done).performClick();
    }
}
