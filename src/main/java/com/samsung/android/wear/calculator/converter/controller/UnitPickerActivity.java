/*
 * Shows a wheel picker of one category's unit names and returns the chosen position. readArguments
 * takes the category and current position from the "dataForUnitPicker" bundle and sets the bounds,
 * initViews sets up the title and picker, and the change listener keeps selectedValue in step with
 * the wheel. Done puts that position back into a "dataForUnitPicker" bundle with result 1020;
 * leaving without Done sets no result, so UnitConverterActivity keeps its unit.
 */
package com.samsung.android.wear.calculator.converter.controller;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.picker.widget.SeslwNumberPicker;

import com.samsung.android.wear.calculator.R;

import app.attrs.ButtonAttrIds;
import analytics.EventLogger;

public class UnitPickerActivity extends FragmentActivity {

    /**
     * Picker bounds, set from the category's unit list in readArguments.
     */
    private int maxValue = 0;
    private int minValue = 0;
    private int selectedValue = 0;
    private int categoryIndex = 0;
    private SeslwNumberPicker numberPicker;
    private String[] unitNames;
    private Button doneButton;
    private TextView titleView;
    private Typeface titleTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    /**
     * Same category order as UnitConverterActivity, indexed by the received "unit_index".
     */
    private int[] categoryTitleIds = new int[]{R.string.category_area, R.string.category_data, R.string.category_length,
            R.string.category_mass, R.string.category_speed, R.string.category_temperature, R.string.category_time,
            R.string.category_volume};

    private void readArguments() {
        Bundle requestData = getIntent().getBundleExtra("dataForUnitPicker");
        if (requestData != null) {
            this.categoryIndex = requestData.getInt("unit_index");
            this.selectedValue = requestData.getInt("value");
            this.unitNames = getResources().getStringArray(ButtonAttrIds.unitNameArrays[this.categoryIndex]);
            // Positions are 0-based, so a list of 6 names gives positions 0 to 5.
            this.maxValue = this.unitNames.length - 1;
            this.minValue = 0;
        }
    }

    /**
     * Returns selectedValue as "value" under the same bundle key the caller used for the request.
     */
    private View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventLogger.logConverterEvent(v.getId());
            Intent returnIntent = new Intent();
            Bundle toBundle = new Bundle();
            toBundle.putInt("value", UnitPickerActivity.this.selectedValue);
            returnIntent.putExtra("dataForUnitPicker", toBundle);
            UnitPickerActivity.this.setResult(1020, returnIntent);
            UnitPickerActivity.this.finish();
        }
    };

    private void bindListeners() {
        this.doneButton.setOnClickListener(this.doneClickListener);
    }

    /**
     * Bounds are set before the value so the starting position lies within 0..maxValue; wrapping
     * is off so the wheel stops at the first and last unit.
     */
    private void setupPicker() {
        this.numberPicker.requestFocus();
        this.numberPicker.setWrapSelectorWheel(false);
        this.numberPicker.setMinValue(this.minValue);
        this.numberPicker.setMaxValue(this.maxValue);
        this.numberPicker.setValue(this.selectedValue);
        this.numberPicker.setDisplayedValues(this.unitNames);
        this.numberPicker.setTextSize(getResources().getInteger(R.integer.unit_picker_item_text_size));
        this.numberPicker.setTitleTextSize(getResources().getInteger(R.integer.number_picker_unit_text_size));
        this.numberPicker.setUnitText(getResources().getString(R.string.calculator_tip_number_picker_string_unit), false);
        this.numberPicker.setOnValueChangedListener(new SeslwNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(SeslwNumberPicker picker, int oldVal, int newVal) {
                UnitPickerActivity.this.selectedValue = newVal;
            }
        });
    }

    private void initViews() {
        this.titleView = findViewById(R.id.title_of_unit_picker);
        this.titleView.setTypeface(this.titleTypeface);
        this.doneButton = findViewById(R.id.unit_done);
        this.numberPicker = findViewById(R.id.unitPicker);
        this.titleView.setText(this.categoryTitleIds[this.categoryIndex]);
        setupPicker();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_picker);
        readArguments();
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        if (this.doneButton != null) {
            this.doneButton = null;
        }
        if (this.titleView != null) {
            this.titleView = null;
        }
        if (this.numberPicker != null) {
            this.numberPicker = null;
        }
        super.onDestroy();
    }

    /**
     * Runs after onCreate has set up the picker, so the wheel moves back to the position saved
     * before the activity was recreated.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.selectedValue = savedInstanceState.getInt("CURRENT_VALUE_UNIT_PICKER");
            this.numberPicker.setValue(this.selectedValue);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the wheel's own value, which the change listener keeps equal to selectedValue.
        outState.putInt("CURRENT_VALUE_UNIT_PICKER", this.numberPicker.getValue());
    }
}
