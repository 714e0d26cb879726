package app.calc;

/**
 * Read-only holder: all five fields are set once in the constructor and only read afterwards, with
 * no validation of precision or unit.
 */
public class FormattedValue {
    private String label;
    private String unit;
    private boolean exact;
    private int precision;
    private double value;

    public FormattedValue(String label, double value, String unit, boolean exact, int precision) {
        this.label = label;
        this.unit = unit;
        this.value = value;
        this.exact = exact;
        this.precision = precision;
    }

    public String getLabel() {
        return this.label;
    }

    public int getPrecision() {
        return this.precision;
    }

    public double getValue() {
        return this.value;
    }

    public String getUnit() {
        return this.unit;
    }

    public boolean isExact() {
        return this.exact;
    }
}
