/*
 * Shows the bill amount and derives the tip, the total and each person's share from it, using the
 * tip percent and people count that TipCalculator holds. onCreate reads the incoming formula,
 * binds the views, loads the locale separators, then calls refreshDisplay, which parses lastResult
 * into billAmount and calls refreshTipAmounts. Tapping the bill opens TipInputActivity, and
 * tapping the percent or people button opens TipNumberPickerActivity. Both screens report back
 * through onActivityResult with result code 17, after which the amounts are recomputed. lastResult
 * is kept across recreation in the saved-instance bundle.
 */
package com.samsung.android.wear.calculator.tip.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.wear.calculator.R;

import analytics.EventLogger;
import analytics.LocaleSettings;
import analytics.SystemTrace;
import tip.TipCalculator;

// Tip calculator screen
public class TipCalculatorActivity extends FragmentActivity {

    /**
     * Request codes that tell onActivityResult which child screen returned.
     */
    private static final int TIP_PICKER_REQUEST_CODE = 1711;
    private static final int TIP_INPUT_REQUEST_CODE = 1712;
    private static final String LAST_RESULT_TIP = "TIP_LAST_RESULT";

    /**
     * Set from the intent extra, the input screen's result or the saved bundle, and reset to "0"
     * whenever it parses to a zero bill.
     */
    private String lastResult = ""; // String containing formula and/or result
    private double billAmount = 0;
    /**
     * Adds a focus action to the bill view so accessibility services can move focus onto it.
     */
    private View.AccessibilityDelegate resultDelegate = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(view, info);
            info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_FOCUS, null));
        }
    };
    private Context context;

    private TextView resultText;
    private LinearLayout percentButton;
    private TextView percentLabel;
    private View peopleButton;
    private TextView tipText;
    private TextView totalText;
    private TextView peopleText;
    private TextView peopleCountText;

    /**
     * Reads the percent from TipCalculator on each call, so changes made by the picker show up.
     * For example, bill 40 at 15 percent gives tip 6.0 and total 46.0, and with 2 people each
     * share is 23.0.
     */
    private void refreshTipAmounts() {
        double percent = TipCalculator.getTipPercent();
        double tipValue = (billAmount * percent) / 100;
        double total = billAmount + tipValue;

        // Checks the string form, so both positive and negative infinity from an overflowing bill
        // reset tip and total to zero.
        if (String.valueOf(tipValue).contains("Infinity") || String.valueOf(total).contains("Infinity")) {
            tipValue = 0.0;
            total = 0.0;
        }

        String formattedTip = TipCalculator.formatAmount(String.valueOf(tipValue));
        String formattedTotal = TipCalculator.formatAmount(String.valueOf(total));
        int people = TipCalculator.getPeopleCount();
        // Divides the total after the overflow reset; the people picker offers only counts from 1
        // to 10.
        double perPerson = total / people;
        String formattedPerPerson = TipCalculator.formatAmount(String.valueOf(perPerson));

        // Slots 1 to 3 map to the tip, total and per-person views in setTextSizeAt; the size is
        // chosen from the formatted string.
        showAmount(formattedTip, 1);
        showAmount(formattedTotal, 2);
        showAmount(formattedPerPerson, 3);

        tipText.setText(formattedTip);
        totalText.setText(formattedTotal);
        peopleText.setText(formattedPerPerson);
    }

    private void showAmount(String value, int code) {
        float textSize = pickTextSize(value);
        setTextSizeAt(textSize, code);
    }

    /**
     * getStringExtra gives null when the extra is absent; refreshDisplay then returns early and
     * leaves the bill display untouched.
     */
    private void readExtras() {
        Intent intent = getIntent();
        if(intent != null) {
            lastResult = intent.getStringExtra("dataCalculator");
        }
    }

    /**
     * Strings longer than 10 characters get the small size. For example, "1,234,567.89" (12
     * characters) is small and "123.45" is large. The integer resources are used as float sizes.
     */
    private float pickTextSize(String value) {
        float large = getResources().getInteger(R.integer.calc_tip_text_size_large);
        float small = getResources().getInteger(R.integer.calc_tip_text_size_small);
        if (value.length() > 10) {
            return small;
        } else {
            return large;
        }
    }

    private void initViews() {
        SystemTrace.beginSection("TipCtr.initControl");
        // context is set in onCreate before this runs, so this exits only if it was cleared.
        if (context == null) {
            return;
        }
        resultText = findViewById(R.id.calculator_tip_textview_result);

        percentButton = findViewById(R.id.percent_tip_button);
        percentLabel = findViewById(R.id.textview_in_percent_tip_button);

        peopleButton = findViewById(R.id.people_button);

        tipText = findViewById(R.id.number_percent_tip);
        totalText = findViewById(R.id.number_total);
        peopleText = findViewById(R.id.number_people);
        peopleCountText = findViewById(R.id.people_number_picker);

        // Pads the percent to two digits, so 5 shows as "05", inside the percent label string.
        percentLabel.setText(getResources().getString(R.string.calculator_tip_percent_tip_string, String.format("%02d", TipCalculator.getTipPercent())));
        peopleCountText.setText(String.format("%02d", TipCalculator.getPeopleCount()));

        // Seeds billAmount from the bill view's current text, which must parse as a double or
        // parseDouble throws NumberFormatException.
        billAmount = Double.parseDouble(resultText.getText().toString());

        // Both buttons share one listener, which passes the tapped view's id to the picker so it
        // knows which value to edit.
        peopleButton.setOnClickListener(clickListener);
        percentButton.setOnClickListener(clickListener);

        resultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInputScreen();
            }
        });

        updateAccessibilityLabels();
        SystemTrace.endSection();
    }

    // Set the text size of the view shown in the given slot
    private void setTextSizeAt(float textSize, int code) {
        // Codes other than 1 to 4 return without changing any view.
        TextView targetView;
        switch (code) {
            case 1:
                targetView = tipText;
                break;
            case 2:
                targetView = totalText;
                break;
            case 3:
                targetView = peopleText;
                break;
            case 4:
                targetView = resultText;
                break;
            default:
                return;
        }

        // The integer resources are read as dp.
        targetView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * Disables the tapped button for 1000 ms so repeated taps cannot open several pickers before
     * the first one appears.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            EventLogger.logButtonEvent(view.getId());
            view.setEnabled(false);

            TipCalculatorActivity.this.openNumberPicker(view.getId());

            // Re-enable after 1 second
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setEnabled(true);
                }
            }, 1000);
        }
    };

    /**
     * Labels the click action with the edit string; once onDestroy clears context, the label is
     * empty.
     */
    private View.AccessibilityDelegate editDelegate = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(view, info);
            String label = context != null ?
                    TipCalculatorActivity.this.getResources().getString(R.string.edit) : "";
            info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, label));
        }
    };

    // Open calculator screen for entering bill
    private void openInputScreen() {
        // Sends lastResult through TipCalculator.encodeFormula under the "input" key that
        // TipInputActivity reads.
        Intent intent = new Intent(context, TipInputActivity.class);
        intent.putExtra("input", TipCalculator.encodeFormula(lastResult));
        startActivityForResult(intent, TIP_INPUT_REQUEST_CODE);
    }

    // Open number picker screen
    private void openNumberPicker(int selectedId) {
        // Wraps the opener's id in a bundle under "dataForNumberPicker"; the picker reads that key
        // and returns the same id.
        Intent intent = new Intent(context, TipNumberPickerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", selectedId);
        intent.putExtra("dataForNumberPicker", bundle);
        startActivityForResult(intent, TIP_PICKER_REQUEST_CODE);
    }

    /**
     * The people description starts with the count, for example "3" followed by the description
     * string; the percent description reuses the label text.
     */
    private void updateAccessibilityLabels() {
        peopleButton.setContentDescription(
                TipCalculator.getPeopleCount()
                + getResources().getString(R.string.calculator_tip_people_button_description));
        peopleButton.setAccessibilityDelegate(editDelegate);

        percentButton.setContentDescription(
                getResources().getString(R.string.calculator_tip_string_tip_percent) + " "
                + percentLabel.getText().toString());
        percentButton.setAccessibilityDelegate(editDelegate);

        resultText.setAccessibilityDelegate(resultDelegate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 17 is the result code sent back by the input and number picker screens
        if (resultCode != 17) {
            // Any other code, such as RESULT_CANCELED (0) from a back press, leaves every value
            // unchanged.
            return;
        }

        if (requestCode == TIP_PICKER_REQUEST_CODE) {
            // The picker has already stored the new value in TipCalculator, so the getters below
            // return it; any id other than the percent button is treated as the people button.
            int pickedId = data.getBundleExtra("dataForNumberPicker").getInt("id");

            if (pickedId == R.id.percent_tip_button) {
                percentLabel.setText(getResources().getString(R.string.calculator_tip_percent_tip_string, String.format("%02d", TipCalculator.getTipPercent())));
                percentButton.setContentDescription(
                        getResources().getString(R.string.calculator_tip_string_tip_percent) + " "
                        + percentLabel.getText().toString());
            } else {
                peopleCountText.setText(String.format("%02d", TipCalculator.getPeopleCount()));
                peopleButton.setContentDescription(
                        TipCalculator.getPeopleCount()
                        + getResources().getString(R.string.calculator_tip_people_button_description));
            }
        } else if (requestCode == TIP_INPUT_REQUEST_CODE && data != null) {
            // A null or empty result counts as a zero bill.
            lastResult = data.getStringExtra("result");

            if (lastResult == null || lastResult.isEmpty()) {
                billAmount = 0;
            } else {
                billAmount = TipCalculator.parseAmount(lastResult);
            }

            // Normalises a zero bill to "0" so the display and the saved state show 0 rather than
            // an empty or zero-valued formula.
            if (billAmount == 0) {
                lastResult = "0";
            }

            resultText.setText(TipCalculator.formatAmount(lastResult));
            showAmount(resultText.getText().toString(), 4);
            resultText.setContentDescription(
                    resultText.getText().toString() + " "
                    + getResources().getString(R.string.bill_amount));
        } else {
            // An unknown request code, or an input result without data, skips the recompute.
            return;
        }

        // Runs after either child screen, since a new percent, count or bill each changes all
        // three amounts.
        refreshTipAmounts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_calculator);
        // Must come before initViews and refreshDisplay, which both return early while context is
        // null.
        context = this;
        readExtras();
        initViews();
        // Load settings
        LocaleSettings.loadEuroMode(context);
        LocaleSettings.initSeparators();
        // Runs after the views are bound and the separators are loaded, because parsing and
        // formatting the bill depend on both.
        refreshDisplay();
    }

    @Override
    protected void onDestroy() {
        if (context != null) {
            // After this, refreshDisplay does nothing and editDelegate uses an empty label.
            context = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Falls back to "0" when the key is missing; the restored value replaces the one read from
        // the intent in onCreate.
        lastResult = savedInstanceState.getString(LAST_RESULT_TIP, "0");

        refreshDisplay();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(LAST_RESULT_TIP, lastResult);
        super.onSaveInstanceState(outState);
    }

    // Update display with current formula
    public void refreshDisplay() {
        // Returns before touching the views once onDestroy has cleared context.
        if (context == null) {
            return;
        }

        if (lastResult == null) {
            return;
        }

        // The error string shown by the calculator counts as a zero bill and is not parsed.
        if (lastResult.equals(getResources().getString(R.string.calculator_tip_string_error))) {
            billAmount = 0;
        } else {
            billAmount = TipCalculator.parseAmount(lastResult);
        }

        if (billAmount == 0) {
            lastResult = "0";
        }

        resultText.setText(TipCalculator.formatAmount(lastResult));
        // Slot 4 is the bill view, sized from its formatted text.
        showAmount(resultText.getText().toString(), 4);
        resultText.setContentDescription(
                resultText.getText().toString() + " "
                + getResources().getString(R.string.bill_amount));
        refreshTipAmounts();
    }
}
