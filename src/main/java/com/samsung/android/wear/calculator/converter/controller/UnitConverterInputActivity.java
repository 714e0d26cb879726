/*
 * Lets the user type the number for one side of the converter on an on-screen keypad and returns
 * it to the caller. KeypadView drives the screen through the MessageSink methods: setMessage
 * inserts keypad text through CalculatorEngine, getMessage deletes, dismiss clears, and hide sends
 * the current text back under "input_number" with result 1020 and finishes. The caller's
 * "input_number" and "unit_index" extras seed the field and decide whether negative values are
 * allowed.
 */
package com.samsung.android.wear.calculator.converter.controller;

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
import keypad.KeypadView;
import app.toast.MessageSink;
import app.toast.ToastHelper;
import analytics.AccessibilityUtils;
import analytics.LocaleSettings;

public class UnitConverterInputActivity extends FragmentActivity implements MessageSink {

    private String initialInput;
    private int categoryIndex;
    private EditText formulaEdit;
    private InputMethodManager inputMethodManager = null;
    private KeypadView keypad;
    private CalculatorEngine evaluator;

    /**
     * Enables backspace only while the field holds text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence newText, int start, int before, int count) {
            updateKeypadState(newText);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Screen readers get the formula converted by ExpressionUtils.toTalkback instead of the raw
     * symbols; an event is sent only when AccessibilityUtils.clearEventText returns false.
     */
    private View.AccessibilityDelegate accessibilityDelegate = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo nodeInfo) {
            super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
            nodeInfo.setText(ExpressionUtils.toTalkback(getResources(), formulaEdit.getText().toString()));
        }

        @Override
        public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
            if (!AccessibilityUtils.clearEventText(event)) {
                super.sendAccessibilityEventUnchecked(host, event);
            }
        }
    };

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            this.initialInput = intent.getStringExtra("input_number");
            this.categoryIndex = intent.getIntExtra("unit_index", 0);
        }
    }

    /**
     * The negative switch here and the temperature flag in setMessage both come from
     * categoryIndex, so readIntent must run first; the keyboard is hidden after setupFormulaEdit
     * because hideSoftKeyboard needs formulaEdit.
     */
    private void initKeypad() {
        this.evaluator = new CalculatorEngine(this);
        if (this.keypad == null) {
            this.keypad = new KeypadView(this, this);
        }
        // Only temperatures (category 5) can be negative.
        this.keypad.setNegativeAllowed(this.categoryIndex == 5);
        setupFormulaEdit();
        hideSoftKeyboard();
    }

    /**
     * The text watcher is added before setText, so the initial input already sets the backspace
     * state, and the cursor goes to the end for appending.
     */
    private void setupFormulaEdit() {
        this.formulaEdit = findViewById(R.id.converter_edt_formula);
        this.formulaEdit.setAccessibilityDelegate(this.accessibilityDelegate);
        this.formulaEdit.requestFocus();
        this.formulaEdit.addTextChangedListener(this.textWatcher);
        this.formulaEdit.setCustomSelectionActionModeCallback(LocaleSettings.actionModeCallback);
        this.formulaEdit.setCustomInsertionActionModeCallback(LocaleSettings.actionModeCallback);
        this.formulaEdit.setText(this.initialInput);
        this.formulaEdit.setSelection(this.formulaEdit.getText().length());
    }

    private void updateKeypadState(CharSequence newText) {
        if (this.keypad != null) {
            this.keypad.setBackspaceEnabled(newText.length() != 0);
        }
    }

    @Override
    public void setMessage(String message) {
        // A non-zero code from inputText is turned into a message by SyntaxException and shown as
        // a toast.
        int r = this.evaluator.inputText(this, this.formulaEdit, message, this.categoryIndex == 5, false);
        if (r != 0) {
            SyntaxException syntaxException = SyntaxException.getInstance();
            ToastHelper.getInstance().show(this, syntaxException.buildMessage(this, r));
        }
    }

    @Override
    public String getMessage() {
        // Removes text through DisplayFormatter.deleteSelected and announces the removed text for
        // accessibility when it is not empty.
        String deletedResult = DisplayFormatter.deleteSelected(this.formulaEdit);
        if (deletedResult.length() > 0) {
            AccessibilityUtils.speakOut(getResources().getString(R.string.talkback_string_deleted, deletedResult), this);
        }
        return deletedResult;
    }

    @Override
    public void dismiss() {
        this.formulaEdit.setText("");
    }

    @Override
    public void hide() {
        Intent intent = new Intent();
        intent.putExtra("input_number", this.formulaEdit.getText().toString());
        // 1020 is the code UnitConverterActivity accepts; the text goes back exactly as shown in
        // the field.
        setResult(1020, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_converter_keypad_number);
        readIntent();
        LocaleSettings.loadEuroMode(this);
        LocaleSettings.initSeparators();
        initKeypad();
    }

    /**
     * Releases the keypad and evaluator and detaches the text watcher from the field.
     */
    @Override
    protected void onDestroy() {
        if (this.keypad != null) {
            this.keypad.release();
            this.keypad = null;
        }
        if (this.formulaEdit != null) {
            if (this.textWatcher != null) {
                this.formulaEdit.removeTextChangedListener(this.textWatcher);
                this.textWatcher = null;
            }
            this.formulaEdit = null;
        }
        if (this.evaluator != null) {
            this.evaluator.release();
            this.evaluator = null;
        }
        super.onDestroy();
    }

    /**
     * Forces the system keyboard hidden and stops it from opening on focus, so only the on-screen
     * keypad edits the field; nothing happens while formulaEdit is null.
     */
    public void hideSoftKeyboard() {
        if (this.inputMethodManager == null) {
            this.inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        if (this.inputMethodManager != null && this.formulaEdit != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            this.inputMethodManager.hideSoftInputFromWindow(this.formulaEdit.getApplicationWindowToken(), 0);
            this.formulaEdit.setShowSoftInputOnFocus(false);
        }
    }
}
