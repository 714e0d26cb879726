package app.calc;

import com.samsung.android.wear.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CalculatorEngineTest {
    private final CalculatorEngine engine = new CalculatorEngine(RuntimeEnvironment.getApplication());

    private String result(String formula) {
        FormattedValue value = engine.calculate(formula);
        assertEquals(formula, 0, value.getPrecision());
        return value.getUnit();
    }

    private int error(String formula) {
        return engine.calculate(formula).getPrecision();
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
        assertEquals(R.plurals.maximum_digits_exceeded_plural, tenthDigit.getPrecision());
        assertFalse(tenthDigit.isExact());
        assertEquals(0, engine.inputAt("123,456,78", 10, 10, "9", false, false).getPrecision());
    }
}
