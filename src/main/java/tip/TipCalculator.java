package tip;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import analytics.LocaleSettings;

/**
 * Tip settings and amount conversions shared by the tip screens. The picker saves the percent or
 * the people count before it finishes, and the tip screen reads the new value back from here.
 */
public class TipCalculator {

    private static int tipPercent = 15;
    private static int peopleCount = 1;

    public static int getTipPercent() {
        return tipPercent;
    }

    public static int getPeopleCount() {
        return peopleCount;
    }

    public static void savePercent(int percent) {
        tipPercent = percent;
    }

    public static void savePeople(int people) {
        peopleCount = people;
    }

    /**
     * Reads an amount written with ',' grouping and '.' decimal, e.g. "1,234.5" gives 1234.5. An
     * expression, an error text or null is no amount and gives 0.
     */
    public static double parseAmount(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return new BigDecimal(text.replace(",", "")).doubleValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Two decimals with the locale's separators, e.g. "1234567.891" gives "1,234,567.89".
     */
    public static String formatAmount(String text) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
        symbols.setGroupingSeparator(LocaleSettings.getGroupingSeparator());
        symbols.setDecimalSeparator(LocaleSettings.getDecimalSeparator());
        DecimalFormat format = new DecimalFormat("#,##0.00", symbols);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(parseAmount(text));
    }

    /**
     * The keypad's starting text in plain form, without grouping: "1,234.5" gives "1234.5". With
     * no bill (null) the keypad starts empty.
     */
    public static String encodeFormula(String formula) {
        if (formula == null) {
            return "";
        }
        return formula.replace(",", "");
    }
}
