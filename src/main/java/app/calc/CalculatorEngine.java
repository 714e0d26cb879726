/*
 * Edits and evaluates a calculator formula string: input is merged into the formula at the
 * selection, checked against digit, decimal and sign limits, and evaluated for display. inputText
 * drives an EditText through replaceRange, which calls insertToken; that method hands decimal
 * points, brackets, sign toggles and operators to helpers and inserts other tokens itself, and
 * resolveErrorCode then validates before the text and cursor are written back. inputAt and
 * calculate work on plain strings and return a FormattedValue holding the formula, value, result
 * text, calculation-error flag and error code. One ExpressionEvaluator is shared by every call,
 * and release clears it, so release must come last.
 */
package app.calc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.EditText;

import analytics.LocaleSettings;

import com.samsung.android.wear.calculator.R;

/**
 * Calculator engine: manages formula evaluation, validation, and input modification.
 */
public class CalculatorEngine {
    /**
     * Shared parser: evaluates formulas, reports whether the last failure was a calculation error,
     * and receives the cursor offset from insertToken and the length error from calculate.
     */
    private ExpressionEvaluator evaluator;
    /**
     * Only used to build the exception that calculate throws for an over-long formula.
     */
    private SyntaxException formulaState;
    /**
     * Needed by launchTestMode to look up packages and start an activity; cleared by release.
     */
    private Context context;

    public CalculatorEngine(Context context) {
        this.context = context;
        this.evaluator = new ExpressionEvaluator();
        this.formulaState = SyntaxException.getInstance();
    }

    /**
     * Classify the validation result for a given formula string.
     */
    private static int resolveErrorCode(StringBuilder text, ExpressionEvaluator parser, boolean allowNegative, boolean limitDecimals) {
        // Returns 0 when the formula passes, otherwise a resource id or code; later checks
        // overwrite earlier ones, so the priority is negative result, then parser syntax error,
        // then over-long fraction, then decimal limit, then total length.
        String sb = text.toString();
        // Grouping separators are dropped first so they count toward neither the length limits nor
        // parsing.
        if (sb.contains("" + LocaleSettings.getGroupingSeparator())) {
            sb = sb.replace("" + LocaleSettings.getGroupingSeparator(), "");
        }
        // Every remaining character counts, operators included, and an exponent 'E' lifts the
        // limit; e.g. "1234567890" has 10 characters and fails, "12345" passes.
        int errorCode = (sb.length() <= 9 || sb.contains("E")) ? 0 : R.plurals.maximum_digits_exceeded_plural;
        if (sb.contains("" + LocaleSettings.getDecimalSeparator())) {
            String separator = "" + LocaleSettings.getDecimalSeparator();
            // fraction holds only the text after the first decimal separator.
            String fraction = sb.substring(sb.indexOf(separator) + 1, sb.length());
            // The fraction runs to the end of the whole formula, so characters after a later
            // operator count too; e.g. "1.5+22" gives "5+22", length 4, which fails a maxDecimals
            // of 3 when limitDecimals is set.
            if (limitDecimals && fraction.length() > LocaleSettings.maxDecimals && !fraction.contains("E")) {
                errorCode = 2;
            }
            // Beyond 10 characters this error applies whatever limitDecimals is and replaces code
            // 2.
            if (fraction.length() > 10 && !fraction.contains("E")) {
                errorCode = R.plurals.max_point_plural;
            }
        }
        // value stays 0.0 when parsing throws, so the negative check at the end cannot fire then.
        double value = 0.0;
        try {
            value = parser.evaluate(sb);
        } catch (SyntaxException parserException) {
            // When the parser reports a calculation error the length-based code is kept; only
            // other syntax errors replace it with the exception's code.
            if (!parser.isCalcError()) {
                Log.d("CalculateTool", parserException.toString());
                errorCode = parserException.code;
            }
        }
        // A negative value is rejected only when allowNegative is false.
        return (value < 0.0d && !allowNegative) ? R.string.K_error : errorCode;
    }

    /**
     * Counts characters that formatting adds or moves: grouping separators, spaces and newlines;
     * null counts as 0.
     */
    private int countSpaces(String text) {

        if (text == null) {
            return 0;
        }
        int count = 0;
        for (int index = 0; index < text.length(); index++) {
            if (text.charAt(index) == LocaleSettings.getGroupingSeparator() || text.charAt(index) == ' ' || text.charAt(index) == '\n') {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts the non-spacing characters of formatted that lie before the cursor, assuming
     * formatting changes only spacing characters. E.g. formula "1234+5", cursor 4, formatted
     * "1,234+5" with ',' as separator: 7 − 1 = 6, minus 2 after the cursor, gives 4.
     */
    private int cursorOffset(String formula, int cursor, String formatted) {

        int countSpaces = countSpaces(formatted);
        int length = formula.length() - cursor;
        String tail = null;
        // At or past the end there is no tail, and countSpaces(null) gives 0.
        if (cursor < formula.length()) {
            tail = formula.substring(cursor);
        }
        return (formatted.length() - countSpaces) - (length - countSpaces(tail));
    }

    /**
     * Walks left from pos and returns the index of the nearest character isTerminalChar accepts,
     * or 0 if none; the caller classifies the character at that index.
     */
    private int findTokenStart(String text, int pos) {

        while (pos > 0) {
            int prev = pos - 1;
            if (ExpressionUtils.isTerminalChar(text.charAt(prev))) {
                // a sign right after an exponent belongs to the number
                if (!(text.charAt(prev) == '+' || text.charAt(prev) == '-' || text.charAt(prev) == '\u2212') || (pos - 2 <= 0 || text.charAt(pos - 2) != 'E')) {
                    // A lower-case function letter right after another function letter or a unary
                    // minus is part of a name, so the walk goes on past it.
                    if (pos < 2 || !ExpressionUtils.isLowerFunctionLetter(text.charAt(prev)) || (!ExpressionUtils.isLowerFunctionLetter(text.charAt(pos - 2)) && !ExpressionUtils.isUnaryMinusAt(text, pos - 2))) {
                        return prev;
                    }
                }
            }
            pos--;
        }
        // With no boundary the first character, index 0, is reported.
        return 0;
    }

    /**
     * Decimal separator, "(", the negative toggle "(−" and single arithmetic operators go to their
     * own helpers; any other token is inserted below, and only that path updates the evaluator's
     * cursor.
     */
    private String insertToken(String formula, String token, int cursor, char charLeft, char charRight, boolean appendAtEnd) {
        char firstChar = token.charAt(0);

        String string;

        if (token.equals("" + LocaleSettings.getDecimalSeparator())) {
            string = DisplayFormatter.insertImplicitZero(charLeft, formula, cursor);
        } else if ("(".equals(token)) {

            string = insertParenthesis(formula, cursor, charLeft, charRight);
        } else if (token.equals("(\u2212")) {

            string = toggleNegative(formula, cursor, appendAtEnd, false);
        } else if (ExpressionUtils.isArithmeticOperator(firstChar) && token.length() == 1) {

            string = replaceOperator(charLeft, charRight, firstChar, cursor, formula);

        } else {

            StringBuilder text = new StringBuilder();
            // Implicit multiplication before the token: a digit after a postfix token, or a
            // function token after a postfix token, digit or decimal separator, gets "×" in front.
            if ((ExpressionUtils.isPostfixToken(charLeft) && ExpressionUtils.isDigitOrSeparator(firstChar)) || (ExpressionUtils.containsFunctionToken(token) && (ExpressionUtils.isPostfixToken(charLeft) || ExpressionUtils.isDigitOrSeparator(charLeft) || charLeft == LocaleSettings.getDecimalSeparator()))) {

                text = buildInsertion(formula, token, cursor, appendAtEnd);
            } else {

                // A token ending in a digit, placed before a function letter or "(", gets "×"
                // after it unless it is appended at the end. For example, "2" before "(3)" gives
                // "2×(3)".
                if (!appendAtEnd && cursor >= 0 && charRight != 0 && (ExpressionUtils.isFunctionLetter(charRight) || charRight == '(') && ExpressionUtils.isDigitOrSeparator(token.charAt(token.length() - 1))) {
                    try {
                        text.append(formula);
                        text.insert(cursor, token + "×");
                    } catch (StringIndexOutOfBoundsException e) {
                        Log.d("CalculateTool", "insertInputToFormula: " + e.toString());
                    }
                } else if (appendAtEnd) {
                    // Appending ignores the cursor and regroups the whole string.
                    text = new StringBuilder(DisplayFormatter.addGroupingSeparators(formula + token));
                } else {
                    text.append(formula);
                    // A cursor past the end leaves the formula without the token.
                    if (cursor <= text.length()) {
                        text.insert(cursor, token);
                    }
                }
            }


            string = text.toString();
            // The cursor stored in the evaluator counts non-spacing characters before the original
            // cursor in the formatted string.
            evaluator.setCursor(cursorOffset(string, cursor, DisplayFormatter.formatResult(string)));
        }

        return string;
    }

    /**
     * Classify the type of sign input at the given position.
     */
    private int classifySign(String text, int pos) {

        // Codes for toggleNegative: 3 for a sign at index 0, 6 for a sign right after "(", other
        // signs 2, 1 for any other non-bracket character at index 0, 5 for ')', '!' or '%', and 2
        // for anything else.
        if ((text.charAt(pos) == '-') || (text.charAt(pos) == '\u2212')) {

            if ((pos == 0) && (text.length() == 1)) {
                return 3;
            } else if ((pos > 0) && (text.charAt(pos - 1) == '(')) {

                return 6;

            } else {
                if (pos == 0) {
                    return 3;
                } else if (text.charAt(pos - 1) == '(') {
                    return 0;
                } else {
                    return 2;
                }
            }
        } else if ((pos == 0) && (text.charAt(pos) != '(')) {

            return 1;

        } else if ((text.charAt(pos) != '(') && ((text.charAt(pos) == ')') || (text.charAt(pos) == '!') || (text.charAt(pos) == '%'))) {

            return 5;

        } else {

            return 2;
        }
    }


    /**
     * Opens the test mode app when the secret code is entered.
     */
    private void launchTestMode(String text) {
        Intent intent = null;
        PackageManager pm = null;
        // Fires only when the formula, ignoring spaces, equals the fixed code string; the first of
        // two apps found installed gets the explicit component, and if neither is found the intent
        // goes out without one and any exception is logged.
        if ((text.length() > 7) && (ExpressionUtils.equalsIgnoringSpaces(text, "(+30012012732+"))) {
            String packageName = "com.sec.android.app.parser";
            intent = new Intent();
            if (this.context != null) {
                pm = this.context.getPackageManager();
                int isParserInstalled = 0;
                try {
                    if (pm != null) {
                        // getApplicationInfo throws NameNotFoundException for an absent package,
                        // which is how installation is tested.
                        pm.getApplicationInfo(packageName, 0);
                        isParserInstalled = 1;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed
                }
                if (isParserInstalled != 0) {
                    intent.setClassName(packageName, "com.sec.android.app.parser.SecretCodeIME");
                } else {
                    packageName = "com.sec.android.app.factorymode";
                    int isFactoryModeInstalled = 1;
                    try {
                        if (pm != null) {
                            pm.getApplicationInfo(packageName, 0);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        isFactoryModeInstalled = 0;
                    }
                    if (isFactoryModeInstalled != 0) {
                        intent.setClassName(packageName, "com.sec.android.app.factorymode.FactoryCTRL");
                    }
                }
                // NEW_TASK lets the activity start from a context that need not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    this.context.startActivity(intent);
                } catch (Exception e) {
                    Log.e("CalculateTool", "handleTestmodeSecretCode() : " + e.toString());
                }
            }
        }
    }

    /**
     * Places an operator at the cursor, replacing a neighbouring operator instead of stacking two;
     * with no character on either side, e.g. an empty formula, nothing changes.
     */
    private String replaceOperator(char charLeft, char charRight, char operator, int cursor, String formula) {
        StringBuilder workStr = new StringBuilder(formula);

        if (charLeft == 0 && charRight == 0) {
            return workStr.toString();
        }

        // An operator on the left is swapped, e.g. "5+" then '−' gives "5−", but right after "("
        // any operator other than '−' or '+' deletes it instead.
        if (ExpressionUtils.isArithmeticOperator(charLeft)) {
            if (cursor - 2 >= 0 && workStr.charAt(cursor - 2) == '(' && operator != '\u2212' && operator != '+') {
                workStr.delete(cursor - 1, cursor);
            } else {
                workStr.setCharAt(cursor - 1, operator);
            }
        } else if (!ExpressionUtils.isArithmeticOperator(charRight)) {
            workStr.insert(cursor, operator);
        } else if (charLeft == '(' && (charRight == '\u2212' || charRight == '-') && operator != '\u2212') {
            workStr.delete(cursor, cursor + 1);
        } else {
            // Otherwise the operator on the right is overwritten.
            workStr.setCharAt(cursor, operator);
        }

        return workStr.toString();
    }

    /**
     * Insert a parenthesis, balancing with existing open parens.
     */
    private String insertParenthesis(String formula, int cursor, char cLeft, char cRight) {
        StringBuilder sb = new StringBuilder(formula);
        // open is the net count of unclosed "(" before the cursor; only when positive is the
        // bracket chosen by implicitBracket inserted.
        int open = 0;
        for (int index = 0; index < cursor; index++) {
            if (sb.charAt(index) == '(') {
                open++;
            }
            if (sb.charAt(index) == ')') {
                open--;
            }
        }
        // implicitBracket must return a non-empty string, as its first character is read; a ')'
        // choice with nothing to close becomes "×(".
        String bracket = ExpressionUtils.implicitBracket(cLeft, cRight);
        if (open > 0) {
            sb.insert(cursor, bracket);
        } else if (bracket.charAt(0) == ')') {
            sb.insert(cursor, "×(");
        } else {
            sb.insert(cursor, "(");
        }
        return sb.toString();
    }

    /**
     * Adds or removes a unary minus on the operand at the cursor, chosen by classifySign on the
     * index findTokenStart returns; autosign writes a bare "−" only for an empty text or an
     * operand at the start. E.g. "3+5" with cursor 3 becomes "3+(−5", and "3+(−5)" with cursor 5
     * becomes "3+5", where '+' and '−' count as boundaries.
     */
    private String toggleNegative(String text, int cursor, boolean appendAtEnd, boolean autosign) {
        StringBuilder availableStr = new StringBuilder(text);

        if (text.length() == 0) {
            return autosign ? "(−".replace("(", "") : "(−";
        }
        int tokenStart = findTokenStart(availableStr.toString(), cursor);
        int tokenType = classifySign(availableStr.toString(),tokenStart);

        switch (tokenType) {
            case 1:
                if (autosign) {
                    availableStr.insert(0, "(−".replace("(", ""));
                } else {
                    availableStr.insert(0, "(−");
                }
                break;

            case 2:
                availableStr.insert(tokenStart + 1, "(\u2212");
                break;

            case 3:
                // Case 3 removes a leading sign, e.g. "−5" becomes "5".
                availableStr.replace(tokenStart, tokenStart + 1, "");
                break;

            case 5:
                if (!appendAtEnd) {
                    // Case 5: after ')', '!' or '%' the new negative operand is joined with "×".
                    availableStr.insert(tokenStart + 1, "×(\u2212");

                } else {
                    availableStr.replace(tokenStart, tokenStart + 1, "");
                    availableStr.replace(0, 2, "");

                }
                break;
            case 6:
                // Case 6: if the character before "(" exists and is not a number character,
                // operator or "(", only the sign is removed and "(" stays; otherwise both go.
                if ((tokenStart - 2 >= 0) && (!ExpressionUtils.isNumberChar(availableStr.charAt(tokenStart - 2))) && (!ExpressionUtils.isArithmeticOperator(availableStr.charAt(tokenStart - 2))) && (availableStr.charAt(tokenStart - 2) != '(')) {
                    availableStr.replace(tokenStart, tokenStart + 1, "");

                } else {
                    availableStr.replace(tokenStart - 1, tokenStart + 1, "");
                    // The operand now starts where the removed "(" stood.
                    tokenStart--;
                }
                // count tracks brackets opened after the operand; the first ')' that takes it
                // below zero matched the removed "(".
                int count = 0;

                for (int i = tokenStart; i < availableStr.length(); ++i) {
                    if (availableStr.charAt(i) == '(') {
                        count++;
                    } else {
                        if (availableStr.charAt(i) == ')') {
                            if (--count < 0) {
                                // drop the bracket that closed the removed "(−"
                                availableStr.replace(i, i + 1, "");
                                break;
                            }
                        }
                    }
                }

                break;
            default:
                break;
        }

        return availableStr.toString();

    }

    /**
     * Inserts "×" plus the token at the cursor or, when appending, after the whole text with
     * digits regrouped.
     */
    private StringBuilder buildInsertion(String text, String token, int cursor, boolean appendAtEnd) {
        StringBuilder sb = new StringBuilder();
        if (!appendAtEnd) {
            sb.append(text);
        }
        if (appendAtEnd) {
            sb = new StringBuilder(DisplayFormatter.addGroupingSeparators(text + "×" + token));
        } else {
            sb.insert(cursor, "×" + token);
        }
        return sb;
    }

    /**
     * Neighbours are read before the selection is deleted so insertToken sees the characters that
     * will surround the token; the result goes through formatResult.
     */
    private String replaceRange(String formula, int start, int end, String token, boolean appendAtEnd) {
        char charLeft = ExpressionUtils.previousChar(formula, start);
        char charRight = ExpressionUtils.charAtOrNul(formula, end);
        // A single-character token that isEmptyOrBoundary rejects here leaves the formula
        // unchanged.
        if (token.length() == 1 && DisplayFormatter.isEmptyOrBoundary(token, start, charLeft)) {
            return formula;
        }
        StringBuilder workStr = new StringBuilder(formula);
        if (ExpressionUtils.isNotEqual(start, end)) {
            workStr.delete(start, end);
        }
        return DisplayFormatter.formatResult(insertToken(workStr.toString(), token, start, charLeft, charRight, appendAtEnd));
    }

    /**
     * On failure the value is 0.0 with an empty result and the error code; on success a formula
     * with no operation gets an empty result.
     */
    public FormattedValue calculate(String formula) {
        String newFormula = formula;
        String result = "";
        int errorCode = 0;
        double resultValue = 0.0;
        try {
            newFormula = DisplayFormatter.formatResult(newFormula);
            // Newlines from formatting do not count; over 90 characters marks the evaluator and
            // throws, landing in the SyntaxException catch with that exception's code.
            if ((newFormula.replace("\n", "").length()) > 90) {
                evaluator.setInputMaxError();
                throw formulaState.withError2();
            }
            resultValue = evaluator.evaluate(newFormula);
            result = DisplayFormatter.formatDoubleString(Double.toString(resultValue));
        } catch (SyntaxException formulaError) {
            errorCode = formulaError.code;
            result = "";
        } catch (Exception unexpectedError) {
            // Any other exception maps to the general error string.
            errorCode = R.string.K_error;
            Log.d("CalculateTool", "getResultStr: " + unexpectedError.toString());
            result = "";
        }
        if (errorCode != 0) {
            return new FormattedValue(newFormula, 0.0, "", evaluator.isCalcError(), errorCode);
        }
        // A lone operand, or text with no symbol that is not a constant, gets an empty result and
        // 0.0 although it evaluated.
        if (ExpressionUtils.isPlainOperand(newFormula) || (!ExpressionUtils.containsSymbol(newFormula) && !ExpressionUtils.isConstant(newFormula))) {
            result = "";
            resultValue = 0.0;
        }
        return new FormattedValue(newFormula, resultValue, result, evaluator.isCalcError(), errorCode);
    }

    /**
     * String-only counterpart of inputText: applies the input, checks for the test-mode code
     * unless isAct is set, and evaluates, without digit or sign limits.
     */
    public FormattedValue inputAt(String currentFormula, int selectionStart, int selectionEnd, String inputText, boolean appendAtEnd, boolean isAct) {
        String newFormula = replaceRange(currentFormula, selectionStart, selectionEnd, inputText, appendAtEnd);
        if(!isAct) {
            launchTestMode(newFormula);
        }
        return calculate(newFormula);
    }

    /**
     * Returns 0 on success or no-op, otherwise the resolveErrorCode code with formulaText left
     * untouched; null or empty input and a negative selection do nothing.
     */
    public int inputText(Context context, EditText formulaText, String inputText,
                               boolean allowNegative, boolean limitDecimals) {
        if (!(inputText == null || inputText.length() == 0)) {
            // Selection ends are ordered, as a selection can run backwards.
            int selectionStart = Math.min(formulaText.getSelectionStart(), formulaText.getSelectionEnd());
            int selectionEnd = Math.max(formulaText.getSelectionStart(), formulaText.getSelectionEnd());
            if (selectionStart >= 0 && selectionEnd >= 0) {
                String oldString = formulaText.getText().toString();
                char cRight = ExpressionUtils.charAtOrNul(oldString, selectionEnd);
                // The negative toggle skips validation and uses the raw selection start with
                // autosign on.
                if (inputText.contains("(\u2212")) {

                    oldString = toggleNegative(formulaText.getText().toString(), formulaText.getSelectionStart(), false, true);
                } else {
                    // Input placed right before a minus sign is ignored and returns 0.
                    if (cRight == '\u2212' || cRight == '-') {
                        return 0;
                    }

                    oldString = formulaText.getText().toString();

                    oldString = replaceRange(oldString, selectionStart, selectionEnd, inputText, false);
                    int errorCode = resolveErrorCode(new StringBuilder(oldString), evaluator, allowNegative, limitDecimals);
                    if (errorCode != 0) {
                        return errorCode;
                    }
                }
                // Old text and selection end are read before setText so countDigitsBefore can map
                // the cursor onto the regrouped text.
                int previousSelectionEnd = formulaText.getSelectionEnd();
                String beforeText = formulaText.getText().toString();
                oldString = DisplayFormatter.addGroupingSeparators(oldString);

                formulaText.setText(oldString);

                DisplayFormatter.setCursorClamped(formulaText,
                        LocaleSettings.countDigitsBefore(beforeText, formulaText.getText().toString(), previousSelectionEnd));
            }
        }
        return 0;
    }

    /**
     * Afterwards the evaluator is null, so no other method may be called.
     */
    public void release() {
        if (this.context != null) {
            this.context = null;
        }
        if (this.evaluator != null) {
            this.evaluator.release();
            this.evaluator = null;
        }

        if (this.formulaState != null) {
            formulaState = null;
        }

    }
}
