package app.calc;

import android.widget.EditText;

import analytics.LocaleSettings;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class DisplayFormatter {
    public static String formatWithGrouping(String string) {
        int int_len = string.length();
        if (int_len == 0) {
            return "";
        }
        StringBuilder string_builder = new StringBuilder();
        int index = 0, num_start = 0, num_end = 0;
        if (string.contains("E")) {
            return string;
        }
        for (index = 0; index <= int_len; index++) {
            if ((index == int_len) || !(((string.charAt(index) == '-') || (string.charAt(index) == '\u2212') || ExpressionUtils.isDigitOrSeparator(string.charAt(index))))) {
                num_end = index;
                break;
            }
        }
        if ((string.charAt(0) == '-') || (string.charAt(0) == '\u2212')) {
            num_start = 1;
        }
        if (num_start == 1) {
            string_builder.append('-');
        }
        String copy = string.substring(num_start, num_end);
        final NumberFormat number_format = NumberFormat.getInstance(Locale.US);
        if (number_format instanceof DecimalFormat) {
            DecimalFormat decimal_format = (DecimalFormat) number_format;
            DecimalFormatSymbols decimal_format_symbols = decimal_format.getDecimalFormatSymbols();
            decimal_format_symbols.setDecimalSeparator(LocaleSettings.getDecimalSeparator());
            decimal_format_symbols.setGroupingSeparator(LocaleSettings.getGroupingSeparator());
            decimal_format.setDecimalFormatSymbols(decimal_format_symbols);
        }
        try {
            number_format.format(BigDecimal.valueOf(Long.parseLong(copy)));
        } catch (Exception na) {
            return string;
        }
        string_builder.append(number_format.format(BigDecimal.valueOf(Long.parseLong(copy))));
        string_builder.append(string.substring(num_end));
        return string_builder.toString();
    }

    private static boolean hasDecimalNearby(String string, int index, char char1) {
        if (index > 0 && ExpressionUtils.isLowerFunctionLetter(char1)) {
            return true;
        }
        int index2 = index;
        while (index2 < string.length()) {
            char char2 = string.charAt(index2);
            if (char2 == LocaleSettings.getDecimalSeparator()) {
                return true;
            }
            if (!ExpressionUtils.isDigitOrSeparator(char2)) {
                break;
            }
            index2++;
        }
        int index3 = index - 1;
        while (index3 >= 0) {
            char char3 = string.charAt(index3);
            if (char3 == LocaleSettings.getDecimalSeparator()) {
                return true;
            }
            if (!ExpressionUtils.isDigitOrSeparator(char3)) {
                return false;
            }
            index3--;
        }
        return false;
    }

    static boolean isEmptyOrBoundary(String string, int index, char char1) {
        char char2 = string.charAt(0);
        return (char2 == '\u0000') || ExpressionUtils.isLeadingOperator(index, char2) || ExpressionUtils.isParenBeforeMulDiv(char1, char2);
    }

    public static String deleteSelectionRange(EditText edit_text, StringBuilder string_builder, int start, int end) {
        String removed = "";
        if (end - start == string_builder.length()) {
            edit_text.setText("");
            removed = string_builder.toString();
        } else if (start <= string_builder.length() && end <= string_builder.length()) {
            boolean comma_flag = false;
            for (int index = start; index < end; index++) {
                if (string_builder.charAt(index) == LocaleSettings.getDecimalSeparator()) {
                    comma_flag = true;
                    break;
                }
            }
            int cursor_offset = 0;
            if (!comma_flag) {
                cursor_offset = (string_builder.length() - end);
            } else {
                cursor_offset = (string_builder.length() - end) + ((string_builder.length() - end)/3);
            }
            removed = string_builder.substring(start, end);
            string_builder.delete(start, end);
            edit_text.setText(DisplayFormatter.addGroupingSeparators(string_builder.toString()));
            DisplayFormatter.setCursorClamped(edit_text, edit_text.length() - cursor_offset);
        }
        return removed;
    }
    public static String deleteBackward(EditText edit_text, StringBuilder string_builder, int start, int end) {
        String temp_removed;
        boolean decimal_flag = false, comma_flag = false;
        int cursor_offset = 0;
        if (start <= 0 || ((end == string_builder.length()-1))) {

            decimal_flag = string_builder.charAt(end-1) != LocaleSettings.getDecimalSeparator();
            comma_flag = string_builder.charAt(end-1) == LocaleSettings.getGroupingSeparator();
            if (decimal_flag) {
                cursor_offset = (string_builder.length() - end);
            } else {
                cursor_offset = (string_builder.length() - end) + ((string_builder.length() - end)/3);
                if (((string_builder.length() - end)%3) == 0) {
                    cursor_offset--;
                }
            }
            if (comma_flag) {
                int decimal_start = end-2;
                if (decimal_start >= 0) {
                    temp_removed = string_builder.substring(decimal_start, end);
                    string_builder.delete(decimal_start, end);
                } else {
                    temp_removed = string_builder.substring(end-1, end);
                    string_builder.delete(end-1, end);
                }
            } else {
                temp_removed = string_builder.substring(end-1, end);
                string_builder.delete(end-1, end);
            }
        } else {
            decimal_flag = string_builder.charAt(start-1) != LocaleSettings.getDecimalSeparator();
            comma_flag = string_builder.charAt(start-1) == LocaleSettings.getGroupingSeparator();
            if (decimal_flag) {
                cursor_offset = (string_builder.length() - start);
            } else {
                int index = start;
                while (index < string_builder.length() && string_builder.charAt(index) != 'E') {
                    index++;
                }
                int fraction_len = index - start;
                cursor_offset = (string_builder.length() - start)+(fraction_len)/3;
                if (fraction_len%3 == 0) {
                    cursor_offset--;
                }
            }
            int new_end = end;
            if (comma_flag) {
                if (end-2 >= 0) {
                    start = end-2;
                }
                else {
                    start = end-1;
                }
            } else {
                start = end-1;
            }
            temp_removed = string_builder.substring(start, new_end);
            string_builder.delete(start, new_end);
        }
        edit_text.setText(DisplayFormatter.addGroupingSeparators(string_builder.toString()));
        DisplayFormatter.setCursorClamped(edit_text, edit_text.getText().length() - cursor_offset);
        return temp_removed;
    }
    private static String expandExponent(String string) {
        BigDecimal scaled_value = BigDecimal.valueOf(Double.parseDouble(string));
        String trimmed = scaled_value.toString();
        String formatted = null;
        StringBuffer sb = new StringBuffer(trimmed);
        int exp_index = sb.lastIndexOf("E");
        // A small exponent comes back as plain digits, shown as the plain path shows them.
        if (exp_index == -1) {
            return stripTrailingZeros(trimmed);
        }
        int dot_index = sb.lastIndexOf(".");
        int extra = 7-(exp_index-dot_index-1);
        if (extra < 0) {
            formatted = ExpressionUtils.roundToScale(trimmed.substring(0,exp_index), (dot_index+7+1));
            formatted += trimmed.substring(exp_index);
        } else {
            while (extra > 0) {
                sb.insert(exp_index, "0");
                extra--;
            }
            formatted = sb.toString();
        }
        return formatted;
    }
    public static void setCursorClamped(EditText edit_text, int target_pos) {
        if (target_pos < 0) {
            target_pos = 0;
        } else if (target_pos > edit_text.length()) {
            target_pos = edit_text.length();
        }
        edit_text.setSelection(target_pos);
    }
    public static String formatResult(String string) {
        return ExpressionUtils.trimNewlines(ExpressionUtils.removeGrouping(string));
    }
    public static int countSeparatorDelta(int index, String string, EditText edit_text) {
        if ((index > 0) && (index < string.length())) {
            if (string.charAt(index) == LocaleSettings.getGroupingSeparator()) {
                index--;
            }
        }
        if (index < 0) {
            return 0;
        }
        int diff = 0;
        int new_diff = 0;
        while (index < string.length()) {
            if ((string.charAt(index) == LocaleSettings.getGroupingSeparator()) || (string.charAt(index) == '\n')) {
                diff++;
            } else {
                new_diff++;
            }
            index++;
        }
        int editIndex = edit_text.length()-1;
        while ((new_diff > 0) && (editIndex >= 0)) {
            char ch = edit_text.getText().charAt(editIndex);
            if ((ch == LocaleSettings.getGroupingSeparator()) || (ch == '\n')) {
                diff--;
            } else {
                new_diff--;
            }
            editIndex--;
        }
        return diff;
    }
    public static String formatDoubleString(String num) throws SyntaxException {
        int mantissa_digits = 0;
        if (num.contains("-")) {
            mantissa_digits = 16;
        } else {
            mantissa_digits = 15;
        }
        String formatted_result = ExpressionUtils.formatDouble(Double.parseDouble(num), mantissa_digits);
        if (formatted_result == null || formatted_result.length() == 0) {
            return "";
        }
        try {
            BigDecimal.valueOf(Double.parseDouble(formatted_result));
        } catch (NumberFormatException fe) {
            if (formatted_result.contains("Infinity")) {
                throw SyntaxException.getInstance().withError4();
            } else {
                throw SyntaxException.getInstance().withGenericError();
            }
        }
        String trimmedStr = null;
        if (!formatted_result.contains("E")) {
            trimmedStr = stripTrailingZeros(formatted_result);
        } else {
            trimmedStr = expandExponent(formatted_result);
        }
        char last_char = trimmedStr.charAt(trimmedStr.length()-1);
        if (last_char == '.') {
            trimmedStr = trimmedStr.substring(0, trimmedStr.length()-1);
        }
        if (trimmedStr.contains(".") && !trimmedStr.contains("E")) {
            int index_decimal = trimmedStr.indexOf('.')+1;
            int decimal_count = 0;
            while (index_decimal < trimmedStr.length()) {
                if (ExpressionUtils.isNumberChar(trimmedStr.charAt(index_decimal++))) {
                    decimal_count++;
                }
            }
            if (decimal_count > 10) {
                //Change format to scientific
                DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
                DecimalFormat df = new DecimalFormat("0.00000000E+0", dfs);
                double numv = Double.parseDouble(trimmedStr);
                trimmedStr = df.format(numv);
            }
        }
        return trimmedStr;
    }
    static String insertImplicitZero(char char1, String string, int index) {
        StringBuilder string_builder = new StringBuilder(string);
        if (!hasDecimalNearby(string, index, char1)) {
            String substring;
            if (ExpressionUtils.isPostfixToken(char1)) {
                substring = "\u00D70";
            } else if (ExpressionUtils.isDigitOrSeparator(char1)) {
                substring = "";
            } else {
                substring = "0";
            }
            string_builder.insert(index, substring + LocaleSettings.getDecimalSeparator());
        }
        return string_builder.toString();
    }
    public static String deleteSelected(EditText edit_text) {
        if (edit_text == null) {
            return "";
        }
        StringBuilder string_builder = new StringBuilder(edit_text.getText());
        int index = Math.min(edit_text.getSelectionStart(), edit_text.getSelectionEnd());
        int end = Math.max(edit_text.getSelectionStart(), edit_text.getSelectionEnd());
        if (index == 0 && index == end) {
            return "";
        }
        if (ExpressionUtils.isNotEqual(index, end)) {
            return DisplayFormatter.deleteSelectionRange(edit_text, string_builder, index, end);
        }
        return DisplayFormatter.deleteBackward(edit_text, string_builder, index, end);
    }
    public static String addGroupingSeparators(String string) {
        int index = 0, temp_index = 0;
        StringBuilder string_builder = new StringBuilder();
        String formatted_input = ExpressionUtils.removeGrouping(string).replace("\n", "");
        String decimal_separator = String.valueOf(LocaleSettings.getDecimalSeparator());
        do {
            while (index < formatted_input.length()) {
                char temp_char = formatted_input.charAt(index++);
                if (((ExpressionUtils.isDigitOrSeparator(temp_char)) || (temp_index == index)) || (temp_char == LocaleSettings.getDecimalSeparator())) {
                    if ((index == formatted_input.length()) && (temp_index != index)) {
                        string_builder.append(DisplayFormatter.formatWithGrouping(formatted_input.substring(temp_index, index)));
                    }
                } else {
                    if (index-1 <= formatted_input.length()) {
                        String num1 = formatted_input.substring(temp_index, index-1);
                        if (num1.contains(decimal_separator)) {
                            num1 = DisplayFormatter.formatWithGrouping(num1.substring(0, num1.indexOf(decimal_separator)))+
                                    num1.substring(num1.indexOf(decimal_separator), num1.length());
                        } else {
                            num1 = DisplayFormatter.formatWithGrouping(num1);
                        }
                        string_builder.append(num1).append(temp_char);
                        break;
                    }
                    if (index == formatted_input.length()) {
                        string_builder.append(DisplayFormatter.formatWithGrouping(formatted_input.substring(temp_index, index)));
                    }
                }
            }
            temp_index = index;
        } while (index < formatted_input.length());
        if (string_builder.length() == 0) {
            return "";
        }
        return string_builder.toString();
    }
    public static String stripTrailingZeros(String string) {
        if (string.contains(".")) {
            BigDecimal scaled_value = BigDecimal.valueOf(Double.parseDouble(string));
            StringBuffer stringBuffer = new StringBuffer(string);

            if (scaled_value.doubleValue() == (int)scaled_value.doubleValue()) {
                string = stringBuffer.substring(0, stringBuffer.lastIndexOf("."));
                return string;
            }

            while (stringBuffer.charAt(stringBuffer.length()-1) == '0') {
                string = stringBuffer.substring(0, stringBuffer.length()-1);
                stringBuffer.setLength(0);
                stringBuffer.append(string);
            }
            return stringBuffer.toString();
        }
        return string;
    }
}
