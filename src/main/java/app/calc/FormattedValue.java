package app.calc;

/**
 * Read-only holder: all five fields are set once in the constructor and only read afterwards, with
 * no validation of the error code or the result.
 */
public class FormattedValue {
    private String formula;
    private String result;
    private boolean calcError;
    private int errorCode;
    private double value;

    public FormattedValue(String formula, double value, String result, boolean calcError, int errorCode) {
        this.formula = formula;
        this.result = result;
        this.value = value;
        this.calcError = calcError;
        this.errorCode = errorCode;
    }

    public String getFormula() {
        return this.formula;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public double getValue() {
        return this.value;
    }

    public String getResult() {
        return this.result;
    }

    public boolean isCalcError() {
        return this.calcError;
    }
}
