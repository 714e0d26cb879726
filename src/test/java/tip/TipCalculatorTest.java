/*
 * Checks that parseAmount turns an expression such as 3+4 into 0.
 */
package tip;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TipCalculatorTest {

    @Test
    public void anExpressionIsNoBill() {
        assertEquals(0, TipCalculator.parseAmount("3+4"), 0);
    }
}
