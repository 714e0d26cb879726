/*
 * Drives the unit converter screen end to end under Robolectric. Each test builds the activity and
 * either starts its child screens (category list, keypad, unit picker) by clicking, or feeds
 * results straight into its result callback. It then checks the five shown texts through
 * assertScreen. The first test is one long sequence: each step depends on the category, units and
 * edited side left by the step before. The two shared helpers pick a category up front and read
 * the screen.
 */
package com.samsung.android.wear.calculator.converter.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.wear.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNumberPicker;

import static app.Screens.finish;
import static app.Screens.open;
import static app.Screens.tap;
import static app.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterActivityTest {

    @Test
    public void categoryPickersKeypadBothWays() {
        // The controller is kept, and not only its activity, so that the last step can recreate
        // the same screen. A fresh converter opens on Area with 1 Acre, which shows as 4,046.8564
        // square metres with a grouping comma.
        ActivityController<UnitConverterActivity> controller = Robolectric.buildActivity(UnitConverterActivity.class).setup();
        UnitConverterActivity converter = controller.get();
        assertScreen(converter, "Area", "Acre", "1", "Square metre", "4,046.8564");

        // Category list opens at the current category; Temperature and Done switch to it.
        converter.findViewById(R.id.rl_converter_title).performClick();
        UnitCategoryActivity categories = (UnitCategoryActivity) open(converter, UnitCategoryActivity.class);
        RecyclerView list = categories.findViewById(R.id.recycler_view_unit_category);
        // Area is row 0, so the list opens with the current category's radio button checked.
        assertTrue(((RadioButton) list.findViewHolderForAdapterPosition(0).itemView).isChecked());
        // Row 5 is Temperature, as the screen after Done shows.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        categories.findViewById(R.id.btn_category_done).performClick();
        finish(converter, categories);
        // 1 °C × 9/5 + 32 = 33.8 °F.
        assertScreen(converter, "Temperature", "Celsius", "1", "Fahrenheit", "33.8");

        // Keypad entry on the "from" side: 100 Celsius gives 212 Fahrenheit.
        converter.findViewById(R.id.tv_converter_value_from).performClick();
        UnitConverterInputActivity input = (UnitConverterInputActivity) open(converter, UnitConverterInputActivity.class);
        // The keypad opens prefilled with the value of the side that was clicked.
        assertEquals("1", text(input, R.id.converter_edt_formula));
        // The sign key is enabled because the current category is Temperature;
        // negativeAmountOnlyForTemperature checks that it is disabled for another category.
        assertTrue(input.findViewById(R.id.converter_keypad_btn_plus_minus).isEnabled());
        // Clear comes first so the prefilled 1 is dropped. The 00 key types a single zero here, as
        // entering it alone later gives 0, so this spells 100.
        tap(input, R.id.converter_keypad_btn_clear, R.id.converter_keypad_btn_01, R.id.converter_keypad_btn_00,
                R.id.converter_keypad_btn_00, R.id.converter_keypad_btn_done);
        finish(converter, input);
        // 100 × 9/5 + 32 = 212.
        assertScreen(converter, "Temperature", "Celsius", "100", "Fahrenheit", "212");

        // The "to" unit picker opens at Fahrenheit; Kelvin recomputes from the edited side.
        converter.findViewById(R.id.rl_converter_unit_name_to).performClick();
        UnitPickerActivity picker = (UnitPickerActivity) open(converter, UnitPickerActivity.class);
        NumberPicker wheel = picker.findViewById(R.id.unitPicker);
        // Wheel index 1 is Fahrenheit, the current "to" unit.
        assertEquals(1, wheel.getValue());
        // NumberPicker.setValue does not call the value-change listener, so the test then calls
        // the listener the shadow captured, as a swipe would; otherwise the picker would not hear
        // of the change.
        wheel.setValue(2);
        ((ShadowNumberPicker) Shadow.extract(wheel)).getOnValueChangeListener().onValueChange(wheel, 1, 2);
        picker.findViewById(R.id.unit_done).performClick();
        finish(converter, picker);
        // The "from" side is still the edited one, so only "to" is recomputed: 100 + 273.15 =
        // 373.15 K.
        assertScreen(converter, "Temperature", "Celsius", "100", "Kelvin", "373.15");

        // Typing into the "to" side converts the other way.
        converter.findViewById(R.id.tv_converter_value_to).performClick();
        input = (UnitConverterInputActivity) open(converter, UnitConverterInputActivity.class);
        tap(input, R.id.converter_keypad_btn_clear, R.id.converter_keypad_btn_00, R.id.converter_keypad_btn_done);
        finish(converter, input);
        // Now "to" is the edited side and "from" is recomputed: 0 K − 273.15 = −273.15 °C. The
        // result is written with the minus sign character, not a hyphen.
        assertScreen(converter, "Temperature", "Celsius", "−273.15", "Kelvin", "0");

        // Each category keeps its own state, and the state survives recreation.
        converter.findViewById(R.id.rl_converter_title).performClick();
        categories = (UnitCategoryActivity) open(converter, UnitCategoryActivity.class);
        list = categories.findViewById(R.id.recycler_view_unit_category);
        // The list now opens with Temperature's row checked.
        assertTrue(((RadioButton) list.findViewHolderForAdapterPosition(5).itemView).isChecked());
        // The list opens scrolled to the checked row, so row 0 may have no view holder and
        // findViewHolderForAdapterPosition would give null. Scrolling and then idling the main
        // looper runs the layout that binds it.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        categories.findViewById(R.id.btn_category_done).performClick();
        finish(converter, categories);
        // Area comes back at 1 Acre, not with Temperature's values, so each category keeps its own
        // units and value.
        assertScreen(converter, "Area", "Acre", "1", "Square metre", "4,046.8564");
        // recreate() destroys and rebuilds the activity, so the old reference is stale and the new
        // one must be read from the controller.
        converter = controller.recreate().get();
        assertScreen(converter, "Area", "Acre", "1", "Square metre", "4,046.8564");
    }

    @Test
    public void negativeAmountOnlyForTemperature() {
        UnitConverterActivity converter = atCategory(2);
        // 10 × 1000 ÷ 1609.344 = 6.2137119 after rounding to seven decimals.
        assertEquals("6.2137119", converter.convert("1000", "1609.344", "10"));
        // The same conversion with a negative amount gives an empty result outside Temperature.
        assertEquals("", converter.convert("1000", "1609.344", "−10"));

        // unit_index 2 is the same non-temperature category as above, given straight to the keypad
        // without the converter.
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), UnitConverterInputActivity.class)
                .putExtra("input_number", "10").putExtra("unit_index", 2);
        UnitConverterInputActivity input = Robolectric.buildActivity(UnitConverterInputActivity.class, entry).setup().get();
        // For that category the keypad's sign key starts disabled.
        assertFalse(input.findViewById(R.id.converter_keypad_btn_plus_minus).isEnabled());
    }

    @Test
    public void cancelledEntryKeepsTheConversionDirection() {
        UnitConverterActivity converter = atCategory(0);
        converter.findViewById(R.id.tv_converter_value_to).performClick();
        // The keypad opened from the "to" side is cancelled with no data. This must not leave "to"
        // as the side that conversions start from.
        shadowOf(converter).callOnActivityResult(1002, Activity.RESULT_CANCELED, null);
        Bundle hectare = new Bundle();
        hectare.putInt("value", 1);
        // The result carries index 1 in a Bundle under "value", and it sets the "from" unit to
        // Hectare.
        shadowOf(converter).callOnActivityResult(1003, 1020, new Intent().putExtra("dataForUnitPicker", hectare));
        // 1 hectare is recomputed from the "from" side as 10,000 square metres. Had the cancelled
        // entry switched the direction, "from" would be recomputed instead.
        assertScreen(converter, "Area", "Hectare", "1", "Square metre", "10,000");
    }

    /** A converter switched to the given category through the category list's result. */
    private static UnitConverterActivity atCategory(int index) {
        UnitConverterActivity converter = Robolectric.buildActivity(UnitConverterActivity.class).setup().get();
        // The category list is skipped: its result is handed straight to onActivityResult with the
        // wanted index under category_index.
        shadowOf(converter).callOnActivityResult(1000, 1020, new Intent().putExtra("category_index", index));
        return converter;
    }

    /**
     * Compares the shown text exactly, so grouping commas and the minus sign character must match.
     */
    private static void assertScreen(Activity converter, String title, String unitFrom, String valueFrom,
            String unitTo, String valueTo) {
        assertEquals(title, text(converter, R.id.tv_title_category_converter));
        assertEquals(unitFrom, text(converter, R.id.tv_converter_unit_name_from));
        assertEquals(valueFrom, text(converter, R.id.tv_converter_value_from));
        assertEquals(unitTo, text(converter, R.id.tv_converter_unit_name_to));
        assertEquals(valueTo, text(converter, R.id.tv_converter_value_to));
    }
}
