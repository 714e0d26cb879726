/*
 * Tokenizes and evaluates calculator expressions held in a StringBuilder, giving a parser the
 * pieces it calls rather than a whole evaluation. nextToken reads one token at a time from the
 * shared expression, advancing a Cursor. applyBinary and applyUnary compute operator results, and
 * findGroupStart and findLeftParen scan token arrays for matching parentheses. Every error goes
 * through checkSyntax, which either throws the shared SyntaxException instance at once or records
 * a deferred code, depending on limit. setExpression must come before nextToken, and setLimit
 * decides whether errors are thrown or deferred.
 */
package app.calc;

import app.calc.ExpressionEvaluator.Token;
import com.samsung.android.wear.calculator.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ExpressionEvaluator2 {
    /**
     * factorial reads this only at index n >> 3 for n from 0 to 170, so indices 0 through 21 are
     * all reachable.
     */
    private static final double[] FACTORIALS;
    /**
     * Holds the same 19 entries as prefixTokens except that FACT replaces LPARAM, because a
     * factorial applies to an operand but does not open one.
     */
    private static TokenType[] unaryFunctions = new TokenType[]{TokenType.ABS, TokenType.SIN, TokenType.COS, TokenType.TAN, TokenType.LN, TokenType.LOG, TokenType.ROOT, TokenType.FACT, TokenType.SIGN, TokenType.ASIN, TokenType.ACOS, TokenType.ATAN, TokenType.SINH, TokenType.COSH, TokenType.TANH, TokenType.ASINH, TokenType.ACOSH, TokenType.ATANH, TokenType.CBROOT};
    private static TokenType[] prefixTokens = new TokenType[]{TokenType.LPARAM, TokenType.ABS, TokenType.SIN, TokenType.COS, TokenType.TAN, TokenType.LN, TokenType.ROOT, TokenType.LOG, TokenType.SIGN, TokenType.ASIN, TokenType.ACOS, TokenType.ATAN, TokenType.SINH, TokenType.COSH, TokenType.TANH, TokenType.ASINH, TokenType.ACOSH, TokenType.ATANH, TokenType.CBROOT};
    private String label = "";
    /**
     * Holds the first error recorded while errors are being deferred; -1 means none has been
     * recorded.
     */
    private int deferredErrorCode = -1;
    private StringBuilder expression = new StringBuilder();
    /**
     * A value of -1 makes every syntax error throw immediately; a position makes only errors whose
     * span covers it throw.
     */
    private int limit = -1;
    /**
     * This is the process-wide singleton, so each withCode or withErrorN call overwrites the code
     * on the one shared object.
     */
    private SyntaxException error = SyntaxException.getInstance();

    static {
        double[] dArr = new double[22];
        dArr[0] = 1.0d;
        dArr[1] = 40320.0d;
        dArr[2] = 2.0922789888E13d;
        dArr[3] = 6.204484017332394E23d;
        dArr[4] = 2.631308369336935E35d;
        dArr[5] = 8.159152832478977E47d;
        dArr[6] = 1.2413915592536073E61d;
        dArr[7] = 7.109985878048635E74d;
        dArr[8] = 1.2688693218588417E89d;
        dArr[9] = 6.1234458376886085E103d;
        dArr[10] = 7.156945704626381E118d;
        dArr[11] = 1.8548264225739844E134d;
        dArr[12] = 9.916779348709496E149d;
        dArr[13] = 1.0299016745145628E166d;
        dArr[14] = 1.974506857221074E182d;
        dArr[15] = 6.689502913449127E198d;
        dArr[16] = 3.856204823625804E215d;
        dArr[17] = 3.659042881952549E232d;
        dArr[18] = 5.5502938327393044E249d;
        dArr[19] = 1.3113358856834524E267d;
        dArr[20] = 4.7147236359920616E284d;
        dArr[21] = 2.5260757449731984E302d;
        FACTORIALS = dArr;
    }

    /**
     * Formats to 16 digits through ExpressionUtils and parses the text back, so domain checks in
     * applyUnary see a value with tiny binary noise rounded away.
     */
    private double round(double numberToRound) {
        return Double.parseDouble(ExpressionUtils.formatDouble(numberToRound, 16));
    }

    private void checkSyntax(int start, int stop, int error) throws SyntaxException {
        // It throws when deferral is off, or when start <= limit <= stop; for example, with limit
        // 5 a span from 2 to 7 throws, while a span from 8 to 9 only records its code.
        if (this.limit < 0 || start <= this.limit && stop >= this.limit) {
            throw this.error.withCode(error);
        }
        // Only the first deferred error is kept, so later problems never overwrite the code a
        // caller will report.
        if (this.deferredErrorCode == -1) {
            this.deferredErrorCode = error;
        }
    }

    static double factorial(double number) {
        if (number < 0.0d) {
            return Double.NaN;
        }
        if (number > 170.0d) {
            return Double.POSITIVE_INFINITY;
        }
        // The base table holds every eighth step, and i = n & 7 counts the extra factors to
        // multiply on top of FACTORIALS[n >> 3].
        int n = (int) number;
        int i = n & 7;
        if (i == 0) {
            return FACTORIALS[n >> 3];
        }
        // Example for 10: i is 2 and total starts at 10; one pass makes total 90 and i 1, so the
        // result is FACTORIALS[1] * 90.
        double total = number;
        while (true) {
            if (i <= 1) {
                return FACTORIALS[n >> 3] * total;
            }
            number -= 1.0d;
            total *= number;
            i--;
        }
    }

    private void readNumber(Cursor cursor, Token result) throws SyntaxException {
        // Starts one past the cursor because the first character is taken as part of the number
        // without being checked.
        int pos = cursor.position + 1;
        int symbols = this.expression.length();
        // Counts characters in the current mantissa or exponent, starting at 1 for the first
        // character; more than 9 reports maximum_digits_exceeded.
        int minusPos = 1;
        // Stays at -1 until a '.' is seen, then counts fraction characters; an 11th reports
        // max_point. Reading 'E' or a sign resets both counters, so the exponent is counted
        // separately.
        int pointPos = -1;
        while (pos < symbols && ((ExpressionUtils.isNumberChar(this.expression.charAt(pos)) && this.expression.charAt(pos) != 'e') || this.expression.charAt(pos) == '.' || (((this.expression.charAt(pos) == '-' || this.expression.charAt(pos) == '+') && pos > 0 && this.expression.charAt(pos - 1) == 'E')))) {
            if (this.expression.charAt(pos) == 'E') {
                minusPos = 0;
            }
            minusPos++;
            if (minusPos > 9) {
                checkSyntax(cursor.position, pos, R.plurals.maximum_digits_exceeded_plural);
            }
            if (pointPos >= 0) {
                pointPos++;
                if (pointPos > 10) {
                    checkSyntax(cursor.position, pos, R.plurals.max_point_plural);
                }
            }
            if (this.expression.charAt(pos) == 'E' || this.expression.charAt(pos) == '+' || this.expression.charAt(pos) == '-') {
                pointPos = -1;
                minusPos = 0;
            } else if (this.expression.charAt(pos) == '.') {
                pointPos++;
            }
            // A sign right after 'E' is accepted, but any other character directly after 'E' is
            // reported as K_error, so an exponent needs an explicit sign.
            if (this.expression.charAt(pos - 1) == 'E' && (this.expression.charAt(pos) == '+' || this.expression.charAt(pos) == '-')) {
                pos++;
            } else if (this.expression.charAt(pos - 1) == 'E') {
                checkSyntax(cursor.position, pos, R.string.K_error);
                pos++;
            } else {
                pos++;
            }
        }
        String numberAsString = this.expression.substring(cursor.position, pos);
        try {
            double number = Double.parseDouble(numberAsString);
            result.setType(TokenType.OPERAND);
            result.setValue(BigDecimal.valueOf(number));
        } catch (Exception e) {
            checkSyntax(cursor.position, pos, R.string.K_error);
        }
        cursor.position = pos;
    }

    private static double power(double base, double exponent) {
        double result;
        // Math.pow handles integral exponents and non-negative bases. The else branch tries a real
        // odd root by negating the power of the absolute base, then checks the result by raising
        // it to 1/exponent.
        if (Math.floor(exponent) == exponent || base >= 0.0d) {
            result = Math.pow(base, exponent);
        } else {
            result = Math.pow(-base, exponent) * -1.0d;
            // Example: base -4 with exponent 0.5 gives -2, but -2 raised to 2 is 4, not -4, so
            // Math.pow(-4, 0.5) returns NaN and applyBinary reports Error19.
            if (Math.pow(result, 1.0d / exponent) != base) {
                result = Math.pow(base, exponent);
            }
        }
        return result;
    }

    public void setDeferredErrorCode(int code) {
        this.deferredErrorCode = code;
    }

    final double abs(double a) {
        return Math.abs(a);
    }

    /**
     * Divides by 100 at scale 100, rounding half up.
     */
    final double percent(double a) {
        return BigDecimal.valueOf(a).divide(new BigDecimal(100), 100, RoundingMode.HALF_UP).doubleValue();
    }

    public void setExpression(StringBuilder expression) {
        this.expression = expression;
    }

    public void setLabel(String label) {
        // A null or empty label becomes ""; anything else is wrapped in parentheses, so "x"
        // becomes "(x)".
        this.label = (label == null || label.isEmpty()) ? "" : "(" + label + ")";
    }

    protected BigDecimal applyBinary(Token operator, Token leftToken, Token rightToken) throws SyntaxException {
        BigDecimal operand1 = leftToken.getValue();
        BigDecimal operand2 = rightToken.getValue();
        BigDecimal result;
        switch (operator.getType()) {
            case PLUS:
                result = operand1.add(operand2);
                // Snaps a sum below 1e-10 in magnitude to zero when both operands are nonzero; for
                // example, 1E-11 plus 1E-12 returns 0.
                if (Math.abs(result.doubleValue()) < 1.0E-10d && operand1.doubleValue() != 0.0d && operand2.doubleValue() != 0.0d) {
                    result = BigDecimal.ZERO;
                }
                return result;
            case MINUS:
                result = operand1.subtract(operand2);
                if (Math.abs(result.doubleValue()) < 1.0E-10d && operand1.doubleValue() != 0.0d && operand2.doubleValue() != 0.0d) {
                    result = BigDecimal.ZERO;
                }
                return result;
            case MULTI:
                return operand1.multiply(operand2);
            case DIVIDE:
                // Uses 100 decimal places with HALF_UP rounding. A zero divisor makes BigDecimal
                // throw ArithmeticException rather than a SyntaxException.
                return operand1.divide(operand2, 100, RoundingMode.HALF_UP);
            case SQUARE:
                // BigDecimal holds neither infinity nor NaN, so those results are reported as
                // errors.
                if (Double.isInfinite(operand1.doubleValue()) || Double.isInfinite(operand2.doubleValue())) {
                    throw this.error.withError4();
                }
                double power = power(operand1.doubleValue(), operand2.doubleValue());
                if (Double.isNaN(power)) {
                    throw this.error.withError19();
                }
                if (Double.isInfinite(power)) {
                    throw this.error.withError4();
                }
                return BigDecimal.valueOf(power);
            default:
                return BigDecimal.valueOf(-1L);
        }
    }

    protected double applyUnary(Token operator, Token operand) throws SyntaxException {
        if (operand.getType() != TokenType.OPERAND) {
            throw this.error.withGenericError();
        }
        // The rounded copy is what the domain checks use, but only LOG and FACT compute from it;
        // the other cases read the raw operand.
        double result = round(operand.getValue().doubleValue());
        switch (operator.getType()) {
            case ABS:
                return abs(operand.getValue().doubleValue());
            case PERCENTAGE:
                return percent(operand.getValue().doubleValue());
            case LN:
                if (result < 0.0d) {
                    throw this.error.withError19();
                }
                return Math.log(operand.getValue().doubleValue());
            case LOG:
                if (result < 0.0d) {
                    throw this.error.withError19();
                }
                return Math.log10(result);
            case ROOT:
                if (result < 0.0d) {
                    throw this.error.withError19();
                }
                return Math.sqrt(operand.getValue().doubleValue());
            case CBROOT:
                return Math.cbrt(operand.getValue().doubleValue());
            case FACT:
                // Casting to int saturates for large values, so 1e20 also fails this check and
                // reports Error19, while 170.0 passes.
                if (((int) result) != result) {
                    throw this.error.withError19();
                }
                double value = factorial(result);
                if (Double.isNaN(value)) {
                    throw this.error.withError19();
                }
                return value;
            case SIGN:
                // The sign comes from the operator token, which nextToken sets to -1 for unary
                // minus and to 1 for unary plus. Negation goes through BigDecimal subtraction from
                // zero.
                if (operator.getValue().doubleValue() < 0.0d) {
                    return BigDecimal.ZERO.subtract(operand.getValue()).doubleValue();
                }
                return operand.getValue().doubleValue();
            // Only the cases above are computed here; any other type, including trigonometric
            // ones, returns -1.
            default:
                return -1.0d;
        }
    }

    protected int findGroupStart(int pos, Token[] tokens) {
        // Returns pos unchanged when it is negative or not a closing parenthesis, so callers can
        // pass any operand end.
        if (pos < 0 || tokens[pos].getType() != TokenType.RPARAM) {
            return pos;
        }
        int open = 0;
        int i = pos;
        do {
            if (tokens[i].getType() == TokenType.RPARAM) {
                open++;
            } else if (tokens[i].getType() == TokenType.LPARAM) {
                open--;
            }
            i--;
            // Example: for tokens ( 2 + 3 ) with pos 4, the count reaches 0 at index 0, i drops to
            // -1, and the method returns 0. If the parentheses never balance, it returns pos.
            if (open == 0) {
                break;
            }
        } while (i >= 0);
        if (open == 0) {
            return i + 1;
        }
        return pos;
    }

    protected int findLeftParen(int i, Token[] tokens) {
        int open = 0;
        do {
            if (tokens[i].getType() == TokenType.RPARAM) {
                open++;
            } else if (tokens[i].getType() == TokenType.LPARAM) {
                open--;
            }
            i--;
            // The count goes negative at the first '(' left of i that has no match. For 2 × ( 4 +
            // 1 starting at 5, that happens at index 2, which is returned; if no such '(' exists,
            // the result is 0.
            if (open < 0) {
                break;
            }
        } while (i >= 0);
        if (open < 0) {
            return i + 1;
        }
        return 0;
    }

    public StringBuilder getExpression() {
        return this.expression;
    }

    public int getLimit() {
        return this.limit;
    }

    public String getLabel() {
        return this.label;
    }

    Token nextToken(Cursor cursor) throws SyntaxException {
        Token result = new Token();
        // Skips spaces first so that every branch below sees a significant character.
        while (ExpressionUtils.isSpace(this.expression.charAt(cursor.position))) {
            cursor.position++;
        }
        char ch = this.expression.charAt(cursor.position);
        TokenType tokenType;
        if (ch == '\u03c0') {
            result.setType(TokenType.OPERAND);
            result.setValue(BigDecimal.valueOf(Math.PI));
        } else if (ch == 'e') {
            result.setType(TokenType.OPERAND);
            result.setValue(BigDecimal.valueOf(Math.E));
        } else if (ch == '-') {
            // ExpressionUtils decides from the surrounding text whether '-' is a sign or a
            // subtraction; a sign token carries -1 so applyUnary can negate.
            if (ExpressionUtils.isUnaryMinusAt(this.expression.toString(), cursor.position)) {
                result.setType(TokenType.SIGN);
                result.setValue(BigDecimal.valueOf(-1L));
            } else {
                tokenType = TokenType.MINUS;
                result.setType(tokenType);
            }
        } else if (ch != '+') {
            if (ExpressionUtils.isLowerFunctionLetter(ch)) {
                int pos = cursor.position + 1;
                int symbols = this.expression.length();
                while (pos < symbols && ExpressionUtils.isLowerFunctionLetter(this.expression.charAt(pos))) {
                    pos++;
                }
                // Commas are stripped from the name, and the cursor advances by the length of the
                // stripped name.
                String name = this.expression.substring(cursor.position, pos).replaceAll(",", "");
                cursor.position += name.length();
                TokenType type = functionFor(name);
                if (type != TokenType.ERROR_TOKEN) {
                    result.setType(type);
                    return result;
                }
                // The span starts at 0. If the error is deferred, the token becomes ABS so
                // tokenizing can continue.
                checkSyntax(0, pos, R.string.K_error);
                result.setType(TokenType.ABS);
                return result;
            } else if (ExpressionUtils.isTerminalChar(ch)) {
                tokenType = operatorFor(ch);
                // An unrecognized terminal character leaves the token without a type but still
                // consumes one character.
                if (tokenType != TokenType.ERROR_TOKEN) {
                    result.setType(tokenType);
                }
            } else {
                // readNumber sets the cursor itself, so this branch returns before the
                // single-character advance below.
                readNumber(cursor, result);
                return result;
            }
        } else if (ExpressionUtils.isUnaryMinusAt(this.expression.toString(), cursor.position)) {
            result.setType(TokenType.SIGN);
            result.setValue(BigDecimal.ONE);
        } else {
            tokenType = TokenType.PLUS;
            result.setType(tokenType);
        }
        cursor.position++;
        return result;
    }

    public int getDeferredErrorCode() {
        return this.deferredErrorCode;
    }

    protected TokenType functionFor(String name) {
        // Only these four names are recognized; any other name yields ERROR_TOKEN, which nextToken
        // reports.
        if ("log".equals(name)) {
            return TokenType.LOG;
        }
        if ("abs".equals(name)) {
            return TokenType.ABS;
        }
        if ("ln".equals(name)) {
            return TokenType.LN;
        }
        if ("cbrt".equals(name)) {
            return TokenType.CBROOT;
        }
        return TokenType.ERROR_TOKEN;
    }

    protected TokenType operatorFor(char c) {
        switch (c) {
            // The char 0 maps to EOS and acts as the end-of-expression marker.
            case 0:
                return TokenType.EOS;
            case '!':
                return TokenType.FACT;
            case '%':
                return TokenType.PERCENTAGE;
            case '(':
                return TokenType.LPARAM;
            case ')':
                return TokenType.RPARAM;
            case '^':
                return TokenType.SQUARE;
            case '\u00f7':
                return TokenType.DIVIDE;
            case '\u221a':
                return TokenType.ROOT;
            case '\u00d7':
                return TokenType.MULTI;
            default:
                return TokenType.ERROR_TOKEN;
        }
    }

    protected boolean isPostfix(TokenType tokenType) {
        // These tokens close an operand, so endsOperand accepts them alongside OPERAND.
        return tokenType == TokenType.FACT || tokenType == TokenType.PERCENTAGE || tokenType == TokenType.RPARAM;
    }

    protected boolean isPrefixToken(TokenType tokenType) {
        for (TokenType type : prefixTokens) {
            if (tokenType == type) {
                return true;
            }
        }
        return false;
    }

    protected boolean isBinaryOperator(TokenType tokenType) {
        return tokenType == TokenType.SQUARE || tokenType == TokenType.MULTI || tokenType == TokenType.DIVIDE || tokenType == TokenType.PLUS || tokenType == TokenType.MINUS;
    }

    protected boolean startsOperand(Token[] tokens, int operandStart) {
        // Out-of-range indices return false instead of throwing, so callers can probe one position
        // past either end.
        if (operandStart >= 0 && operandStart < tokens.length) {
            TokenType tokenType = tokens[operandStart].getType();
            if (isPrefixToken(tokenType) || tokenType == TokenType.OPERAND) {
                return true;
            }
        }
        return false;
    }

    protected boolean endsOperand(Token[] tokens, int operandEnd) {
        if (operandEnd >= 0 && operandEnd < tokens.length) {
            TokenType tokenType = tokens[operandEnd].getType();
            if (isPostfix(tokenType) || tokenType == TokenType.OPERAND) {
                return true;
            }
        }
        return false;
    }

    protected boolean isUnaryFunction(TokenType tokenType) {
        for (TokenType type : unaryFunctions) {
            if (tokenType == type) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        // Nulls both the shared exception reference and the expression; the null checks only skip
        // redundant writes.
        if (this.error != null) {
            this.error = null;
        }
        if (this.expression != null) {
            this.expression = null;
        }
    }

    public void setLimit(int position) {
        this.limit = position;
    }
}
