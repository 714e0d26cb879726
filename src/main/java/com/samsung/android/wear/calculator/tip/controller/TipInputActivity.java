/*
 * Runs the keypad screen where the bill formula is edited. onCreate loads the locale settings,
 * readExtras converts the "input" extra to the locale's separators and adds grouping, then
 * setUpControllers creates the engine and keypad and loads the formula into a field whose soft
 * keyboard is suppressed. The MessageSink callbacks act on that field: setMessage inserts text
 * through CalculatorEngine, getMessage deletes the selection, dismiss clears the field, and hide
 * formats the field's text and returns it as "result" with code 17, which is the code the tip
 * screen accepts.
 */
package com.samsung.android.wear.calculator.tip.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.wear.calculator.R;

import app.calc.CalculatorEngine;
import app.calc.DisplayFormatter;
import app.calc.ExpressionUtils;
import app.calc.SyntaxException;
import keypad.KeypadController;
import app.toast.MessageSink;
import app.toast.ToastHelper;
import analytics.AccessibilityUtils;
import analytics.LocaleSettings;

// Screen where the user enters the bill amount
public class TipInputActivity extends FragmentActivity implements MessageSink {

    private String formula;
    private EditText formulaField;
    private CalculatorEngine inputController;
    private KeypadController keypad;
    private InputMethodManager inputMethodManager = null;

    private void readExtras() {
        Intent intent = getIntent();

        if (intent != null) {
            formula = intent.getStringExtra("input");
            if (LocaleSettings.isEuroMode()) {
                // Converts the formula into the locale's separators; hide calls the same method
                // with false when the text goes back.
                formula = ExpressionUtils.convertSeparators(formula, true);
            }
            formula = DisplayFormatter.addGroupingSeparators(formula);
        }
    }

    private void setUpControllers() {
        inputController = new CalculatorEngine(this);
        // The keypad is created only once; onDestroy releases it and sets it to null.
        if (keypad == null) {
            keypad = new KeypadController(this, this);
        }
        // Must run before hideKeyboard, which does nothing while formulaField is null.
        setUpFormulaField();
        hideKeyboard();
    }

    private void setUpFormulaField() {
        formulaField = findViewById(R.id.tip_edt_formula);
        formulaField.setAccessibilityDelegate(accessibilityDelegate);
        formulaField.requestFocus();
        // The watcher is attached before setText, so the initial formula also updates the keypad
        // state.
        formulaField.addTextChangedListener(textWatcher);
        formulaField.setCustomSelectionActionModeCallback(LocaleSettings.actionModeCallback);
        formulaField.setCustomInsertionActionModeCallback(LocaleSettings.actionModeCallback);
        formulaField.setText(formula);
        // Puts the caret at the end so keypad input continues the existing formula.
        formulaField.setSelection(formulaField.getText().length());
    }

    private void updateKeypadState(CharSequence input) {
        if (keypad != null) {
            // Tells the keypad whether there is any text at all; only the length is checked.
            keypad.setHasInput(input.length() != 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_keypad_number);
        // Load settings; readExtras converts the formula with them.
        LocaleSettings.loadEuroMode(this);
        LocaleSettings.initSeparators();
        readExtras();
        setUpControllers();
    }

    @Override
    protected void onDestroy() {
        // Releases the keypad, watcher and engine and drops their references, so later callbacks
        // find them null.
        if (keypad != null) {
            keypad.release();
            keypad = null;
        }
        if (formulaField != null) {
            if (textWatcher != null) {
                formulaField.removeTextChangedListener(textWatcher);
                textWatcher = null;
            }
            formulaField = null;
        }
        if (inputController != null) {
            inputController.release();
            inputController = null;
        }
        super.onDestroy();
    }

    public void hideKeyboard() {
        if (inputMethodManager == null) {
            // The manager is fetched once and cached for later calls.
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager != null && formulaField != null) {
            // The on-screen keypad supplies all input.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            inputMethodManager.hideSoftInputFromWindow(formulaField.getApplicationWindowToken(), 0);
            // Keeps the soft keyboard hidden when the field gains focus again later.
            formulaField.setShowSoftInputOnFocus(false);
        }
    }

    @Override
    public void setMessage(String message) {
        // A non-zero code from the engine marks rejected input and is shown as a toast built by
        // SyntaxException.
        int errorCode = inputController.inputText(this, formulaField, message, false, true);
        if (errorCode != 0) {
            SyntaxException syntaxException = SyntaxException.getInstance();
            ToastHelper.getInstance().show(this, syntaxException.buildMessage(this, errorCode));
        }
    }

    @Override
    public String getMessage() {
        // Returns the text removed from the field and announces it with the deleted string only
        // when something was removed.
        String deleteSelected = DisplayFormatter.deleteSelected(formulaField);
        if (deleteSelected.length() > 0) {
            AccessibilityUtils.speakOut(getResources().getString(R.string.talkback_string_deleted, deleteSelected), this);
        }
        return deleteSelected;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Only this callback matters: it updates the keypad state on every edit.
            updateKeypadState(charSequence);
        }
    };

    private EditText.AccessibilityDelegate accessibilityDelegate = new android.view.View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo accessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, accessibilityNodeInfo);
            // Gives accessibility the spoken form of the formula produced by toTalkback instead of
            // the raw field text.
            accessibilityNodeInfo.setText(ExpressionUtils.toTalkback(getResources(), formulaField.getText().toString()));
        }

        @Override
        public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
            // The event is sent only when clearEventText returns false.
            if (!AccessibilityUtils.clearEventText(event)) {
                super.sendAccessibilityEventUnchecked(host, event);
            }
        }
    };

    @Override
    public void hide() {
        Intent intent = new Intent();
        CharSequence text = formulaField.getText();
        // Formats the field's text and, in euro mode, converts it back before handing it to the
        // tip screen.
        String formatted = DisplayFormatter.formatResult(text.toString());
        if (LocaleSettings.isEuroMode()) {
            formatted = ExpressionUtils.convertSeparators(formatted, false);
        }

        intent.putExtra("result", formatted);
        // Code 17 is the only result code the tip screen's onActivityResult acts on.
        setResult(17, intent);
        finish();
    }

    @Override
    public void dismiss() {
        formulaField.setText("");
    }
}
