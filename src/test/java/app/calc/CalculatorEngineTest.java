package app.calc;

import android.widget.EditText;

import com.samsung.android.wear.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import analytics.LocaleSettings;

@RunWith(RobolectricTestRunner.class)
public class CalculatorEngineTest {
    private final CalculatorEngine engine = new CalculatorEngine(RuntimeEnvironment.getApplication());

    private String result(String formula) {
        FormattedValue value = engine.calculate(formula);
        assertEquals(formula, 0, value.getErrorCode());
        return value.getResult();
    }

    private int error(String formula) {
        return engine.calculate(formula).getErrorCode();
    }

    @Test
    public void precedencePercentSignAndRoot() {
        assertEquals("14", result("2+3×4"));
        assertEquals("20", result("(2+3)×4"));
        assertEquals("2.5", result("10÷4"));
        // A percent after + or − is taken of the left operand; elsewhere it is a hundredth.
        assertEquals("220", result("200+10%"));
        assertEquals("180", result("200−10%"));
        assertEquals("5", result("50×10%"));
        assertEquals("-6", result("(−2)×3"));
        assertEquals("5", result("3−(−2)"));
        assertEquals("3", result("√(9)"));
        assertEquals("1,234,566", DisplayFormatter.formatWithGrouping(result("1234567−1")));
    }

    @Test
    public void errorsCarryTheirMessageCodes() {
        assertEquals(R.string.K_Error21, error("5÷0"));
        assertEquals(R.string.K_Error19, error("√(−4)"));
        assertEquals(R.string.K_error, error("5×÷3"));
        // Powers that leave the double range, or have no real value, get their own messages.
        assertEquals(R.string.K_Error4, error("2^2000"));
        assertEquals(R.string.K_Error4, error("(1E+200×1E+200)^2"));
        assertEquals(R.string.K_Error19, error("(−8)^0.5"));
        assertEquals(R.plurals.maximum_digits_exceeded_plural, error("1234567890"));
        // The point and the decimals count towards the nine characters of a number.
        assertEquals("0.1234567", result("0.1234567+0"));
        assertEquals(R.plurals.maximum_digits_exceeded_plural, error("0.12345678"));
        assertEquals("You can enter up to 9 digits in a number.", SyntaxException.getInstance()
                .buildMessage(RuntimeEnvironment.getApplication(), R.plurals.maximum_digits_exceeded_plural));
    }

    @Test
    public void typingPastTheLimitsIsRefused() {
        FormattedValue tenthDigit = engine.inputAt("123,456,789", 11, 11, "1", false, false);
        assertEquals(R.plurals.maximum_digits_exceeded_plural, tenthDigit.getErrorCode());
        assertFalse(tenthDigit.isCalcError());
        assertEquals(0, engine.inputAt("123,456,78", 10, 10, "9", false, false).getErrorCode());
        // Where negatives are not allowed, a decimal that makes the whole formula negative is refused.
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText("2−7.5");
        field.setSelection(5);
        assertEquals(R.string.K_error, engine.inputText(RuntimeEnvironment.getApplication(), field, "1", false, false));
        assertEquals("2−7.5", field.getText().toString());
    }

    @Test
    public void largeAndTinyResultsAreRoundedHalfUp() {
        assertEquals("1.2345679E+16", result("123456785×100000000"));
        // 9.999999999E-7 rounds up to a plain 0.000001.
        assertEquals("0.000001", result("1÷1000000−1÷100000000÷100000000"));
    }

    @Test
    public void signToggleAndAppendedDigitsKeepTheRestOfTheFormula() {
        // Toggling the sign off drops "(−" and its own closing bracket, not the operand's.
        assertEquals("(2+3)×4", engine.inputAt("(−(2+3)×4)", 2, 2, "(−", false, true).getFormula());
        // After a result a digit is appended at the end, wherever the cursor is.
        assertEquals("1+(2)5", engine.inputAt("1+(2)", 2, 2, "5", true, true).getFormula());
    }

    @Test
    public void euroModeRefusalIsNotReturnedForTheNextValidFormula() throws SyntaxException {
        ExpressionEvaluator evaluator = new ExpressionEvaluator();
        LocaleSettings.setEuroMode(true);
        try {
            assertEquals(5.0, evaluator.evaluate("2+3"), 0);
            assertThrows(SyntaxException.class, () -> evaluator.evaluate("2_3"));
            assertEquals(5.0, evaluator.evaluate("2+3"), 0);
        } finally {
            LocaleSettings.setEuroMode(false);
        }
    }
}
