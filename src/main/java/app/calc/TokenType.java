/*
 * Token kinds for calculator expressions: brackets, functions, operators, operands, and end and
 * error markers.
 */
package app.calc;

enum TokenType {
    LPARAM, RPARAM, ABS, SQUARE, SIN, COS, TAN, ASIN, ACOS, ATAN, SINH, COSH, TANH, ASINH, ACOSH,
    ATANH, LN, ROOT, CBROOT, PERCENTAGE, FACT, LOG, SIGN, MULTI, DIVIDE, PLUS, MINUS, OPERAND, EOS,
    ENDMARKER, ERROR_TOKEN;
}
