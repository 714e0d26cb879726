/*
 * Lets the user pick either the tip percent (0 to 25) or the number of people (1 to 10) on a
 * wheel. readExtras uses the opener's view id from the "dataForNumberPicker" bundle to choose the
 * range and starting value, and setUpPicker uses it to choose the title and unit. The change
 * listener keeps currentValue in step with the wheel. Done stores that value in TipCalculator and
 * returns the same id with result code 17, so the tip screen knows which label to refresh.
 */
package com.samsung.android.wear.calculator.tip.controller;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.picker.widget.SeslwNumberPicker;

import com.samsung.android.wear.calculator.R;

import analytics.EventLogger;
import tip.TipCalculator;

// Number picker screen for tip percent or group size
public class TipNumberPickerActivity extends FragmentActivity {

    private TextView titleView;
    private Button doneButton;
    private SeslwNumberPicker numberPicker;
    /**
     * These defaults match the percent range; readExtras replaces them whenever the opener's
     * bundle is present.
     */
    private int maxValue = 25;
    private int minValue = 0;
    private int currentValue = 0;
    private int pickerType; // ID of view that opened us
    private Typeface titleTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL); // 500 weight

    private void readExtras() {
        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("dataForNumberPicker");

        if (data != null) {
            pickerType = data.getInt("id");

            // Any id other than the percent button gets the people range and starting count.
            if (pickerType == R.id.percent_tip_button) {
                minValue = 0;
                maxValue = 25;
                currentValue = TipCalculator.getTipPercent();
            } else {
                minValue = 1;
                maxValue = 10;
                currentValue = TipCalculator.getPeopleCount();
            }
        }
    }

    private void setUpDoneButton(int id) {
        // Marks Done as selected and attaches the handler that saves the value and returns it.
        doneButton.setSelected(true);
        doneButton.setOnClickListener(doneClickListener);
    }

    private void setUpPicker() {
        if (pickerType == R.id.percent_tip_button) {
            titleView.setText(getResources().getString(R.string.calculator_tip_string_tip_percent));
            numberPicker.setUnitText(getResources().getString(R.string.calculator_tip_number_picker_string_percent), false);
        } else {
            titleView.setText(getResources().getString(R.string.calculator_tip_string_split));
            // The people unit follows the count, using the singular string only for 1.
            setPickerUnit(currentValue);
        }

        numberPicker.requestFocus();
        // Turns off wrapping so the wheel stops at the ends instead of rolling from the maximum
        // back to the minimum.
        numberPicker.setWrapSelectorWheel(false);
        // The range is set before setValue, so the starting value is applied against the chosen
        // bounds.
        numberPicker.setMinValue(minValue);
        numberPicker.setMaxValue(maxValue);
        numberPicker.setValue(currentValue);
        numberPicker.setTextSize(getResources().getInteger(R.integer.number_picker_item_text_size));
        numberPicker.setTitleTextSize(getResources().getInteger(R.integer.number_picker_unit_text_size));

        numberPicker.setFormatter(new SeslwNumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Shows every value with two digits, so 5 appears as "05".
                return String.format("%02d", value);
            }
        });

        numberPicker.setOnValueChangedListener(new SeslwNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(SeslwNumberPicker view, int oldVal, int newVal) {
                // currentValue holds what Done will save.
                currentValue = newVal;

                if (pickerType == R.id.people_button) {
                    // Updates the unit as the wheel moves, so it switches between person and
                    // people.
                    setPickerUnit(newVal);
                }
            }
        });
    }

    private void initViews() {
        titleView = findViewById(R.id.title_of_number_picker);
        titleView.setTypeface(titleTypeface);

        doneButton = findViewById(R.id.button_done);
        numberPicker = findViewById(R.id.numberPicker);

        setUpPicker();
    }

    private void setPickerUnit(int value) {
        if (value == 1) {
            numberPicker.setUnitText(getResources().getString(R.string.calculator_tip_number_picker_string_person), false);
        } else {
            numberPicker.setUnitText(getResources().getString(R.string.calculator_tip_number_picker_string_people), false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_number_picker);
        readExtras();
        initViews();
        // Called after initViews, because it uses doneButton, which initViews binds.
        setUpDoneButton(pickerType);
    }

    @Override
    protected void onDestroy() {
        if (numberPicker != null) {
            numberPicker = null;
        }
        if (doneButton != null) {
            doneButton = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the wheel position saved in onSaveInstanceState, and the value Done saves.
            currentValue = savedInstanceState.getInt("CURRENT_VALUE_NUMBER_PICKER");
            // Moves the wheel to the restored value and, for the people picker, updates the unit
            // to match.
            numberPicker.setValue(currentValue);
            if (pickerType == R.id.people_button) {
                setPickerUnit(currentValue);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the wheel's own value, which onRestoreInstanceState reads under the same key.
        outState.putInt("CURRENT_VALUE_NUMBER_PICKER", numberPicker.getValue());
    }

    private View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EventLogger.logDoneEvent(view.getId(), pickerType);

            if (pickerType == R.id.percent_tip_button) {
                // The value is stored before finish, so the tip screen's onActivityResult reads it
                // through the TipCalculator getters.
                TipCalculator.savePercent(currentValue);
            } else {
                TipCalculator.savePeople(currentValue);
            }

            Intent resultIntent = new Intent();
            Bundle data = new Bundle();
            // Returns the opener's id so the tip screen knows whether to refresh the percent label
            // or the people label.
            data.putInt("id", pickerType);
            resultIntent.putExtra("dataForNumberPicker", data);
            setResult(17, resultIntent);
            finish();
        }
    };
}
