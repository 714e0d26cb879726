package app.callbacks;

import app.function.Function;

/**
 * Joins ExpressionChecker and Function over one value type V.
 */
public interface ValueSource<V> extends ExpressionChecker<V>, Function<V> {

    V getValue();

}
