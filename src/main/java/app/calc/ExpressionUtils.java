/*
 * Static helpers for a calculator's expression strings. Character classifiers recognise digits,
 * operators, function letters and constants; scans find operators, function names and where a
 * token starts; formatters round doubles and swap locale separators. The arrays functionNames,
 * operators, symbols and functionTokens are shared lookup tables that functionAt,
 * lastOperatorIndex, containsSymbol and containsFunctionToken search in array order. Several
 * checks read the grouping and decimal separators from LocaleSettings at call time, so their
 * results follow the active locale. formatDouble chains doubleToString, which rounds a value to a
 * bounded number of digits, into formatToLength, which shortens the mantissa but keeps any
 * exponent.
 */
package app.calc;

import android.content.res.Resources;

import analytics.LocaleSettings;

import com.samsung.android.wear.calculator.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class ExpressionUtils {
    /**
     * Order matters because functionAt returns the first prefix match: asinh comes before sinh,
     * and asin before sin, so a longer name is not matched as a shorter one.
     */
    private static final String[] functionNames = {"abs", "asinh", "sinh", "asin", "sin", "acosh", "cosh", "acos",
                                             "cos", "atanh", "tanh", "atan", "tan", "ln", "log", "cbrt"};
    /**
     * Both the ASCII hyphen and the minus sign U+2212 appear, because expressions may hold either.
     */
    private static final String[] operators = {"+", "\u2212", "-", "\u00D7", "\u00F7"};
    private static String[] symbols = { "(", ")", "abs", "^", "\u00D7", "\u00F7", "+", "-",
        "sin", "cos", "tan", "ln", "log", "\u221A", "%", "!",
        "asin", "acos", "atan", "sinh", "cosh", "tanh", "asinh", "acosh", "atanh",
        "cbrt", "\u2212"};
    private static String[] functionTokens = { "sin", "cos", "tan", "ln", "log", "\u221A", "\u03C0", "asin", "acos", "atan", "sinh", "cosh", "tanh",
                                               "asinh", "acosh", "atanh", "cbrt", "e", "2^", "abs", "1\u00F7"};

    /**
     * The locale grouping separator counts here, so a grouped number such as 1,234 is scanned as
     * one run of digits.
     */
    public static boolean isDigitOrSeparator(char sign) {
        return sign >= '0' && sign <= '9' || sign == LocaleSettings.getGroupingSeparator();
    }

    public static boolean isOperatorChar(char sign) {
        return sign == '+' || sign == '-' || sign == '×' || sign == '÷' || sign == '^' ||
                sign == '%' || sign == '-' || sign == '\u2212';
    }

    public static boolean isArithmeticOperator(char sign) {
        return sign == '+' || sign == '-' || sign == '\u2212' || sign == '×' || sign == '÷';
    }

    public static boolean isPercentChar(char sign) {
        return sign == '%';
    }

    /**
     * Only the first character decides the result. An empty token gives false, and a token that
     * starts with U+2212 counts as negative.
     */
    public static boolean isNonNegative(String token) {
        NumberFormat decimalFormat = NumberFormat.getInstance();
        decimalFormat.parse(token, new ParsePosition(0));
        return token.length() != 0 && token.charAt(0) != '\u2212';
    }

    public static boolean isFunctionLetter(char sign) {
        return sign == 's' || sign == 'c' || sign == 't' || sign == 'l'
                || sign == '\u221A' || sign == 'e' || sign == 'a' || sign == '\u03C0';
    }

    /**
     * This is a substring match, so any token that contains the letter e, π or "2^" anywhere
     * returns true.
     */
    public static boolean containsFunctionToken(String token) {
        for (String str : functionTokens) {
            if (token.contains(str))
                return true;
        }
        return false;
    }

    /**
     * A sign is unary when it opens the string or follows something that cannot end an operand,
     * and one newline before it is skipped. Example: in "3−(−2)" the minus at index 3 follows '('
     * and is unary, while the one at index 1 follows '3' and is binary.
     */
    public static boolean isUnaryMinusAt(String expression, int pos) {
        if (pos < 0 || pos >= expression.length()
                || (expression.charAt(pos) != '\u2212'
                    && expression.charAt(pos) != '-'
                    && expression.charAt(pos) != '+'))
            return false;
        if (pos == 0)
            return true;
        char prev = expression.charAt(pos - 1);
        if (pos > 1 && prev == '\n')
            prev = expression.charAt(pos - 2);

        return !(pos == 0 || isNumberChar(prev)
              || prev == 'E' || prev == ')' || prev == '!' || prev == '%' || prev == '.' );
    }

    public static boolean isSpace(char token) {
        return token == ' ';
    }

    /**
     * Returns true for operators, brackets, factorial and percent, the '\0' that charAtOrNul and
     * previousChar give outside the string, and the letters s, c, t, l, a, g and √ that begin or
     * end function names.
     */
    public static boolean isTerminalChar(char token) {
        switch(token) {
            case '\0':
            case '+':
            case '-':
            case '\u2212':
            case '÷':
            case '×':
            case 's':
            case 'c':
            case 't':
            case 'l':
            case '√':
            case 'a':
            case '^':
            case 'g':
            case ')':
            case '!':
            case '%':
            case '(':
                return true;
            default:
                return false;
        }
    }

    /**
     * This is a substring search, so a string holding "+" or "-" anywhere, such as a signed
     * number, counts as containing a symbol.
     */
    public static boolean containsSymbol(String input) {
        for (String str : symbols) {
            if (input.contains(str))
                return true;
        }
        return false;
    }

    /**
     * wantedLength counts the integer digits and the point, so the scale is wantedLength minus the
     * digits before the point minus one. Example: "3.14159" with 5 gives offset 1 and scale 3, and
     * returns "3.142". Without a point, the whole wantedLength becomes the scale.
     */
    public static String roundToScale(String inputString, int wantedLength) {
        int offset = inputString.indexOf('.') != -1 ? inputString.indexOf('.') : 0;
        int scale = wantedLength - offset;
        if (offset != 0)
            --scale;
        scale = scale > 0 ? scale : 0;
        double result = Double.parseDouble(inputString);
        // Building from Double.toString gives BigDecimal the short decimal text, not the exact
        // binary value, so 0.1 stays 0.1 before rounding.
        BigDecimal number = new BigDecimal(Double.toString(result));
        number = number.setScale(scale, RoundingMode.HALF_UP);

        return number.toString();
    }

    /**
     * Fits the string into maxLength and keeps the exponent suffix whole. A mantissa that has a
     * point and no exponent is rounded; otherwise it is cut. Example: "1.2345678E12" with 8 keeps
     * "E12", cuts the mantissa to 5 characters and returns "1.234E12".
     */
    public static String formatToLength(String in, int maxLength) {
        if (maxLength == 90)
            return in;
        int exponentPosition = in.lastIndexOf('E');
        String exponent = (exponentPosition != -1) ? in.substring(exponentPosition) : "";
        int wantedMantissaLength = Math.min(in.length() - exponent.length(),
                                            maxLength - exponent.length());
        String mantissa = (exponentPosition != -1
                           || in.indexOf('.') == -1) ? in.substring(0, wantedMantissaLength)
                                                     : roundToScale(in, wantedMantissaLength);
        return mantissa + exponent;
    }

    /**
     * Takes the largest last-occurrence index over all operator strings, which is the position of
     * the rightmost operator. Null input, or a string with no operator, gives -1.
     */
    public static int lastOperatorIndex(String input) {
        if (input == null)
            return -1;
        int index = -1;
        int currentMax = -1;
        for (String operator : operators) {
            index = input.lastIndexOf(operator);
            if (index != -1 && currentMax < index)
                currentMax = index;
        }
        return currentMax;
    }

    /**
     * The underscore holds in2's places so the in1 replacement cannot overwrite them. Example:
     * with in1 ',' and in2 '.', and a locale that groups with '.' and uses ',' for decimals,
     * "1,234.5" becomes "1.234,5".
     */
    public static String swapSeparators(String input, char in1, char in2) {
        input = input.replace(in2 + "", "_");
        input = input.replace(in1 + "", LocaleSettings.getGroupingSeparator() + "");
        input = input.replace("_", LocaleSettings.getDecimalSeparator() + "");
        return input;
    }

    /**
     * With from true, maps the fixed '.' decimal and ',' grouping into the locale's separators;
     * with false, it maps them back. The underscore step stops the two swaps from overwriting each
     * other when the locale uses the reverse pair.
     */
    public static String convertSeparators(String input, boolean from) {
        if (from) {
            input = input.replace(".", "_");
            input = input.replace(",", LocaleSettings.getGroupingSeparator() + "");
            input = input.replace("_", LocaleSettings.getDecimalSeparator() + "");
        } else {
            input = input.replace(LocaleSettings.getDecimalSeparator() + "", "_");
            input = input.replace(LocaleSettings.getGroupingSeparator() + "", ",");
            input = input.replace("_", ".");
        }
        return input;
    }

    /**
     * Null becomes an empty string, so callers can use the result directly.
     */
    public static String toMinusSign(String input) {
        return input == null ? "" : input.replace('-', '\u2212');
    }

    public static boolean isLeadingOperator(int idx, char token) {
        return (idx == 0 && (isArithmeticOperator(token) || isPercentChar(token)));
    }

    public static boolean isParenBeforeMulDiv(char token, char next) {
        return  (token == '(' && (next == '×' || next == '÷'));
    }

    /**
     * Counts '(' minus ')' over the whole string and appends that many ')'. A surplus of ')' makes
     * the count negative, so nothing is appended. Example: "sin(2×(3" gets "))".
     */
    public static StringBuilder appendClosingParens(String input) {
        StringBuilder in = new StringBuilder(input);
        int numRParens = 0;
        int lenght = in.length() - 1;
        for ( ; lenght >= 0; --lenght) {
            if (in.charAt(lenght) == ')')
                --numRParens;
            if (in.charAt(lenght) == '(')
                ++numRParens;
        }
        int i = 0;
        while (i < numRParens) {
            in.append(')');
            ++i;
        }
        return in;
    }

    /**
     * Walks left from onIndex to find where the token that ends just before it begins, so onIndex
     * must be at least 1. A digit or grouping separator gives -1. A non-letter that is not a
     * function's bracket gives onIndex - 1, or onIndex - 2 for a "(-" pair. Otherwise it steps
     * back over lowercase letters other than e. Example: "2+sin(" with 6 gives 2.
     */
    public static int findTokenStart(String expression, int onIndex) {
        if (isDigitOrSeparator(expression.charAt(onIndex - 1)))
            return -1;
        if (!isLowerFunctionLetter(expression.charAt(onIndex - 1))
                && (onIndex <= 1 || expression.charAt(onIndex - 1) != '('
                    || !isLowerFunctionLetter(expression.charAt(onIndex - 2)))) {
            if (expression.charAt(onIndex - 1) == '-' && onIndex > 1) {
                if (expression.charAt(onIndex - 2) == '(')
                    return onIndex - 2;
            }
            return onIndex - 1;
        }
        // Skip the opening bracket that follows a function name.
        if (expression.charAt(onIndex - 1) == '(')
            --onIndex;
        for (; onIndex > 0; --onIndex) {
            if (!isLowerFunctionLetter(expression.charAt(onIndex - 1)))
                return onIndex;

            // A run of letters that reaches the start of the string begins at index 0.
            if (onIndex - 1 == 0 && isLowerFunctionLetter(expression.charAt(onIndex - 1)))
                return onIndex - 1;
        }
        return -1;
    }

    /**
     * Strips the locale grouping separator, plain spaces and the French grouping separator. Null
     * gives an empty string.
     */
    public static String removeGrouping(String token) {
        if (token == null)
            return "";
        token = token.replace(LocaleSettings.getGroupingSeparator() + "", "");
        token = token.replace(" ", "");
        token = token.replace(LocaleSettings.getFrenchGroupingSeparator() + "", "");
        return token;
    }

    /**
     * Removes at most one leading and one trailing newline, so "\n" alone becomes empty.
     */
    public static String trimNewlines(String inputString) {
        if (inputString.indexOf('\n') == 0)
            inputString = inputString.substring(1, inputString.length());
        int lastIndexOfNewline = inputString.lastIndexOf('\n');
        if (lastIndexOfNewline > 0 && lastIndexOfNewline == (inputString.length() - 1))
            inputString = inputString.substring(0, inputString.lastIndexOf('\n'));
        return inputString;
    }

    /**
     * Counts grouping separators among the first mpos characters. A negative or too-large mpos
     * counts the whole string.
     */
    public static int countSeparatorsBefore(String str, int mpos) {
        int len = str.length();
        int countSep = 0;
        char ch;

        for (int i = 0; i < len; ++i) {
            ch = str.charAt(i);
            if (mpos == i) {
               break;
            }
            if (ch == LocaleSettings.getGroupingSeparator())
                ++countSep;
        }

        return countSep;
    }

    public static String formatDouble(double in, int maxLength) {
        return formatToLength(doubleToString(in), maxLength);
    }

    /**
     * Gives '\0' at the start of the string and skips one newline, reading the previous character
     * the same way isUnaryMinusAt does.
     */
    public static char previousChar(String expression, int pos) {
        char prev = '\0';
        if (pos > 0) {
            prev = expression.charAt(pos-1);
            if (prev == '\n' && pos > 1)
                prev = expression.charAt(pos - 2);
        }
        return prev;
    }

    /**
     * Inserts ")" after a character that ends an operand, and "(" otherwise. When the next
     * character starts a new operand, ")" becomes ")×" so the product is explicit. Example: prev
     * '5' with curr '2' gives ")×", and prev '+' gives "(". The exponent marker E counts as
     * neither.
     */
    public static String implicitBracket(char prev, char curr) {
        String token = ((isNumberChar(prev) && prev != 'E') || prev == ')' || prev == LocaleSettings.getGroupingSeparator()
                        || prev == '%' || prev == LocaleSettings.getDecimalSeparator() || prev == '!')
            ? ")" : "(";
        token = (")".equals(token) && curr != '\0'
                && ((isNumberChar(curr) && curr != 'E')
                    || curr == '(' || curr == '\u221A' || curr == LocaleSettings.getGroupingSeparator()
                    || isLowerFunctionLetter(curr) || curr == LocaleSettings.getDecimalSeparator())
                ) ? ")\u00D7" : token;
        return token;
    }

    /**
     * Example: "2×sin(30" at index 2 skips "asinh", "sinh" and "asin", matches "sin" and, because
     * '(' follows it, returns "sin(". No match gives "".
     */
    public static String functionAt(String in, int index) {
        for (String f : functionNames) {
            if (index + f.length() <= in.length()
                    && in.substring(index, index + f.length()).equals(f)) {
                if (in.length() > index + f.length() && in.charAt(index + f.length()) == '(')
                    f = f + "(";
                return f;
            }
        }
        return "";
    }

    /**
     * Past the end it returns '\0'. The catch covers negative indices, which pass the length
     * check.
     */
    public static char charAtOrNul(String in, int i) {
        try {
            return i < in.length() ? in.charAt(i) : '\0';
        } catch (IndexOutOfBoundsException e) {
            return '\0';
        }
    }

    /**
     * Rounds the Double.toString text of the magnitude and puts the '-' back at the end, so the
     * rounding only sees positive text. Exponents from -6 to 8 end up as plain digits; other
     * values keep scientific form.
     */
    public static String doubleToString(double in) {
        String s = Double.toString(Math.abs(in));
        int offsetEpos = s.lastIndexOf('E');
        int exponent = offsetEpos != -1 ? Integer.parseInt(s.substring(offsetEpos + 1)) : 0;
        int offsetMpos = s.contains(".") ? s.indexOf('.') : 0;
        if (exponent > -7 && exponent < 9) {
            if (exponent < 0) {
                // The mantissa point is at index 1 here, so the scale is 7. Example: 1.23456789E-5
                // becomes "0.0000123".
                s = roundToScale(s, offsetMpos == 0 ? 7 + 2 : 7 + offsetMpos + 1);
            } else if (exponent > 0) {
                // The fraction is rounded away, so 1.2345678E7 gives "12345678".
                s = BigDecimal.valueOf(Double.valueOf(s)).setScale(0, RoundingMode.HALF_UP).toString();
            } else {
                // Text without an exponent that is longer than nine characters is rounded to nine.
                // Example: "123.456789012" has the point at 3 and cutoff 5, and becomes
                // "123.45679".
                if (offsetMpos != 0) {
                    int cufoffSize = s.length() - offsetMpos - 1;
                    if (s.length() > 9)
                        cufoffSize = 9 - offsetMpos - 1;
                    int wantedLength = offsetMpos + cufoffSize + 1;
                    if (s.length() > 9 || cufoffSize > 7)
                        s = roundToScale(s, wantedLength);
                }
            }
        } else {
            // Keeps at most seven fraction digits in the mantissa, rounded, and appends the
            // exponent unchanged. Example: 1.2345678912E10 becomes "1.2345679E10".
            if (offsetMpos != 0 && (offsetEpos - offsetMpos) > 7) {
                s = roundToScale(s.substring(0, offsetEpos), offsetMpos + 7 + 1)
                    + s.substring(offsetEpos);
            }
        }
        StringBuilder sb = new StringBuilder(s);
        if (in < 0)
            sb.insert(0, '-');
        return sb.toString();
    }

    /**
     * Replaces plus, the U+2212 minus and brackets with localized words for spoken output; the
     * ASCII hyphen is left as it is. Null text gives "", and null resources return the text
     * unchanged.
     */
    public static CharSequence toTalkback(Resources res, String in) {

        if (in == null)
            return "";

        if (res == null)
            return in;
        else
            return in.replace("+", " " + res.getString(R.string.description_add) + " ")
                                   .replace("\u2212", " " + res.getString(R.string.description_sub) + " ")
                                   .replace("(", res.getString(R.string.talkback_string_open_bracket) + " ")
                                   .replace(")", res.getString(R.string.talkback_string_close_bracket) + " ");

    }

    /**
     * The letter e is left out, so the constant e is not read as part of a function name.
     */
    public static boolean isLowerFunctionLetter(char in) {
        return (in >= 'a' && in <= 'z') && in != 'e';
    }

    public static boolean isConstant(String in) {
        return "e".equals(in) || "\u03C0".equals(in);
    }

    /**
     * Besides digits, e, π, the exponent marker E and ',' also count, so constants and grouped
     * numbers are treated as operand characters.
     */
    public static boolean isNumberChar(char in) {
        return (in >= '0' && in <= '9') || in == 'e' || in == '\u03C0' || in == 'E' || in == ',';
    }

    public static boolean isNumericInput(char in) {
        return in >= '0' && in <= '9' || in == ',' || in == '.' || in == ' ';
    }

    /**
     * Skips whitespace only in s and compares t character by character. A trailing space in s, or
     * two empty strings, gives false. Example: "1 + 2" equals "1+2", but "1+2 " does not.
     */
    public static boolean equalsIgnoringSpaces(String s, String t) {
        int slen = s.length();
        int i = 0, j = 0;
        while (i < slen) {
            char ch = s.charAt(i++);
            if (!Character.isWhitespace(ch)) {
                if (j >= t.length())
                    return false;  // t is too short.
                if (ch != t.charAt(j++))
                    return false;
                if (i == slen && j == t.length())
                    return true;
            }
        }
        return false;  // s is too short (or there are trailing spaces).
    }

    public static boolean isMinusSign(char in) {
        return in == '-' || in == '\u2212';
    }

    public static boolean isNotEqual(int a, int b) { return a != b; }

    /**
     * These characters finish an operand: a closing bracket, the constants e and π, factorial and
     * percent.
     */
    public static boolean isPostfixToken(char t) {
        return (t == ')' || t == 'e' || t == '!' || t == '%' || t == '\u03C0');
    }

    /**
     * True when the string holds neither constant and no entry of symbols.
     */
    public static boolean isPlainOperand(String str) {
        return !str.contains("e") && !str.contains("\u03C0") && !containsSymbol(str);
    }

}
