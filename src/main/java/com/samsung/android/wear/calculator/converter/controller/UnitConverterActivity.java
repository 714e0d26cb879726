/*
 * Converts a number between two units of one category on a watch screen and hands each edit to a
 * child activity. Per-category arrays hold the selected unit positions, the stored values of both
 * sides and which side was edited last, so each category keeps its own state across category
 * switches. Clicks start the category list, the unit picker or the keypad input for a result;
 * onActivityResult stores what came back and calls updateResult, which builds a formula from the
 * two unit values in buildFormula, has CalculatorEngine evaluate it in convert and writes the
 * formatted result to the opposite side. Category index 5 (temperature) uses offset formulas
 * instead of a factor ratio, and the same arrays round-trip through the saved instance state.
 */
package com.samsung.android.wear.calculator.converter.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.wear.calculator.R;

import app.attrs.ButtonAttrIds;
import app.calc.CalculatorEngine;
import app.calc.DisplayFormatter;
import app.calc.ExpressionUtils;
import unit.UnitManager;
import analytics.EventLogger;
import analytics.LocaleSettings;

import java.util.ArrayList;
import java.util.Arrays;

public class UnitConverterActivity extends FragmentActivity implements View.OnClickListener {

    private Context context;
    private CalculatorEngine evaluator;
    /**
     * Title of each category, in the index order shared by currentCategoryIndex,
     * ButtonAttrIds.unitNameArrays and the per-category arrays below; index 5 is temperature,
     * which the code checks for by number.
     */
    private int[] categoryTitleIds = new int[]{R.string.category_area, R.string.category_data, R.string.category_length,
            R.string.category_mass, R.string.category_speed, R.string.category_temperature, R.string.category_time,
            R.string.category_volume};
    private int currentCategoryIndex = 0;
    /**
     * Per category, the index into that category's unit-name list for the "from" unit; positionsTo
     * does the same for the "to" unit.
     */
    private int[] positionsFrom;
    private int[] positionsTo;
    // Per category: 0 when the "from" value was edited last, 1 when the "to" value was.
    private int[] focusEditText;
    /**
     * Last value of each side per category; the edited side holds the raw input, the computed side
     * the grouped result with an ASCII hyphen as minus.
     */
    private String[] valuesFrom;
    private String[] valuesTo;
    private TextView unitFromView;
    private TextView unitToView;
    private TextView valueFromView;
    private TextView valueToView;
    /**
     * Unit names of the current category only; picker positions index into this list, so
     * refreshUnits must reload it after a category change.
     */
    private ArrayList<String> unitNames = new ArrayList();
    private UnitManager unitRepository;
    private TextView titleView;
    private RelativeLayout unitFromLayout;
    private RelativeLayout unitToLayout;
    private RelativeLayout titleLayout;

    /**
     * Sizes every per-category array to the number of categories and seeds defaults from the
     * resource arrays. With unitNumber 2 each category i gets positionsFrom =
     * converter_default_from[i], positionsTo = converter_default_to_0[i], value "1" on both sides
     * and focus on the "from" side; any unit index above 1 sets nothing.
     */
    private void initValues(int unitNumber) {
        this.positionsFrom = new int[this.categoryTitleIds.length];
        this.positionsTo = new int[this.categoryTitleIds.length];
        this.valuesFrom = new String[this.categoryTitleIds.length];
        this.valuesTo = new String[this.categoryTitleIds.length];
        this.focusEditText = new int[this.categoryTitleIds.length];
        int[] defaultFrom = getResources().getIntArray(R.array.converter_default_from);
        int[] defaultTo = getResources().getIntArray(R.array.converter_default_to_0);
        for (int index = 0; index < this.categoryTitleIds.length; index++) {
            this.focusEditText[index] = 0;
            for (int unit = 0; unit < unitNumber; unit++) {
                if (unit == 0) {
                    setPositionFrom(index, defaultFrom[index]);
                    setValueFrom(index, "1");
                } else if (unit == 1) {
                    setPositionTo(index, defaultTo[index]);
                    setValueTo(index, "1");
                }
            }
        }
    }

    /**
     * Reloads the unit names for currentCategoryIndex, shows both selected units and recomputes
     * the conversion from whichever side was edited last; the positions and values for this
     * category must already exist.
     */
    private void refreshUnits() {
        this.unitNames = new ArrayList(Arrays.asList(getResources().getStringArray(ButtonAttrIds.unitNameArrays[this.currentCategoryIndex])));
        this.unitFromView.setText(this.unitNames.get(this.positionsFrom[this.currentCategoryIndex]));
        this.unitToView.setText(this.unitNames.get(this.positionsTo[this.currentCategoryIndex]));
        String[] valueFromArray = getValuesFrom();
        String[] valueToArray = getValuesTo();
        updateResult(this.focusEditText[this.currentCategoryIndex] == 0 ? valueFromArray[this.currentCategoryIndex] : valueToArray[this.currentCategoryIndex]);
    }

    private String[] getValuesFrom() {
        return this.valuesFrom;
    }

    private String[] getValuesTo() {
        return this.valuesTo;
    }

    /**
     * Converts inputValue from the edited side's unit into the other side's unit and shows both
     * sides; a null input changes nothing. Example: focus 0, from-unit value "1000", to-unit value
     * "1" and input "3" give (3)×(1000)÷(1) = 3000 on the "to" side.
     */
    private void updateResult(String inputValue) {
        if (inputValue != null) {
            int unitA;
            int unitB;
            String resultDigits;
            // The last edited side is the source: unitA is its unit and unitB the unit converted
            // into.
            if (this.focusEditText[this.currentCategoryIndex] == 0) {
                unitA = this.positionsFrom[this.currentCategoryIndex];
                unitB = this.positionsTo[this.currentCategoryIndex];
            } else {
                unitA = this.positionsTo[this.currentCategoryIndex];
                unitB = this.positionsFrom[this.currentCategoryIndex];
            }
            String valueA = unitRepository.getUnitValue(this.currentCategoryIndex, unitA);
            String valueB = this.unitRepository.getUnitValue(this.currentCategoryIndex, unitB);
            // A missing or empty unit value gives an empty result instead of a formula.
            if (valueA == null || valueB == null || valueA.equals("") || valueB.equals("")) {
                resultDigits = "";
            } else {
                resultDigits = this.convert(valueA, valueB, inputValue);
            }
            if (resultDigits != null) {
                // The minus sign U+2212 is used only on screen; the stored result keeps the ASCII
                // hyphen, and the edited side shows the input without grouping.
                String formattedResult = DisplayFormatter.addGroupingSeparators(resultDigits);
                if (this.focusEditText[this.currentCategoryIndex] == 0) {
                    this.valueFromView.setText(inputValue);
                    this.valueToView.setText(formattedResult.replace('-', '−'));
                    setValueTo(this.currentCategoryIndex, formattedResult);
                } else {
                    this.valueFromView.setText(formattedResult.replace('-', '−'));
                    this.valueToView.setText(inputValue);
                    setValueFrom(this.currentCategoryIndex, formattedResult);
                }
            }
        }
    }

    /**
     * Seeds the defaults, binds the views and click targets, and creates the unit manager and
     * evaluator for category 0; it must run before refreshUnits, which reads these views and the
     * unit manager.
     */
    private void initViews() {
        initValues(2);
        titleView = findViewById(R.id.tv_title_category_converter);
        this.titleView.setText(this.categoryTitleIds[this.currentCategoryIndex]);
        this.titleLayout = findViewById(R.id.rl_converter_title);
        this.titleLayout.setOnClickListener(this);
        this.unitFromLayout = findViewById(R.id.rl_converter_unit_name_from);
        this.unitFromLayout.setOnClickListener(this);
        this.unitToLayout = findViewById(R.id.rl_converter_unit_name_to);
        this.unitToLayout.setOnClickListener(this);
        this.valueFromView = findViewById(R.id.tv_converter_value_from);
        this.valueToView = findViewById(R.id.tv_converter_value_to);
        this.valueFromView.setOnClickListener(this);
        this.valueToView.setOnClickListener(this);
        this.unitFromView = findViewById(R.id.tv_converter_unit_name_from);
        this.unitToView = findViewById(R.id.tv_converter_unit_name_to);
        // The unit manager is built for one category and has to be rebuilt whenever
        // currentCategoryIndex changes.
        this.unitRepository = new UnitManager(this, this.currentCategoryIndex);
        this.evaluator = new CalculatorEngine(this);
    }

    /**
     * Returns null, which convert turns into an empty result, when the amount is negative outside
     * the temperature category. In euro mode both unit values go through
     * ExpressionUtils.convertSeparators before being embedded; temperature then takes the offset
     * formulas and every other category the factor ratio.
     */
    private String buildFormula(String fromValue, String toValue, String amount) {
        if (!ExpressionUtils.isNonNegative(amount) && this.currentCategoryIndex != 5) {
            return null;
        }
        if (LocaleSettings.isEuroMode()) {
            fromValue = ExpressionUtils.convertSeparators(fromValue, true);
            toValue = ExpressionUtils.convertSeparators(toValue, true);
        }
        if (this.currentCategoryIndex == 5) {
            return buildTemperatureFormula(fromValue, toValue, amount);
        }
        return buildMultiplyFormula(fromValue, toValue, amount);
    }

    /**
     * Each operand sits in its own parentheses so it is evaluated as one value; the unit values
     * act as factors to a common base, so amount 2 with factors 1 and 0.5 gives (2)×(1)÷(0.5) = 4.
     */
    private String buildMultiplyFormula(String fromValue, String toValue, String amount) {
        if (fromValue == null || toValue == null || amount == null) {
            return null;
        }
        return "(" + amount + ")×(" + fromValue + ")÷(" + toValue + ")";
    }

    // Temperature scales are offset from each other, so they need their own formulas.
    private String buildTemperatureFormula(String fromUnit, String toUnit, String amount) {
        // Here fromUnit and toUnit are the temperature category's unit values, compared against
        // "Celsius", "Fahrenheit" and "Kelvin". Equal units return just "(amount)", and any pair
        // not listed returns an empty string.
        StringBuilder formula = new StringBuilder("(");
        formula.append(amount).append(")");
        String rankineOffset = "459.67";
        String fahrenheitScale = "1.8";
        String kelvinOffset = "273.15";
        // In euro mode the constants get the same separator conversion so their decimal separator
        // matches the euro-mode input they are combined with.
        if (LocaleSettings.isEuroMode()) {
            fahrenheitScale = ExpressionUtils.convertSeparators("1.8", true);
            kelvinOffset = ExpressionUtils.convertSeparators("273.15", true);
            rankineOffset = ExpressionUtils.convertSeparators("459.67", true);
        }
        if (fromUnit == null || toUnit == null) {
            return null;
        }
        if (fromUnit.equals(toUnit)) {
            return formula.toString();
        }
        // Example: 100 Celsius gives (100)×1.8+32 = 212 Fahrenheit, or (100)+273.15 = 373.15
        // Kelvin.
        if (fromUnit.equals("Celsius") && !"".equals(formula.toString())) {
            if (toUnit.equals("Fahrenheit")) {
                return formula + "×" + fahrenheitScale + "+" + "32";
            }
            if (toUnit.equals("Kelvin")) {
                return formula + "+" + kelvinOffset;
            }
            return "";
        }
        // Fahrenheit to Kelvin goes through the Rankine offset: 212 gives ((212)+459.67)×5÷9 =
        // 373.15.
        if (fromUnit.equals("Fahrenheit") && !"".equals(formula.toString())) {
            if (toUnit.equals("Celsius")) {
                return "(" + formula + "-" + "32" + ")÷" + fahrenheitScale;
            }
            if (toUnit.equals("Kelvin")) {
                return "(" + formula + "+" + rankineOffset + ")×" + "5÷9";
            }
            return "";
        }
        // Kelvin to Fahrenheit: 273.15 gives 9÷5×(273.15)-459.67 = 32.
        if (fromUnit.equals("Kelvin") && !"".equals(formula.toString())) {
            if (toUnit.equals("Celsius")) {
                return formula + "-" + kelvinOffset;
            }
            if (toUnit.equals("Fahrenheit")) {
                return "9÷5×" + formula + "-" + rankineOffset;
            }
            return "";
        }
        return "";
    }

    private void setPositionFrom(int i, int m) {
        this.positionsFrom[i] = m;
    }

    private void setPositionTo(int i, int m) {
        this.positionsTo[i] = m;
    }

    private void setValueFrom(int i, String m) {
        this.valuesFrom[i] = m;
    }

    private void setValueTo(int i, String m) {
        this.valuesTo[i] = m;
    }

    /**
     * Returns an empty string when no formula can be built, otherwise the evaluator's result text;
     * in euro mode that text goes through the separator conversion before updateResult groups and
     * shows it.
     */
    public String convert(String fromUnit, String toUnit, String amount) {
        String resultText = "";
        String formula = buildFormula(fromUnit, toUnit, amount);
        if (formula != null) {
            resultText = this.evaluator.calculate(formula).getResult();
        }
        if (LocaleSettings.isEuroMode()) {
            return ExpressionUtils.convertSeparators(resultText, true);
        }
        return resultText;
    }

    /**
     * Dispatches on the request codes set in onClick: 1000 is the category list, 1003 and 1004 the
     * unit picker for the from and to side, 1001 and 1002 the keypad input for the from and to
     * side. Any other code, or a missing intent, returns without change. Unit and value branches
     * end in updateResult; the category branch goes through refreshUnits instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String currentVal = "";
        super.onActivityResult(requestCode, resultCode, data);
        // 1020 is the result code the child activities return on success.
        if (resultCode != 1020) {
            return;
        }
        int valueToSet;
        Bundle requestData;
        if (requestCode == 1000) {
            if (data != null) {
                // A new category needs its own title, unit manager and unit names before anything
                // is recomputed; the positions and values stored earlier for that category are
                // reused.
                this.currentCategoryIndex = data.getIntExtra("category_index", 0);
                this.titleView.setText(this.categoryTitleIds[this.currentCategoryIndex]);
                this.unitRepository = new UnitManager(this, this.currentCategoryIndex);
                refreshUnits();
            }
        } else {
            if (requestCode == 1003) {
                if (data != null) {
                    requestData = data.getBundleExtra("dataForUnitPicker");
                    valueToSet = requestData.getInt("value", 0);
                    // After a unit change the last edited side's value is converted again, so the
                    // typed number stays and only the other side changes.
                    setPositionFrom(this.currentCategoryIndex, valueToSet);
                    this.unitFromView.setText(this.unitNames.get(valueToSet));
                    if (this.focusEditText[this.currentCategoryIndex] == 0) {
                        currentVal = getValuesFrom()[this.currentCategoryIndex];
                    } else {
                        currentVal = getValuesTo()[this.currentCategoryIndex];
                    }
                } else {
                    return;
                }

            } else if (requestCode == 1004) {
                if (data != null) {
                    requestData = data.getBundleExtra("dataForUnitPicker");
                    valueToSet = requestData.getInt("value", 0);
                    setPositionTo(this.currentCategoryIndex, valueToSet);
                    this.unitToView.setText(this.unitNames.get(valueToSet));
                    if (this.focusEditText[this.currentCategoryIndex] == 0) {
                        currentVal = getValuesFrom()[this.currentCategoryIndex];
                    } else {
                        currentVal = getValuesTo()[this.currentCategoryIndex];
                    }
                } else {
                    return;
                }
            } else if (requestCode == 1001) {
                if (data != null) {
                    currentVal = data.getStringExtra("input_number");
                    // Only the edited side is stored here; updateResult fills in the other side.
                    // Focus moves to this side only now that a value came back.
                    this.focusEditText[this.currentCategoryIndex] = 0;
                    setValueFrom(this.currentCategoryIndex, currentVal);
                } else {
                    return;
                }
            } else if (requestCode == 1002) {
                if (data != null) {
                    currentVal = data.getStringExtra("input_number");
                    // Mirror of request 1001: the "to" side becomes the source of the conversion.
                    this.focusEditText[this.currentCategoryIndex] = 1;
                    setValueTo(this.currentCategoryIndex, currentVal);
                } else {
                    return;
                }
            } else {
                return;
            }
            updateResult(currentVal);
        }
    }

    /**
     * Every click is logged by view id first. The unit rows send the category and current position
     * in the "dataForUnitPicker" bundle that UnitPickerActivity reads; the value rows send the
     * text as shown, which on the computed side includes grouping separators and U+2212.
     */
    @Override
    public void onClick(View v) {
        Bundle toBundle;
        Intent intent = new Intent(this, UnitConverterInputActivity.class);
        Intent pickerIntent = new Intent(this, UnitPickerActivity.class);
        EventLogger.logConverterEvent(v.getId());
        switch (v.getId()) {
            // The category list gets the current index under "unit_index" and answers with
            // "category_index", read in the 1000 branch.
            case R.id.rl_converter_title:
                Intent unitIntent = new Intent(this, UnitCategoryActivity.class);
                unitIntent.putExtra("unit_index", this.currentCategoryIndex);
                startActivityForResult(unitIntent, 1000);
                return;
            case R.id.rl_converter_unit_name_from:
                toBundle = new Bundle();
                toBundle.putInt("unit_index", this.currentCategoryIndex);
                toBundle.putInt("value", this.positionsFrom[this.currentCategoryIndex]);
                pickerIntent.putExtra("dataForUnitPicker", toBundle);
                startActivityForResult(pickerIntent, 1003);
                return;
            case R.id.rl_converter_unit_name_to:
                toBundle = new Bundle();
                toBundle.putInt("unit_index", this.currentCategoryIndex);
                toBundle.putInt("value", this.positionsTo[this.currentCategoryIndex]);
                pickerIntent.putExtra("dataForUnitPicker", toBundle);
                startActivityForResult(pickerIntent, 1004);
                return;

            case R.id.tv_converter_value_from:
                // Focus is recorded in onActivityResult, so a cancelled entry keeps the conversion
                // direction.
                intent.putExtra("input_number", this.valueFromView.getText().toString());
                intent.putExtra("unit_index", this.currentCategoryIndex);
                startActivityForResult(intent, 1001);
                return;
            case R.id.tv_converter_value_to:
                intent.putExtra("input_number", this.valueToView.getText().toString());
                intent.putExtra("unit_index", this.currentCategoryIndex);
                startActivityForResult(intent, 1002);
                return;
            default:

        }
    }

    /**
     * Euro mode and separators are loaded after initViews but before refreshUnits, because the
     * first conversion in refreshUnits reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_converter);
        this.context = this;
        initViews();
        LocaleSettings.loadEuroMode(this.context);
        LocaleSettings.initSeparators();
        refreshUnits();
    }

    /**
     * Releases the evaluator and drops the references held by this activity.
     */
    @Override
    protected void onDestroy() {
        if (this.context != null) {
            this.context = null;
        }
        if (this.unitRepository != null) {
            this.unitRepository = null;
        }
        if (this.evaluator != null) {
            this.evaluator.release();
            this.evaluator = null;
        }
        super.onDestroy();
    }

    /**
     * Runs after onCreate, so the saved arrays replace the defaults seeded there; the unit manager
     * is rebuilt for the restored category before the display is recomputed.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.currentCategoryIndex = savedInstanceState.getInt("CURRENT_VALUE_UNIT_INDEX");
            this.positionsFrom = savedInstanceState.getIntArray("CURRENT_POSITION_FROM");
            this.positionsTo = savedInstanceState.getIntArray("CURRENT_POSITION_TO");
            this.valuesFrom = savedInstanceState.getStringArray("CURRENT_UNIT_VALUE_FROM");
            this.valuesTo = savedInstanceState.getStringArray("CURRENT_UNIT_VALUE_TO");
            this.focusEditText = savedInstanceState.getIntArray("CURRENT_FOCUS_EDITTEXT");
            this.titleView.setText(this.categoryTitleIds[this.currentCategoryIndex]);
            this.unitRepository = new UnitManager(this, this.currentCategoryIndex);
            refreshUnits();
        }
    }

    /**
     * The keys must match those read in onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("CURRENT_VALUE_UNIT_INDEX", this.currentCategoryIndex);
        outState.putIntArray("CURRENT_POSITION_FROM", this.positionsFrom);
        outState.putIntArray("CURRENT_POSITION_TO", this.positionsTo);
        outState.putStringArray("CURRENT_UNIT_VALUE_FROM", this.valuesFrom);
        outState.putStringArray("CURRENT_UNIT_VALUE_TO", this.valuesTo);
        outState.putIntArray("CURRENT_FOCUS_EDITTEXT", this.focusEditText);
    }
}
