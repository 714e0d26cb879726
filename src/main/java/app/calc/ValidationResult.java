/*
 * Five labels for the outcome of checking and calculating a formula.
 */
package app.calc;

enum ValidationResult {
    NONE,
    PASS,
    INPUT_MAX_ERROR,
    INPUT_ERROR,
    CALCULATE_ERROR;
}
