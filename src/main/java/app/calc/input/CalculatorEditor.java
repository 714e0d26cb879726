package app.calc.input;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.EditText;

import com.samsung.android.wear.calculator.R;

import analytics.AccessibilityUtils;
import analytics.LocaleSettings;
import analytics.Preferences;
import app.calc.DisplayFormatter;
import app.calc.ExpressionEvaluator2;
import app.calc.ExpressionUtils;

/**
 * Text editing controller for the calculator: handles insertion, deletion,
 * cursor management, and colourised display.
 */
public class CalculatorEditor {

    private EditText editText;
    private ExpressionEvaluator2 syntaxChecker;
    private Preferences storage;
    private Context context;

    private boolean resultShown = false;

    private boolean updating = false;

    private String formula = "";
    private String result = "";

    private boolean editable = true;

    private int smallSize = 0;
    private int bigSize = 0;

    private int numberColor = 0;
    private int operatorColor = 0;
    private int resultColor = 0;

    private boolean resetSystem = false;

    /**
     * Creates a new editor bound to the given EditText.
     */
    public CalculatorEditor(Context context, EditText editText, Preferences storage) {
        this.context = context;
        this.editText = editText;
        this.storage = storage;
        init();
    }

    /**
     * Sets selection range.
     */
    private void setSelectionRange(int start, int end) {
        // A collapsed range is clamped into [0, length]. For a real range, a start outside [0,
        // length] becomes 0 and the end is capped at length.
        if (start == end) {
            if (start < 0) {
                editText.setSelection(0);
            } else {
                int length = editText.length();
                editText.setSelection(start > length ? editText.length() : start);
            }
        } else {
            int s = start < 0 || start > editText.length() ? 0 : start;
            int e = end > editText.length() ? editText.length() : end;
            editText.setSelection(s, e);
        }
    }

    /**
     * Applies the formatted (colourised/wrapped) representation of the current expression
     * to the display EditText. Updates syntax colour spans and handles newlines for wrapping.
     */
    private void refreshDisplay(String text) {
        Editable currentEditText = editText.getText();
        String plainText = null;
        CharSequence chars = null;
        if ((text != null) &&
                (currentEditText != null)) {
            chars = text.replace("\n", "");
            plainText = text.replace("\n", "");
            StringBuilder ss = new StringBuilder(plainText);

            // Before the first layout pass there is no width to wrap against, so old colour spans
            // are removed and the text is used unwrapped.
            if (editText.getMeasuredWidth() <= 0) {
                ForegroundColorSpan[] old2 = currentEditText.getSpans(0, currentEditText.length(),
                        ForegroundColorSpan.class);
                for (ForegroundColorSpan span : old2) {
                    currentEditText.removeSpan(span);
                }
            } else {
                // The wrapping width is the measured width minus horizontal padding. Newlines were
                // stripped above, so each refresh rewraps from scratch.
                StringBuilder wrappedResult = wrapLines(editText.getMeasuredWidth() - editText.getPaddingLeft() - editText.getPaddingRight(),
                        0, ss.length(), ss);
                // A blank line means a break landed right after an existing one; in that case the
                // display is left unchanged for this call.
                if (wrappedResult.toString().contains("\n\n")) {
                    plainText = null;
                    chars = null;
                } else {
                    chars = wrappedResult.toString();
                    plainText = wrappedResult.toString();
                }
            }
        }

        if (chars != null) {
            // The updating flag is raised around the replace so code checking isUpdating can tell
            // this edit came from the editor.
            setUpdating(true);
            // An empty text is passed through uncoloured because colorize reads charAt(0) when a
            // result is shown and would throw on an empty string.
            Editable editable = currentEditText.replace(0, editText.length(),
                    plainText.equals("") ? chars : colorize(plainText));
            // Without focus, with a result shown and a hardware keyboard, the text is set again
            // and the cursor is moved to the end.
            if (!editText.hasFocus() && isClearPending() && LocaleSettings.isHardwareKeyboard(context)) {
                editText.setText(editable);
                editText.setSelection(editText.length());
            }
            setUpdating(false);
        }
    }

    /**
     * Adjusts a cursor position to account for newline characters introduced by wrapping.
     */
    private int adjustCursorForNewlines(int oldCursor, boolean isLoading) {
        final String text = this.editText.getText().toString();
        final int length = text.length();
        int cursor = oldCursor;
        // Newlines are wrap breaks, not part of the expression, so saved positions leave them out.
        // When loading, each newline before the cursor pushes it right, and the loop bound grows
        // with it: in "12+\n34", saved position 4 becomes 5. When saving, 5 maps back to 4, and
        // the bound stays at the old cursor so no newline before it is skipped.
        for (int i = 0; i < (isLoading ? cursor : oldCursor) && i < length; i++) {
            if (text.charAt(i) == '\n') {
                if (isLoading) {
                    ++cursor;
                } else {
                    --cursor;
                }
            }
        }
        return cursor;
    }

    /**
     * Clears all state completely.
     */
    private void clearAll() {
        setDisplayText("");
        setClearPending(false);
    }

    /**
     * Deletes a function token starting at the given position, together with its
     * matching closing bracket when the token opens one.
     */
    private void deleteInsertedToken(String lastUpdatedText, String function,
                                     int currentCursorWithGroup, int currentCursorWithoutGroup,
                                     int cursorFirst, int groupingSeparatorCount) {

        String token = DisplayFormatter.formatResult(lastUpdatedText);

        // Start of the function in text coordinates. A newline two places before the cursor is a
        // wrap break and moves it back one more.
        int endPos = cursorFirst - groupingSeparatorCount;
        if (currentCursorWithGroup > 1) {
            if (lastUpdatedText.charAt(currentCursorWithGroup - 2) == '\n') {
                --endPos;
            }
        }

        String withoutFunction = removeRange(token, endPos,
                function.length() + cursorFirst - groupingSeparatorCount);
        if (function.charAt(function.length() - 1) == '(') {
            int count = 0;
            for (int i = endPos, k = withoutFunction.length(); i < k; i++) {
                if (withoutFunction.charAt(i) == '(') {
                    --count;
                } else if (withoutFunction.charAt(i) == ')') {
                    if (++count > 0) {
                        withoutFunction = removeRange(withoutFunction, i, i + 1);
                        break;
                    }
                }
            }
        }

        setDisplayText(withoutFunction);

        // If the cursor would fall past the new end, or the token was one character, the cursor is
        // shifted by the change in separator count. Otherwise it goes to where the token began.
        if (cursorFirst > editText.length() || function.length() <= 1) {
            setCursor(editText.getSelectionStart() +
                    DisplayFormatter.countSeparatorDelta(currentCursorWithoutGroup, lastUpdatedText, editText));
        } else {
            setCursor(cursorFirst);
        }
    }

    /**
     * Returns a new string with the characters in [start, end) removed from the source string.
     */
    private String removeRange(String source, int start, int end) {
        String deletedText;
        int length = source.length();
        StringBuilder buffer = new StringBuilder(source);
        // An empty source, or bounds outside the string, removes nothing and announces nothing.
        // Each removal is announced, with brackets spoken by name.
        if (length != 0 && start >= 0 && end <= source.length()) {
            deletedText = source.substring(start, end);
            if (")".equals(deletedText)) {
                deletedText = this.context.getResources().getString(R.string.talkback_string_close_bracket);
            } else if ("(".equals(deletedText)) {
                deletedText = this.context.getResources().getString(R.string.talkback_string_open_bracket);
            }
            AccessibilityUtils.speakOut(this.context.getResources().getString(R.string.talkback_string_deleted,
                    deletedText), this.context);
            buffer.delete(start, end);
        }
        return buffer.toString();
    }

    /**
     * Creates a foreground color span for the given color.
     */
    private ForegroundColorSpan createColorSpan(int color) {
        return new ForegroundColorSpan(color);
    }

    /**
     * Initializes the instance after construction.
     */
    private void init() {
        if (syntaxChecker == null) {
            syntaxChecker = new ExpressionEvaluator2();
        }
        loadTextSizes();
        numberColor = this.context.getResources().getColor(R.color.number);
        operatorColor = this.context.getResources().getColor(R.color.symbols);
        resultColor = this.context.getResources().getColor(R.color.result);
    }

    /**
     * Loads small/large text sizes from resources for the current device configuration.
     */
    private void loadTextSizes() {
        if (context != null) {
            Resources resources = this.context.getResources();
            smallSize = resources.getInteger(R.integer.calc_text_size_phone_small);
            bigSize = resources.getInteger(R.integer.calc_text_size_phone_large);
        }
    }

    /**
     * Restores the cursor position from saved preferences (adjusting for newlines).
     */
    public void restoreCursor() {
        final int position = adjustCursorForNewlines(storage.getInt("CURRENT_CURSOR_FIRST", 0), true);
        final int position2 = adjustCursorForNewlines(storage.getInt("CURRENT_CURSOR_END", 0), true);
        setSelectionRange(position, position2);
    }

    /**
     * Moves the insertion cursor to the given position.
     */
    protected void setCursor(int cursor) {
        setSelectionRange(cursor, cursor);
    }

    /**
     * Stores the formatted numeric string when it differs from the given value
     * (otherwise an empty formula), and stores the given expression as the result.
     */
    protected void showNumericResult(String formula, double result, String numericString) {
        // parseDouble rejects U+2212, so the display minus is turned back into ASCII first. An
        // empty string leaves formula and result untouched. Other non-numeric text makes
        // parseDouble throw NumberFormatException.
        numericString = numericString.replace('\u2212', '-');
        if ("".equals(numericString))
            return;
        double numericValue = Double.parseDouble(numericString);
        // The comparison is exact: the grouped string is kept only when it does not parse to
        // exactly result, and otherwise the formula is cleared. The result field takes the formula
        // argument.
        if (result != numericValue) {
            if (LocaleSettings.isEuroMode()) {
                String numString = ExpressionUtils.convertSeparators(numericString, true);
                setFormula(DisplayFormatter.addGroupingSeparators(numString));
            } else {
                setFormula(DisplayFormatter.addGroupingSeparators(numericString));
            }
        } else {
            setFormula("");
        }
        setResult(formula);
    }

    /**
     * Sets whether the editor is editable.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Display and measure text in specified size.
     */
    protected void setDisplayText(String text) {
        if (editText != null && text != null) {
            // Apply grouping separators to formatted text
            String formattedText = DisplayFormatter.addGroupingSeparators(text);
            // The size is applied before refreshDisplay so wrapLines measures with the new paint
            // size.
            float adaptiveOriginalSize = getTextSize(formattedText);
            // The resource integers are read as dp.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, adaptiveOriginalSize);
            refreshDisplay(formattedText);
        }
    }

    /**
     * Replaces the expression with "(result)" followed by the remaining text from the given position.
     */
    protected void replaceWithResult(String txt) {
        // Grouping and wrap breaks are stripped so the length matches the formula's part of txt.
        // For example, formula "1,234" and txt "1234+5" give "(R)+5", where R is the current
        // result. A txt shorter than that length makes substring throw.
        String formattedText = ExpressionUtils.trimNewlines(ExpressionUtils.removeGrouping(getFormula()));
        setResult("(" + getResult() + ")" + txt.substring(formattedText.length()));
        this.syntaxChecker.setLabel(getResult());
    }

    public void setResult(String result) {
        this.result = result == null ? "" : result;
    }

    public void setFormula(String formula) {
        this.formula = formula == null ? "" : formula;
    }

    /**
     * Sets the flag marking the display as showing a result.
     */
    protected void setClearPending(boolean clearPending) {
        this.resultShown = clearPending;
    }

    protected void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /**
     * Replaces the display with the given text and positions the cursor relative to its
     * previous position. If a result is shown, the cursor is first moved to the end.
     */
    protected void insertAtCursor(String last, String txtWithGroupingSeparator) {
        // The cursor moves to the end and the flag is cleared before the selection is read, so
        // typing after a result appends instead of inserting at the old cursor.
        if (isClearPending()) {
            setCursor(editText.length());
            setClearPending(false);
        }
        int cursor = editText.getSelectionEnd();
        setDisplayText(txtWithGroupingSeparator);

        // The old cursor is mapped through LocaleSettings.countDigitsBefore using the old and new
        // text, since separators and breaks may have shifted.
        int position = LocaleSettings.countDigitsBefore(last, getText(), cursor);
        setCursor(position);
    }

    /**
     * Applies syntax-highlighting spans to the given text.
     * Colors operators, numbers, and detects unary minus.
     */
    public SpannableStringBuilder colorize(String plainText) {
        SpannableStringBuilder sc = new SpannableStringBuilder(plainText);

        boolean clear = isClearPending();
        ForegroundColorSpan resultSpan;
        if (clear) {
            if (sc.charAt(0) == '-')
                sc.replace(0, 1, "\u2212");
            resultSpan = new ForegroundColorSpan(resultColor);
            sc.setSpan(resultSpan, 0, sc.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sc;
        }
        char lastChar = 0;
        final int length = sc.length();
        int i = 0;
        while (i < length) {
            char current = sc.charAt(i);
            // Newlines get no span and do not update lastChar, so an 'E' at the end of a wrapped
            // line still marks the next sign as part of the exponent.
            if (current == '\n') {
                i++;
                continue;
            }

            // The builder gets U+2212 in place of '-', but current and plainText keep the
            // original, so the checks below see the typed character. The replacement is one
            // character, so indices stay aligned.
            if (current == '-' || current == '\u2212') {
                sc.replace(i, i + 1, "\u2212");
            }
            // '^', a unary minus, and a sign right after 'E' (an exponent) are coloured as
            // numbers.
            boolean isOperator = ExpressionUtils.isOperatorChar(current) &&
                    current != '^' && !isClearPending() &&
                    !ExpressionUtils.isUnaryMinusAt(plainText, i) &&
                    ((lastChar != 'E') || ((current != '-') && (current != '+') &&
                            (current != '\u2212')));
            int color = isOperator ? operatorColor : numberColor;

            sc.setSpan(createColorSpan(color), i, i + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lastChar = current;
            i++;
        }
        return sc;
    }

    /**
     * Deletes a range of text between two cursor positions and repositions the cursor.
     */
    protected void deleteSelection(String txt, int cursorStart, int cursorEnd) {
        final int length = txt.length();
        // Selecting the whole text clears it, which also drops the shown-result flag.
        if (cursorEnd - cursorStart == length) {
            clearAll();
        } else {

            StringBuilder sb = new StringBuilder(txt);
            int cursorEndAdjusted = cursorEnd;
            // An operator directly after the selection is deleted with it, so "12+34" with "12"
            // selected leaves "34" rather than "+34". The spoken announcement includes that
            // operator.
            if (cursorEndAdjusted < length && ExpressionUtils.isArithmeticOperator(sb.charAt(cursorEndAdjusted))) {
                cursorEndAdjusted++;
            }
            AccessibilityUtils.speakOut(this.context.getResources().getString(R.string.talkback_string_deleted,
                    txt.substring(cursorStart, cursorEndAdjusted)), this.context);
            sb.delete(cursorStart, cursorEndAdjusted);

            int cursorMove = 0;
            int length2 = sb.length();
            // Strips lowercase letters after the start that isFunctionLetter rejects. The loop
            // bound keeps cursorStart below sb.length(), so charAt stays in range.
            for (int i = cursorStart + 1; i <= length2; i++) {
                if ((sb.charAt(cursorStart) < 'a') || (sb.charAt(cursorStart) > 'z') || ExpressionUtils.isFunctionLetter(sb.charAt(cursorStart))) {
                    break;
                }
                sb.delete(cursorStart, cursorStart+1);
                length2 = sb.length();
                cursorMove++;
            }
            // Strips any lowercase run ending at the selection start, so no partial function name
            // stays behind.
            for (int i = cursorStart; i > 0; i--) {
                if ((sb.charAt(i - 1) < 'a') || (sb.charAt(i - 1) > 'z')) {
                    break;
                }
                sb.delete(i-1, i);
                cursorMove++;
            }
            setDisplayText(sb.toString());
            setCursor(cursorStart - cursorMove);
        }
    }

    /**
     * Deletes backward from the cursor position (handles functions, operators, separators).
     */
    protected void deleteBackward(String txt, int cursorEnd, int cursorWithNoSpace) {
        int position = cursorEnd;
        if (position == 0) {
            return;
        }
        boolean removed = false;
        String text = DisplayFormatter.formatResult(txt);
        // Indices into text are the txt positions minus the grouping separators counted before the
        // cursor.
        int groupingSeparatorsCount = ExpressionUtils.countSeparatorsBefore(txt, position);

        int operatorIndex = ExpressionUtils.findTokenStart(txt, position);
        if (operatorIndex != -1) {
            if (txt.charAt(operatorIndex) == ')') {
                text = removeRange(text, operatorIndex-groupingSeparatorsCount, operatorIndex+1-groupingSeparatorsCount);
            } else {
                // A minus, or a bracket not opened by a function name, is deleted from the token
                // start up to the cursor in one step.
                if ((txt.charAt(position-1) == '-') || ((txt.charAt(position-1) == '(') && (position <= 1 || !ExpressionUtils.isLowerFunctionLetter(txt.charAt(position - 2))))) {
                    text = removeRange(text, operatorIndex - groupingSeparatorsCount, position - groupingSeparatorsCount);
                } else {
                    String function =  ExpressionUtils.functionAt(txt, operatorIndex);
                    // A function that ends before the cursor is not deleted as a unit, because the
                    // cursor sits after its argument.
                    if ((function.length() + operatorIndex) < position) {
                        function = "";
                    }
                    if (function.length() != 0) {
                        deleteInsertedToken(txt, function,
                                position, cursorWithNoSpace,
                                operatorIndex, groupingSeparatorsCount);
                        // Returning here skips the shared redisplay below, since
                        // deleteInsertedToken redraws and places the cursor itself.
                        return;
                    }
                    if (txt.charAt(position - 1) == LocaleSettings.getDecimalSeparator()) {
                        text = removeRange(text, position - 1 - groupingSeparatorsCount,
                                position - groupingSeparatorsCount);
                    } else {
                        // A newline before the cursor is a wrap break. It is stepped over, and the
                        // character before it is deleted instead.
                        if ((position > 1) && (txt.charAt(position - 1) == '\n')) {
                            --position;
                            setCursor(editText.getSelectionStart()-1);
                        }
                        text = removeRange(text, position - 1 - groupingSeparatorsCount, position -
                                groupingSeparatorsCount);
                    }
                }
            }
            removed = true;
        } else {
            // Without a token start, only a digit or separator before the cursor is deleted;
            // anything else leaves the text unchanged.
            boolean isLetter = ExpressionUtils.isDigitOrSeparator(txt.charAt(position - 1));
            if (isLetter) {
                text = removeLastToken(position, groupingSeparatorsCount, txt, text);
                removed = true;
            }
        }
        if (removed) {
            String orig = getText();
            int position2 = editText.getSelectionEnd();
            setDisplayText(text);
            // lastText records the text as rendered, with grouping separators and wrap breaks.
            setLastText(getText());
            int pos = LocaleSettings.countDigitsBefore(orig, getText(), position2);
            setCursor(pos);
        }
        if (editText.getText().toString().length() == 0) {
            editText.setText("");
        }
    }

    /**
     * Removes the character before the cursor, adjusting for grouping separators.
     */
    private String removeLastToken(int cursorEnd, int noSpaceCursor, String txt, String text) {
        int start = cursorEnd - 1;
        int end = cursorEnd;
        int str_len = txt.length();
        String text2 = text;
        if (start == 0 && end < str_len && txt.charAt(end) == '\n') {
            text2 = removeRange(text, start, end+1);
        }
        // Deleting the only character before a leading operator also deletes the operator, so the
        // text does not start with a binary operator: "5+3" with the cursor after 5 leaves "3".
        if (start == 0 && end < str_len &&
                ExpressionUtils.isArithmeticOperator(txt.charAt(end))) {
            text2 = removeRange(text2, start - noSpaceCursor, end - noSpaceCursor + 1);
        } else {
            if ((end == str_len) && (txt.charAt(start) == LocaleSettings.getGroupingSeparator())) {
                noSpaceCursor -= 1;
            }
            text2 = removeRange(text2, start - noSpaceCursor, end - noSpaceCursor);
        }
        return text2;
    }

    /**
     * Inserts line breaks so that each line fits within the given width,
     * preferring breaks at operators.
     */
    private StringBuilder wrapLines(float maxWidth, int start, int end,
                                    StringBuilder sb) {
        int i = 1;
        int characterSize = end;
        while (i <= characterSize && start < characterSize) {
            float textWidth = editText.getPaint().measureText(sb.substring(start, i));
            if (textWidth > maxWidth) {
                String spacesValue = sb.substring(0, i);
                int lastOperatorIndex =  ExpressionUtils.lastOperatorIndex(spacesValue);
                // Operators preceded by 'E' or '(' are signs, not break points, so the search
                // steps back to an earlier operator.
                while (lastOperatorIndex > 0 && lastOperatorIndex <= characterSize &&
                        (sb.charAt(lastOperatorIndex - 1) == 'E' || sb.charAt(lastOperatorIndex - 1) == '(')) {
                    spacesValue = sb.substring(0, lastOperatorIndex);
                    lastOperatorIndex = ExpressionUtils.lastOperatorIndex(spacesValue);
                }
                // Breaking right after an existing newline would give an empty line, so the break
                // moves to just before the overflowing character.
                if (lastOperatorIndex > 0 && sb.charAt(lastOperatorIndex - 1) == '\n') {
                    lastOperatorIndex = i - 1;
                }
                // With no usable operator, the break goes before the overflowing character. It
                // goes before the last '(' on this line instead, unless that '(' already starts
                // the line.
                if (lastOperatorIndex <= 0 || lastOperatorIndex > characterSize) {
                    lastOperatorIndex = i - 1;
                    if (lastOperatorIndex >= sb.length()) {
                        break;
                    }
                    int char1 = sb.substring(0, i).lastIndexOf('(');
                    int char2 = sb.substring(0, i).lastIndexOf('\n');
                    if (char1 >  char2) {
                        char2++;
                        if (char2 != char1) {
                            lastOperatorIndex = char1;
                        }
                    }
                }
                // Scanning resumes after the inserted newline, with the length recomputed; the
                // first prefix measured on the new line has two characters.
                sb.insert(lastOperatorIndex, '\n');
                start = lastOperatorIndex+1;
                characterSize = sb.length();
                i = start + 2;
            } else {
                i++;
            }
        }
        return sb;
    }

    /**
     * Returns the text value from the last update.
     */
    protected String getLastText() {
        return this.lastText;
    }

    private String lastText = "";

    /**
     * Returns whether the editor is editable.
     */
    public boolean isEditable() {
        return this.editable;
    }

    /**
     * Returns the raw text from the display EditText.
     */
    protected String getText() {
        if (this.editText != null) {
            return this.editText.getText().toString();
        }
        return "";
    }

    /**
     * Returns the stored result string.
     */
    public String getResult() {
        return this.result;
    }

    /**
     * Extracts the last operand from the current expression text,
     * skipping matching parentheses and stopping at the first operator.
     */
    protected String extractLastOperand(String str) {
        StringBuilder rev = new StringBuilder();
        rev.append(str);
        int firstIndex = rev.length();
        int secondIndex = rev.length();
        int t = 0;
        for (int i = secondIndex - 1; i >= 0; i--) {
            if (rev.charAt(i) == '(') {
                t--;
            } else if (rev.charAt(i) == ')') {
                t++;
            }
            // An unmatched '(' ends the scan with an empty operand.
            if (t < 0) {
                firstIndex = secondIndex;
                break;
            }
            if (t == 0) {
                if (ExpressionUtils.isArithmeticOperator(rev.charAt(i))) {
                    // Operators other than plus and minus always end the operand, as does any
                    // operator at index 0. A sign that is unary, or that follows another operator
                    // or 'E', stays in the operand.
                    if ((i <= 0) || ((rev.charAt(i) != '+') && (rev.charAt(i) != '-') && (rev.charAt(i) != '\u2212'))) {
                        firstIndex = i;
                        break;
                    }
                    if (ExpressionUtils.isUnaryMinusAt(rev.toString(), i)) {
                        // continue, adding the unary plus/minus to the operand
                    } else if (!ExpressionUtils.isArithmeticOperator(rev.charAt(i-1)) && (rev.charAt(i-1) != 'E')){
                        firstIndex = i;
                        break;
                    }
                }
            }
        }
        String id = rev.substring(firstIndex, secondIndex);
        // The result starts at the operator where the scan stopped. It is empty when the scan
        // stopped at index 0 or found no operator.
        if (firstIndex == 0) {
            id = "";
        }
        return id;
    }

    /**
     * Returns whether the display is marked as showing a result.
     */
    protected boolean isClearPending() {
        return this.resultShown;
    }

    /**
     * Returns the stored formula string.
     */
    public String getFormula() {
        return this.formula;
    }

    public float getTextSize(String text) {
        int textLength = ExpressionUtils.removeGrouping(text).length();
        // More than 8 characters, not counting grouping separators, switches to the small size:
        // "12,345,678" stays large, "123,456,789" goes small.
        return textLength > 8 ? smallSize : bigSize;
    }

    /**
     * Returns whether an update of the display is in progress.
     */
    protected boolean isUpdating() {
        return this.updating;
    }

    public void release() {
        // After release, getText returns "" and setDisplayText does nothing, but saveCursor,
        // saveState and most editing methods dereference the cleared fields.
        if (this.context != null) {
            this.context = null;
        }
        if (this.editText != null) {
            this.editText = null;
        }
        if (this.storage != null) {
            this.storage = null;
        }
        if (this.syntaxChecker != null) {
            this.syntaxChecker = null;
        }
    }

    /**
     * Saves the current cursor positions (start and end) to preferences.
     */
    public void saveCursor() {
        // Positions are stored without wrap newlines so restoreCursor can rebuild them at any
        // width. The keys must match those in restoreCursor.
        int pos = adjustCursorForNewlines(editText.getSelectionEnd(), false);
        this.storage.putInt("CURRENT_CURSOR_END", pos);
        pos = adjustCursorForNewlines(editText.getSelectionStart(), false);
        this.storage.putInt("CURRENT_CURSOR_FIRST", pos);
    }

    /**
     * Saves the current calculator state (expression text and cursor) to preferences.
     * When the reset flag is set, clears the expression before saving.
     */
    public void saveState() {
        String calcText = getText();
        saveCursor();
        // The reset flag is one-shot: it blanks the saved text once, while the cursor is still
        // saved.
        if (this.resetSystem) {
            this.resetSystem = false;
            calcText = "";
        }
        this.storage.putString("full_display", calcText);
    }

    protected void setLastText(String txt) {
        this.lastText = txt;
    }
}
