package tip;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import analytics.LocaleSettings;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TipCalculatorTest {

    @After
    public void restoreLocale() {
        Locale.setDefault(Locale.US);
        LocaleSettings.initSeparators();
    }

    @Test
    public void parsesResultTextsAndGivesZeroForJunk() {
        assertEquals(1234567.89, TipCalculator.parseAmount("1,234,567.89"), 0);
        assertEquals(40, TipCalculator.parseAmount("40"), 0);
        assertEquals(1.5E12, TipCalculator.parseAmount("1.5E+12"), 0);
        for (String junk : new String[]{null, "", "3+4", "Error", "NaN", "Infinity", "\u22125", "12abc"}) {
            assertEquals(junk, 0, TipCalculator.parseAmount(junk), 0);
        }
    }

    @Test
    public void formatsWithTwoDecimalsAndLocaleGrouping() {
        assertEquals("1,234,567.89", TipCalculator.formatAmount("1234567.891"));
        assertEquals("6.00", TipCalculator.formatAmount("6.0"));
        assertEquals("0.13", TipCalculator.formatAmount("0.125"));
        assertEquals("10,000,000,000.00", TipCalculator.formatAmount("1.0E10"));
        assertEquals("0.00", TipCalculator.formatAmount("Error"));

        Locale.setDefault(Locale.GERMANY);
        LocaleSettings.initSeparators();
        assertEquals("1.234.567,89", TipCalculator.formatAmount("1,234,567.89"));
    }

    @Test
    public void encodesTheBillInPlainForm() {
        assertEquals("1234.5", TipCalculator.encodeFormula("1,234.5"));
        assertEquals("0", TipCalculator.encodeFormula("0"));
        assertEquals("", TipCalculator.encodeFormula(null));
    }
}
