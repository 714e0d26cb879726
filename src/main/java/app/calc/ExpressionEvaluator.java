package app.calc;

import analytics.LocaleSettings;

import com.samsung.android.wear.calculator.R;

import java.math.BigDecimal;
import java.util.Stack;

/**
 * ExpressionEvaluator evaluates a standard infix expression.
 */
public class ExpressionEvaluator {

	/**
	 * Releases resources.
	 */
	public void release() {
		if (inputTokens != null) {
			inputTokens = null;
		}
		if (rpnTokens != null) {
			rpnTokens = null;
		}
		if(syntaxChecker != null) {
			// After release the syntax checker is gone, so this instance cannot evaluate again.
			syntaxChecker.clear();
			syntaxChecker = null;
		}
		errorFactory = null;
	}

	public boolean isCalcError() {
		if (state == ValidationResult.CALCULATE_ERROR) {
			return true;
		}
		return false;
	}
	
	/**
	 * Splits the expression into input tokens. A percentage that follows a plus or minus
	 * operand is wrapped in parentheses together with the preceding group.
	 * @throws SyntaxException - when an error occurs.
	 */
	public void tokenize() throws SyntaxException {

		TokenType prevToken = TokenType.EOS;
		int errorCnt = 0;
		Cursor pointer = new Cursor();
		pointer.position = 0;
		int token_insert_index = 0;
		cursorIndex = 0;
		// -1 means no recorded error. A recorded value is a string resource id, later thrown as
		// the error code.
		syntaxChecker.setDeferredErrorCode(-1);
		int length = syntaxChecker.getExpression().length();
		while (pointer.position < length) {
			int startPosition = pointer.position;

			// get next token
			Token token = syntaxChecker.nextToken(pointer);

			// Counts tokens other than operands, parentheses and markers that start at or after
			// the label length. More than 20 of them is rejected.
			if ((token.getType() != TokenType.ENDMARKER) &&
					(token.getType() != TokenType.EOS) &&
					(token.getType() != TokenType.OPERAND) &&
					(token.getType() != TokenType.LPARAM) &&
					(token.getType() != TokenType.RPARAM) &&
					(syntaxChecker.getLabel().length() <= startPosition)) {
				errorCnt++;
				if (errorCnt > (20)) {
					throw errorFactory.withError3();
				}
			}

			// Two percentages in a row throw at once when they end at the cursor limit. Otherwise
			// the error is only recorded and reported after checkTrailingSign.
			if (((token.getType() == TokenType.PERCENTAGE) &&
					(prevToken == TokenType.PERCENTAGE))) {

				if ((pointer.position - 1) == syntaxChecker.getLimit()) {
					throw errorFactory.withGenericError();
				}
				syntaxChecker.setDeferredErrorCode(R.string.K_error);
			}

			boolean percentFlag = false;
			int percent_add_index = 0, prevIndex = 0, paran_insert_index = 0;
			if (token.getType() == TokenType.PERCENTAGE) {
				prevIndex = syntaxChecker.findGroupStart(token_insert_index - 1, inputTokens) - 1;
				// The percentage rewrite only applies when the group is preceded by a plus or
				// minus that is not the first token.
				if (prevIndex > 0 && (inputTokens[prevIndex].getType() == TokenType.PLUS ||
						(inputTokens[prevIndex].getType() == TokenType.MINUS))) {
					percentFlag = true;
					percent_add_index = syntaxChecker.findLeftParen(token_insert_index, inputTokens);
					paran_insert_index = prevIndex + 1;
					// Moves the group and the operator up two slots and the left part up one, then
					// adds the parentheses: [5, +, 10] with % becomes [(, 5, ), +, 10, %]. Three
					// slots are consumed, so the insert index advances by 3.
					shiftRight(percent_add_index, paran_insert_index, token_insert_index, prevIndex);
					inputTokens[percent_add_index].setType(TokenType.LPARAM);
					inputTokens[token_insert_index + 2] = token;
					token_insert_index += 3;
				}
				if (percentFlag) {
					// Moves the cursor token index past the parentheses inserted before the limit:
					// one when the limit lies inside the wrapped left part, two when it lies
					// beyond it.
					adjustCursor(percent_add_index, paran_insert_index);
				} else {
					inputTokens[token_insert_index] = token;
					token_insert_index++;
				}
			} else if (token.getType() != TokenType.ENDMARKER) {
				inputTokens[token_insert_index] = token;
				token_insert_index++;
			}
			prevToken = token.getType();
			// Counts the tokens that start at or before the limit, so cursorIndex ends up at the
			// token under the cursor.
			if ((syntaxChecker.getLimit() >= 0) && (pointer.position <= syntaxChecker.getLimit())) {
				cursorIndex++;
			}
		}
	}

	private void adjustCursor(int percent_add_index, int paran_insert_index) {
		int limit = syntaxChecker.getLimit();
		if (limit >= 0) {
			if ((percent_add_index <= limit) && (limit <= paran_insert_index - 2)) {
				cursorIndex++;
			} else if (limit > paran_insert_index - 2) {
				cursorIndex+=2;
			}
		}
	}

	/**
	 * Checks only the token at the cursor, against what precedes it. The token after it is not
	 * looked at here.
	 */
	private void checkTrailingSign() throws SyntaxException {
		if (cursorIndex >= 0 && inputTokens.length > cursorIndex) {
			if (syntaxChecker.isBinaryOperator(inputTokens[cursorIndex].getType())) {
				if (!syntaxChecker.endsOperand(inputTokens, cursorIndex - 1)) {
					throw errorFactory.withCode(R.string.K_error);
				}
			}
			if (syntaxChecker.isPostfix(inputTokens[cursorIndex].getType())) {
				if (!syntaxChecker.endsOperand(inputTokens, cursorIndex - 1)) {
					throw errorFactory.withCode(R.string.K_error);
				}
			}
			if (syntaxChecker.isPrefixToken(inputTokens[cursorIndex].getType())) {
				if (syntaxChecker.endsOperand(inputTokens, cursorIndex - 1)) {
					throw errorFactory.withCode(R.string.K_error);
				}
			}
		}
		// The limit and the cursor index are cleared, so they apply to this evaluation only.
		syntaxChecker.setLimit(-1);
		cursorIndex = -1;
	}

	// Priorities of the token on the stack, indexed by token type ordinal.
	private static final int[] inStackPriority = {
			0, 20, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18,
			18, 18, 16, 16, 15, 15, 14, 13, 0
	};
	// Priorities of the incoming token, indexed by token type ordinal.
	private static final int[] inputPriority = {
			21, 20, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18,
			18, 18, 16, 16, 15, 15, 14, 13, 0
	};
	// Right-associativity flags, indexed by token type ordinal.
	private static final boolean[] rightAssociative = {
			false, false, true, false, true, true, true, true, true, true, true, true, true,
			true, true, true, true, true, true, false, false, true, true, false, false, false, false, false, false,
			false
	};
	private SyntaxException errorFactory = SyntaxException.getInstance();
	// Tokens are Atomic symbols representing elements of an expression.
	//
	public static class Token {

		//
		// Token constructors.
		//
		Token() {
			type = TokenType.EOS;
			value = BigDecimal.ZERO;
		}

		Token(TokenType type, BigDecimal value) {
			this.type = type;
			this.value = value;
		}

		TokenType getType() {
			return type;
		}

		BigDecimal getValue() {
			return value;
		}

		void setType(TokenType type) {
			this.type = type;
		}

		void setValue(BigDecimal value) {
			this.value = value;
		}

		private TokenType type;
		private BigDecimal value;
	}
	/**
	 * Syntax Checker data.
	 */
	private ExpressionEvaluator2 syntaxChecker;

	/**
	 * State.
	 */
	private ValidationResult state = ValidationResult.NONE;

	/**
	 * Evaluation result.
	 */
	private double result = 0.0d;

	/**
	 * Cursor position.
	 */
	private int cursorIndex = -1;

	/**
	 * Input tokens.
	 */
	private Token[] inputTokens = null;
	/**
	 * RPN tokens.
	 */
	private Token[] rpnTokens = null;

	/**
	 * Default constructor.
	 */
	public ExpressionEvaluator() {
		// initializes the expression evaluator.
		if (syntaxChecker == null) {
			syntaxChecker = new ExpressionEvaluator2();
		}
	}

	/**
	 * Validate the syntax.
	 * @throws SyntaxException - when an error occurs.
	 */
	private void checkSyntax() throws SyntaxException {

		int tokenLen = inputTokens.length;
		for (int i = 0; i < tokenLen; i++) {
			if (inputTokens[i].getType() == TokenType.EOS) {
				break;
			}
			// A binary operator needs an operand on both sides. A postfix needs one before and
			// none after. A prefix needs none before and one after.
			if (syntaxChecker.isBinaryOperator(inputTokens[i].getType())) {
				if ((!syntaxChecker.endsOperand(inputTokens, i-1)) || (!syntaxChecker.startsOperand(inputTokens, i+1))) {
					throw errorFactory.withCode(R.string.K_error);
				}
			}

			if (syntaxChecker.isPostfix(inputTokens[i].getType())) {
				if ((!syntaxChecker.endsOperand(inputTokens, i-1)) || (syntaxChecker.startsOperand(inputTokens, i+1))) {
					throw errorFactory.withCode(R.string.K_error);
				}
			}

			if (syntaxChecker.isPrefixToken(inputTokens[i].getType())) {
				if ((syntaxChecker.endsOperand(inputTokens, i-1)) || (!syntaxChecker.startsOperand(inputTokens, i+1))) {
					throw errorFactory.withCode(R.string.K_error);
				}
			}
		}
	}

	/**
	 * Converts the infixed tokens to RPN tokens.
	 * <p>
	 * Dijkstra's Shunting-yard algorithm. Left parentheses are kept in the
	 * output and skipped during evaluation.
	 */
	private void toRpn() {

		Stack<Token> stack = new Stack<Token>();
		Token oldToken;
		Token newToken = new Token();
		newToken.setType(TokenType.EOS);
		//
		// push a end-of-stack token into the stack.
		stack.push(newToken);

		int i = 0;
		int j = 0;
		Token token1 = inputTokens[i++];
		while (token1.getType() != TokenType.EOS) {
			int tempStackType, tempInType;
			switch (token1.getType()) {
				case RPARAM:
					// Pops back to the matching left parenthesis and writes that parenthesis to
					// the output too; evaluateRpn skips it.
					oldToken = stack.pop();
					while (oldToken.getType() != TokenType.LPARAM) {
						rpnTokens[j] = oldToken;
						oldToken = stack.pop();
						j++;
					}
					rpnTokens[j] = oldToken;
					j++;
					break;
				case OPERAND:
					rpnTokens[j] = token1;
					j++;
					break;
				default:
					oldToken = stack.pop();
					tempStackType = oldToken.getType().ordinal();
					tempInType = token1.getType().ordinal();
					if (token1.getType() == TokenType.SIGN) {
						if (inStackPriority[tempStackType] == 18) {
							// These writes go to the static tables, so the SIGN entries are shared
							// by every evaluator and keep whatever the last SIGN token set. A sign
							// right after a priority-18 operator becomes right-associative at 18;
							// anywhere else it is left-associative at 17.
							rightAssociative[tempInType] = true;
							inStackPriority[tempInType] = 18;
						} else {
							rightAssociative[tempInType] = false;
							inStackPriority[tempInType] = 17;
						}
					}
					// Pops while the stacked operator binds tighter, or binds equally and the
					// incoming one is left-associative.
					while ((inStackPriority[tempStackType] > inputPriority[tempInType]) ||
							((!rightAssociative[tempInType]) && (inStackPriority[tempStackType] == inputPriority[tempInType]))) {
						rpnTokens[j] = oldToken;
						oldToken = stack.pop();
						tempStackType = oldToken.getType().ordinal();
						j++;
					}
					stack.push(oldToken);
					stack.push(token1);
					break;
			}
			token1 = inputTokens[i++];
		}
		while (!stack.empty()) {
			oldToken = stack.pop();
			if (oldToken.getType() == TokenType.EOS) {
				break;
			}
			rpnTokens[j] = oldToken;
			j++;
		}
	}

	/**
	 * Evaluate expressions in RPN.
	 * @throws SyntaxException - when an error occurs.
	 */
	private void evaluateRpn() throws SyntaxException {

		// Use a stack.
		Stack<Token> stack = new Stack<Token>();

		/*
		 * Push TokenType.EOS on the top of the evaluation stack to indicate that evaluation is done
		 * when that TokenType.EOS comes to the top of the evaluation stack again.
		 */
		BigDecimal value;
		Token operand1;
		Token operand2;
		Token newToken = new Token(TokenType.EOS, BigDecimal.ZERO);
		stack.push(newToken);

		int i = 0;
		Token token = rpnTokens[i++];
		while (token.getType() != TokenType.EOS) {
			if (token.getType() == TokenType.OPERAND) {
				stack.push(token);
			} else if (syntaxChecker.isUnaryFunction(token.getType())) {
				operand1 = stack.pop();
				value = BigDecimal.valueOf(syntaxChecker.applyUnary(token, operand1));
				newToken = newOperandToken(value);
				stack.push(newToken);
			} else if (token.getType() == TokenType.PERCENTAGE) {

				operand2 = stack.pop();
				operand1 = stack.pop();
				stack.push(operand1);

				// Peeks at the token after the percentage. Before a plus or minus, the left
				// operand is pushed back so that operator still finds it, and the percentage is
				// scaled by it.
				if (operand1.getType() == TokenType.OPERAND && (rpnTokens[i].getType() == TokenType.PLUS || rpnTokens[i].getType() == TokenType.MINUS)) {
					value = BigDecimal.valueOf(syntaxChecker.applyUnary(token, operand1)).multiply(operand2.getValue());
				} else {
					value = BigDecimal.valueOf(syntaxChecker.applyUnary(token, operand2));
				}
				newToken = newOperandToken(value);
				stack.push(newToken);
			} else if (token.getType() != TokenType.LPARAM) {
				operand2 = stack.pop();
				operand1 = stack.pop();

				if ((operand2.getType() != TokenType.OPERAND) ||
						(operand1.getType() != TokenType.OPERAND)) {

					throw errorFactory.withGenericError();
				}
				value = syntaxChecker.applyBinary(token, operand1, operand2);

				// A NaN result has no decimal value, so it is reported as its own error.
				if (Double.isNaN(value.doubleValue())) {
					throw errorFactory.withError19();
				}
				newToken = newOperandToken(value);
				stack.push(newToken);
			}
			token = rpnTokens[i++];
		}

		Token top = stack.pop();
		// After the result is popped, only the EOS marker may remain. Extra entries mean operands
		// were left over.
		if ((stack.size() > 1) || (top.getType() == TokenType.EOS)) {
			throw errorFactory.withGenericError();
		}
		result = top.getValue().doubleValue();
		state = ValidationResult.PASS;
	}

	/**
	 * Evaluates the expression.
	 *
	 * @param expression - An expression to evaluate.
	 * @return A number that is the result of evaluation.
	 * @throws SyntaxException an error occurs when the syntax is incorrect.
	 */
	public double evaluate(String expression) throws SyntaxException {
		StringBuilder expStrBuilder = null;

        if (LocaleSettings.isEuroMode()) {
            if (expression.indexOf('_') != -1) {
                state = ValidationResult.INPUT_ERROR;
                // Stored so the error is cached for this input, not for the last valid one.
                syntaxChecker.setExpression(new StringBuilder(expression));
                throw errorFactory.withGenericError();
            }
            // Separators are converted before the loop below, which deletes every comma as
            // grouping.
            expression = ExpressionUtils.convertSeparators(expression,false);
        }

		expStrBuilder = new StringBuilder(expression);
		// Walks backwards so a deletion never shifts characters not yet visited. A lone minus sign
		// is left unconverted.
		for (int i = expStrBuilder.length() - 1; i >= 0; i--) {
			if (expStrBuilder.charAt(i) == '\u2212' && expStrBuilder.length() > 1) {
				expStrBuilder.replace(i, i + 1, "-");
			}
			if (expStrBuilder.charAt(i) == '\n' || expStrBuilder.charAt(i) == ' ' || expStrBuilder.charAt(i) == ',') {
				expStrBuilder.delete(i, i + 1);
			}
		}
		expStrBuilder = ExpressionUtils.appendClosingParens(expStrBuilder.toString());

		// The same expression after an earlier run returns the cached result or error.
		// INPUT_MAX_ERROR never hits the cache, so setInputMaxError forces a fresh run.
		if (state != ValidationResult.NONE && state != ValidationResult.INPUT_MAX_ERROR && expStrBuilder.toString().equals(syntaxChecker.getExpression().toString())) {
			return getResult();
		}
		//
		// Reset the state of the last run.
		//
		state = ValidationResult.NONE;
		//
		// Set up a parenthesized expression to validate and evaluate.
		//
		allocateTokens(expStrBuilder.length() * 2);
		//
		// Set up
		syntaxChecker.setExpression(expStrBuilder);
		//
		// Scan the raw expression for operand function errors.
		//
		// Place good operand functions in the tokens array.
		//
		try {
			tokenize();

			checkTrailingSign();

		} catch (SyntaxException se) {
			state = ValidationResult.INPUT_ERROR;
			throw se;
		} catch (Exception e) {
			// Any other failure during tokenizing, such as an index past the token array, is
			// reported as a generic input error.
			state = ValidationResult.INPUT_ERROR; 
			throw errorFactory.withGenericError();
		}

		//
		// Report an error recorded while tokenizing.
		//
		if (syntaxChecker.getDeferredErrorCode() >= 0) {
			state = ValidationResult.INPUT_ERROR;
			throw errorFactory.withCode(syntaxChecker.getDeferredErrorCode());
		}

		//
		// Convert the tokens in the array to RPN format.
		//
		// Evaluate the expression.
		//
		try {
			checkSyntax();
			toRpn();
			evaluateRpn();

		} catch (SyntaxException se) {
			state = ValidationResult.CALCULATE_ERROR;
			throw se;
		} catch (Exception e) {
			state = ValidationResult.CALCULATE_ERROR;
			String message = e.getMessage();
			if (message == null) {
				message = "null";
			}
			// Unchecked exceptions are told apart only by the text of their message. A zero divisor
			// reads "Division by zero" on Android and "BigInteger divide by zero" on a desktop JVM.
			if (message.contains("Infinity")) {
				throw errorFactory.withError4();
			} else if (message.contains("by zero")) {
				throw errorFactory.withError21();
			} else {
				throw errorFactory.withGenericError();
			}
		}

		return result;
	}

	/**
	 * Evaluation result.
	 * @return double evaluated result.
	 * @throws SyntaxException - when an error occurs.
	 */
	private double getResult() throws SyntaxException {

		// Relies on enum order: every state declared before INPUT_ERROR counts as a success.
		if (state.ordinal() < ValidationResult.INPUT_ERROR.ordinal()) {
			return result;
		}
		// Throws the shared errorFactory instance itself rather than creating a new exception.
		throw errorFactory;
	}

	/**
	 * Creates the array of tokens
	 */
	private void allocateTokens(int tokenLen) {

		inputTokens = new Token[tokenLen];
		rpnTokens = new Token[tokenLen];
		for (int i = 0; i < tokenLen; i++) {
			inputTokens[i] = newToken();
			rpnTokens[i] = newToken();
		}
	}

	private void shiftRight(int paranAddIndex, int paranInsIndex, int infixStrIndex, int percentAddIndex) {

		while (infixStrIndex >= percentAddIndex) {
			inputTokens[2 + infixStrIndex].setType(inputTokens[infixStrIndex].getType());
			inputTokens[2 + infixStrIndex].setValue(inputTokens[infixStrIndex].getValue());
			infixStrIndex--;
		}
		inputTokens[paranInsIndex].setType(TokenType.RPARAM);

		while (percentAddIndex - 1 >= paranAddIndex) {
			inputTokens[1 + percentAddIndex - 1].setType(inputTokens[percentAddIndex - 1].getType());
			inputTokens[1 + percentAddIndex - 1].setValue(inputTokens[percentAddIndex - 1].getValue());
			percentAddIndex--;
		}
	}

	private Token newToken() {
		return new Token();
	}

	private Token newOperandToken(BigDecimal value) {
		return new Token(TokenType.OPERAND, value);
	}

	public void setCursor(int pos) {
		syntaxChecker.setLimit(pos);
	}


	public void setInputMaxError() {
		state = ValidationResult.INPUT_MAX_ERROR;
	}

}
