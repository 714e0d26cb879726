/*
 * Connects a calculator activity's formula EditText to a CalculatorEngine that parses input and to
 * a CalculatorEditor that holds the editing state. Typed characters are caught by a TextWatcher,
 * removed from the field again and passed to insertText. insertText asks the engine to splice the
 * input in at the selection, then sends the formula and a preview to the DrawerEvents listener.
 * Deletion, evaluation and clearing follow the same engine-to-state-to-listener path. A
 * clear-pending flag in the state marks that the field shows a finished result. setResultDisplay
 * must run before any editing method, because several of them call resultDisplay without a null
 * check.
 */
package app.calc.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.samsung.android.wear.calculator.R;

import analytics.AccessibilityUtils;
import analytics.LocaleSettings;
import analytics.Preferences;
import analytics.SystemTrace;
import app.calc.CalculatorEngine;
import app.calc.DisplayFormatter;
import app.calc.ExpressionUtils;
import app.calc.FormattedValue;
import app.calc.SyntaxException;
import app.history.HistoryStore;
import app.toast.ToastHelper;

/**
 * The class registers itself as the field's touch listener, but onTouch returns false, so touches
 * still reach the EditText's own handling.
 */
public class TextController implements View.OnTouchListener {
    /**
     * Bundle keys shared by saveInstanceState and restoreInstanceState: EXTRA_FORMULA_BACKUP
     * carries calcState.getResult(), EXTRA_LAST_RESULT carries getFormula(), EXTRA_PREV_DEGREE the
     * editable flag and EXTRA_RESULT_FLAG the clear-pending flag.
     */
    private static final String EXTRA_LAST_RESULT = "EXTRA_LAST_RESULT";
    private static final String EXTRA_PREV_DEGREE = "EXTRA_PREV_DEGREE";
    private static final String EXTRA_FORMULA_BACKUP = "EXTRA_FORMULA_BACKUP";
    private static final String EXTRA_RESULT_FLAG = "EXTRA_RESULT_FLAG";

    private static final String TIP_LAYOUT_IS_INIT = "TIP_LAYOUT_IS_INIT";
    private Context context;
    private CalculatorEngine formulaParser;
    /**
     * Selection snapshot taken by saveSelection, -1 until the first snapshot; selEnd puts the
     * cursor back after a rejected input, while handleTextInsert overwrites selStart with the
     * position just after typed text for syncCursor.
     */
    private int selEnd = -1;
    private int selStart = -1;
    private InputMethodManager inputMethod = null;
    /**
     * Kept so release can remove the posted intent-formula insertion from the field's message
     * queue.
     */
    private Runnable pendingRunnable;
    private DrawerEvents resultDisplay;
    private CalculatorEditor calcState;
    private SyntaxException errorFormatter = SyntaxException.getInstance();
    private boolean tipInitialized = true;
    /**
     * While false, single typed characters go through the symbol mapping in handleTextInsert.
     */
    private boolean suppressKeys = false;
    /**
     * beforeTextChanged acts only on edits not made by the controller itself (isUpdating false);
     * it snapshots the selection and old text so insertText can roll back a rejected input.
     */
    private TextWatcher formulaWatcher = new TextWatcher() {
        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!calcState.isUpdating()) {
                saveSelection();
                calcState.setLastText(s.toString());
            }
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            handleTextChange(s, start, before, count);
        }
    };
    private Preferences backupPrefs;
    private EditText formulaField;
    /**
     * Posted once from initListeners, so focus is requested only after the constructor's current
     * work on the looper has finished.
     */
    private final Runnable afterUpdate = new Runnable() {
        public void run() {
            if (formulaField != null) {
                formulaField.requestFocus();
            }
        }
    };
    /**
     * Reads the "Formula" extra once and overwrites it with "", so a later read of the same intent
     * finds nothing; the insertion is posted because initListeners runs before initControls has
     * created formulaParser and calcState.
     */
    private void loadIntentFormula() {
        Activity activity = (Activity) context;
        Intent intent = activity.getIntent();
        String data = null;
        if (intent != null) {
            data = intent.getStringExtra("Formula");
            intent.putExtra("Formula", "");
        }

        if (data != null && !"".equals(data)) {
            // A second variable is needed because data is assigned twice and is not effectively
            // final, so the anonymous Runnable cannot capture it.
            String formula = data;
            pendingRunnable = new Runnable() {
                public void run() {
                    insertText(formula);
                }
            };
            formulaField.post(pendingRunnable);
        }
    }
    /**
     * Screen readers get ExpressionUtils.toTalkback's spoken form of the formula as node text, and
     * any event for which AccessibilityUtils.clearEventText returns true is dropped instead of
     * sent.
     */
    private View.AccessibilityDelegate accessibilityDelegate = new View.AccessibilityDelegate() {
        public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(view, info);
            info.setText(ExpressionUtils.toTalkback(context.getResources(), formulaField.getText().toString()));
        }

        public void sendAccessibilityEventUnchecked(View view, AccessibilityEvent event) {
            if (!AccessibilityUtils.clearEventText(event)) {
                super.sendAccessibilityEventUnchecked(view, event);
            }
        }
    };
    /**
     * context is assigned first because both the background separator load and initControls read
     * it.
     */
    public TextController(Context context) {
        SystemTrace.beginSection("TextC.New");
        this.context = context;
        initEuroModeAsync();
        initControls();
        SystemTrace.endSection();
    }

    /**
     * The "backup_dsp" preferences are shared with CalculatorEditor and also read directly on
     * restore; the null checks keep an existing engine and state if this runs again.
     */
    private void initControls() {
        SystemTrace.beginSection("TextCtr.initControl");
        formulaField = ((Activity) context).findViewById(R.id.calc_edt_formula);
        formulaField.setAccessibilityDelegate(accessibilityDelegate);
        initListeners();
        backupPrefs = Preferences.open(context, "backup_dsp");
        hideSoftKeyboard();
        if (formulaParser == null) {
            formulaParser = new CalculatorEngine(context);
        }
        if (calcState == null) {
            calcState = new CalculatorEditor(context, formulaField, backupPrefs);
        }
        SystemTrace.endSection();
    }

    /**
     * Separators load on a worker thread, then a post to the main looper notifies the display; if
     * no display is set by then, the notification is skipped, and restoreInstanceState reloads the
     * same settings synchronously.
     */
    private void initEuroModeAsync() {
        new Thread(new Runnable() {
            public void run() {
                SystemTrace.beginSection("TextC.initEuroMode");
                LocaleSettings.loadEuroMode(context);
                LocaleSettings.initSeparators();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultDisplay != null) {
                            resultDisplay.onSeparatorsLoaded();
                        }
                    }
                });
                SystemTrace.endSection();
            }
        }).start();
    }

    /**
     * new Handler() binds to the calling thread's looper. Long-click and selection are disabled
     * and custom action modes installed, and view state saving is off, so the field's content
     * comes back only through restoreInstanceState and the preferences.
     */
    private void initListeners() {
        new Handler().post(afterUpdate);
        formulaField.setOnTouchListener(this);
        formulaField.setCustomSelectionActionModeCallback(LocaleSettings.actionModeCallback);
        formulaField.setCustomInsertionActionModeCallback(LocaleSettings.actionModeCallback);
        formulaField.setLongClickable(false);
        formulaField.setTextIsSelectable(false);
        formulaField.setSaveEnabled(false);
        formulaField.addTextChangedListener(formulaWatcher);
        loadIntentFormula();
    }

    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    public void setResultDisplay(DrawerEvents resultDisplay) {
        this.resultDisplay = resultDisplay;
    }

    /**
     * Results containing "Infinity" or "NaN" are kept out of history, but onHistoryAdded still
     * fires for them.
     */
    public void persistDisplay(String formula, String result) {

        if ((!result.contains("Infinity")) && (!result.contains("NaN"))) {
            HistoryStore.getInstance(context).addEntry(formula, result, "0", ',', '.');
        }
        if (resultDisplay != null) {
            resultDisplay.onHistoryAdded();
        }
    }

    /**
     * The updating flag around setText makes the watcher ignore this edit, so it is neither
     * snapshotted nor fed back into insertText.
     */
    public void clearFormula() {
        calcState.setUpdating(true);
        formulaField.setText("");
        calcState.setClearPending(false);
        calcState.setUpdating(false);
        resultDisplay.onAction("");
    }


    /**
     * Null, empty or "\n" input takes the else branch, which only re-renders the current text and
     * recomputes the preview.
     */
    public void insertText(String s) {
        if (s != null && s.length() != 0 && !s.equals("\n")) {
            // && binds tighter than ||, so the length test applies only to the minus case. After a
            // result "12", typing "5" clears the field and starts anew, typing "−5" also does, but
            // a lone "−" continues from 12.
            if (calcState.isClearPending() && (ExpressionUtils.isNumericInput(s.charAt(0)) || ExpressionUtils.isMinusSign(s.charAt(0)) && s.length() > 1)) {
                calcState.setDisplayText("");
                calcState.setClearPending(false);
            }
            formulaField.requestFocus();
            // Selection ends can be reversed after a drag, so min and max give the engine start <=
            // end.
            int cursor = Math.min(formulaField.getSelectionStart(), formulaField.getSelectionEnd());
            int end = Math.max(formulaField.getSelectionStart(), formulaField.getSelectionEnd());
            // After the check above, clear-pending is still true here only for input that did not
            // start a new number, such as an operator after a result.
            FormattedValue display = formulaParser.inputAt(calcState.getText(), cursor, end, s, calcState.isClearPending(), LocaleSettings.enabled);
            // A nonzero error code without a calculation error means the input is rejected. The
            // message is shown and the text and cursor saved in beforeTextChanged are put back; an
            // empty last text means there is nothing to restore.
            if (display.getErrorCode() != 0 && !display.isCalcError()) {
                ToastHelper.getInstance().show(context, errorFormatter.buildMessage(context, display.getErrorCode()));
                if (!calcState.getLastText().equals("")) {
                    calcState.setDisplayText(calcState.getLastText());
                    calcState.setCursor(selEnd);
                    calcState.setLastText("");
                }
            } else {
                // On success the formula is shown (separators converted in euro mode), written at
                // the cursor, and the preview updated; the new selection and text then become the
                // rollback point for the next rejected input.
                if (LocaleSettings.isEuroMode()) {
                    resultDisplay.onAction(ExpressionUtils.convertSeparators(display.getFormula(), false));
                } else {
                    resultDisplay.onAction(display.getFormula());
                }
                calcState.insertAtCursor(calcState.getText(), display.getFormula());
                showPreview(display.getResult());
                saveSelection();
                calcState.setLastText(calcState.getText());
            }
        } else {
            calcState.setClearPending(false);
            calcState.setDisplayText(calcState.getText());
            FormattedValue result = formulaParser.calculate(calcState.getText());
            resultDisplay.onAction(result.getFormula());
            showPreview(result.getResult());
        }
    }

    /**
     * Returns false when there is no field, or when the cursor is at 0 with no selection;
     * otherwise it clears clear-pending so a shown result becomes editable, deletes, recomputes
     * the preview and returns true.
     */
    public boolean deleteAtCursor() {
        if (formulaField == null) {
            return false;
        }
        formulaField.requestFocus();
        if (formulaField.getSelectionStart() == 0 && !hasSelection()) {
            return false;
        }
        if (calcState.isClearPending()) {
            calcState.setClearPending(false);
        }
        String text = calcState.getText();
        int start = Math.min(formulaField.getSelectionStart(), formulaField.getSelectionEnd());
        int end = Math.max(formulaField.getSelectionStart(), formulaField.getSelectionEnd());
        if (hasSelection()) {
            calcState.deleteSelection(text, start, end);
        } else {
            // With no selection, start equals end, and the state removes the content just before
            // the cursor.
            calcState.deleteBackward(text, start, end);
        }
        FormattedValue result = formulaParser.calculate(calcState.getText());
        if (LocaleSettings.isEuroMode()) {
            resultDisplay.onAction(ExpressionUtils.convertSeparators(result.getFormula(), false));
        } else {
            resultDisplay.onAction(result.getFormula());
        }
        showPreview(result.getResult());
        return true;
    }

    /**
     * Does nothing on an empty formula.
     */
    public void evaluateFormula() {
        if (calcState.getText().length() == 0) {
            return;
        }
        String text = calcState.getText();
        // While a result is shown, the state extracts an operand from its stored result, appends
        // it to the current text and evaluates that; an empty extraction stops evaluation.
        if (calcState.isClearPending()) {
            String lastLeg = calcState.extractLastOperand(calcState.getResult());
            if (lastLeg.length() == 0) {
                return;
            }
            text = calcState.getText() + lastLeg;
        }
        FormattedValue result = formulaParser.calculate(text);
        // An error code of 0 means evaluation succeeded; any other code is passed to
        // showResult for a message.
        if (result.getErrorCode() == 0) {
            calcState.showNumericResult(ExpressionUtils.appendClosingParens(result.getFormula()).toString(), result.getValue(), result.getResult());
        }
        // Only a successful, non-empty result sets clear-pending, shows the result and records
        // history; the formulaField check skips history once release has cleared the field.
        if (result.getErrorCode() == 0 && !result.getResult().equals("")) {
            calcState.setClearPending(true);
            showPreview(result.getResult());
            showResult(result.getResult(), result.getErrorCode());
            if (formulaField != null) {
                persistDisplay(ExpressionUtils.appendClosingParens(result.getFormula()).toString(), result.getResult());
            }
        } else {
            // A success with an empty result clears the flag without any message.
            if (result.getErrorCode() != 0) {
                showResult(result.getResult(), result.getErrorCode());
            }
            calcState.setClearPending(false);
        }
    }

    /**
     * Formatting order: euro separators are converted first, then grouping is added, then minus
     * signs converted; the string is used only when error is 0.
     */
    private void showResult(String s, int error) {
        String result = ExpressionUtils.toMinusSign(DisplayFormatter.formatWithGrouping(LocaleSettings.isEuroMode() ? ExpressionUtils.convertSeparators(s, true) : s));
        if (error != 0) {
            calcState.setClearPending(false);
            ToastHelper.getInstance().show(context, errorFormatter.buildMessage(context, error));
        } else {
            // ASCII hyphens become U+2212, the Unicode minus sign, matching the '−'
            // produced for a typed '-'.
            calcState.setDisplayText(result.replace('-', '\u2212'));
        }
    }

    // Removes the typed text from the field and passes it to insertText, mapping single typed symbols to calculator operators.
    private void handleTextInsert(CharSequence s, int start, int before, int count) {
        // The inserted span is start..start+count; e.g. typing "7" at position 3 gives text "7"
        // and selStart 4.
        String text = s.toString().substring(start, start + count);
        selStart = start + count;
        syncCursor();
        // The removal is wrapped in the updating flag, so the watcher does not treat it as new
        // input and recurse.
        calcState.setUpdating(true);
        formulaField.getText().replace(start, start + count, "");
        calcState.setUpdating(false);
        // Only a single character typed without replacing anything is mapped; pasted or replacing
        // input goes to insertText unchanged, and a typed '=' is dropped.
        if (count == 1 && before == 0 && !suppressKeys) {
            char ch = text.charAt(0);
            switch (ch) {
                case ')':
                    ch = '(';
                    break;
                case '*':
                    ch = '×';
                    break;
                case ',':
                    ch = '.';
                    break;
                case '-':
                    ch = '−';
                    break;
                case '/':
                    ch = '÷';
                    break;
                case '=':
                    return;
                default:
                    break;
            }
            text = "" + ch;
        }
        insertText(text);
    }

    /**
     * The display hears about emptiness on every change, the controller's own included; only
     * outside edits that actually change something reach handleTextInsert.
     */
    private void handleTextChange(CharSequence s, int start, int before, int count) {
        if (resultDisplay != null) {
            resultDisplay.onStateChanged(s.length() == 0);
        }
        if (calcState.isUpdating() || (before == 0 && count == 0)) {
            return;
        }
        handleTextInsert(s, start, before, count);
    }

    /**
     * Also tells the display the empty state as a side effect.
     */
    public boolean isFormulaEmpty() {
        boolean empty = calcState.getText().equals("");
        resultDisplay.onStateChanged(empty);
        return empty;
    }

    /**
     * Separators are reloaded synchronously so the comparison uses the current locale. If the
     * saved ones differ, e.g. saved '.' grouping with ',' decimal versus current ',' and '.', both
     * bundle strings and the "full_display" preference are converted with swapSeparators.
     */
    public void restoreInstanceState(final Bundle bundle) {
        LocaleSettings.loadEuroMode(context);
        LocaleSettings.initSeparators();
        String fstr = bundle.getString("thousand_separator");
        String fdec = bundle.getString("decimal_separator");
        String bFormula = bundle.getString(EXTRA_FORMULA_BACKUP);
        String lFormula = bundle.getString(EXTRA_LAST_RESULT);
        // Conversion needs both saved separators present and non-empty, and at least one of them
        // different from the current settings.
        if (fstr != null && fdec != null && fstr.length() > 0 && fdec.length() > 0 && (fstr.charAt(0) != LocaleSettings.getGroupingSeparator() || fdec.charAt(0) != LocaleSettings.getDecimalSeparator())) {
            bFormula = ExpressionUtils.swapSeparators(bFormula, fstr.charAt(0), fdec.charAt(0));
            lFormula = ExpressionUtils.swapSeparators(lFormula, fstr.charAt(0), fdec.charAt(0));
            String tFormula = backupPrefs.getString("full_display", "");
            if (tFormula != null) {
                tFormula = ExpressionUtils.swapSeparators(tFormula, fstr.charAt(0), fdec.charAt(0));
                backupPrefs.putString("full_display", tFormula);
            }
        }
        calcState.replaceWithResult(bFormula);
        calcState.setFormula(lFormula);
        calcState.setEditable(bundle.getBoolean(EXTRA_PREV_DEGREE));
        // The clear flag and field text are applied on the first pre-draw; the listener removes
        // itself so this runs once.
        formulaField.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                formulaField.getViewTreeObserver().removeOnPreDrawListener(this);
                calcState.setClearPending(bundle.getBoolean(EXTRA_RESULT_FLAG));
                restoreSavedState();
                return true;
            }
        });
    }

    /**
     * Separators are stored as one-character strings so restoreInstanceState can detect a locale
     * change; calcState.saveState runs after the bundle is filled.
     */
    public void saveInstanceState(Bundle bundle) {
        bundle.putBoolean(EXTRA_RESULT_FLAG, calcState.isClearPending());
        bundle.putString(EXTRA_FORMULA_BACKUP, calcState.getResult());
        bundle.putString(EXTRA_LAST_RESULT, calcState.getFormula());
        bundle.putBoolean(EXTRA_PREV_DEGREE, calcState.isEditable());
        bundle.putString("thousand_separator", String.valueOf(LocaleSettings.getGroupingSeparator()));
        bundle.putString("decimal_separator", String.valueOf(LocaleSettings.getDecimalSeparator()));
        bundle.putBoolean(TIP_LAYOUT_IS_INIT, tipInitialized);
        calcState.saveState();
    }

    /**
     * The InputMethodManager is cached. The window is set to always-hidden, any shown keyboard is
     * dismissed, and showSoftInputOnFocus is turned off, so the frequent requestFocus calls never
     * bring the keyboard up.
     */
    public void hideSoftKeyboard() {
        if (context == null) {
            return;
        }
        if (inputMethod == null) {
            inputMethod = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethod == null || formulaField == null) {
            return;
        }
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        inputMethod.hideSoftInputFromWindow(formulaField.getApplicationWindowToken(), 0);
        formulaField.setShowSoftInputOnFocus(false);
    }

    public boolean hasSelection() {
        return formulaField.getSelectionStart() != formulaField.getSelectionEnd();
    }

    private void restoreSavedState() {
        restoreFullDisplay();
    }

    /**
     * Reads "full_display" (empty by default) into the field, restores the cursor, reports
     * emptiness and recomputes the preview from that text.
     */
    private void restoreFullDisplay() {
        String savedFormula = backupPrefs.getString("full_display", "");
        calcState.setDisplayText(savedFormula);
        calcState.restoreCursor();
        isFormulaEmpty();
        if (formulaParser != null) {
            FormattedValue result = formulaParser.calculate(savedFormula);
            showPreview(result.getResult());
        }
    }

    public void syncCursor() {
        // Moves the cursor to selStart, which handleTextInsert sets just after the typed text
        // before removing it.
        calcState.setCursor(selStart);
    }

    /**
     * An empty preview is ignored so the display keeps its previous content.
     */
    private void showPreview(String previewText) {
        if (!previewText.equals("")) {
            resultDisplay.onAction(previewText);
        }
    }

    /**
     * Only while a result is shown: returns the evaluated current text, or the raw text when
     * evaluation yields an empty result; otherwise "".
     */
    public String getResult() {
        if (calcState.isClearPending()) {
            if (formulaParser.calculate(calcState.getText()).getResult().equals("")) {
                return calcState.getText();
            }
            return formulaParser.calculate(calcState.getText()).getResult();
        }
        return "";
    }

    private void saveSelection() {
        if (formulaField == null) {
            return;
        }
        selStart = formulaField.getSelectionStart();
        selEnd = formulaField.getSelectionEnd();
    }

    public void clearEditFocus() {
        if (formulaField != null) {
            formulaField.clearFocus();
        }
    }

    public void requestEditFocus() {
        if (formulaField != null) {
            formulaField.requestFocus();
        }
    }

    /**
     * Closes the history store, detaches the watcher and touch listener, cancels a pending intent
     * insertion and releases the engine and state. The controller must not be used afterwards,
     * since several methods dereference calcState and resultDisplay without checks.
     */
    public void release() {
        HistoryStore.getInstance(context).close();
        if (context != null) context = null;
        if (inputMethod != null) inputMethod = null;
        if (formulaField != null) {
            if (formulaWatcher != null) {
                formulaField.removeTextChangedListener(formulaWatcher);
                formulaWatcher = null;
            }
            formulaField.setOnTouchListener(null);
            formulaField.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
            formulaField = null;
        }

        if (errorFormatter != null) errorFormatter = null;
        if (resultDisplay != null) resultDisplay = null;

        if (formulaParser != null) {
            formulaParser.release();
            formulaParser = null;
        }
        if (calcState != null) {
            calcState.release();
            calcState = null;
        }
    }
}
