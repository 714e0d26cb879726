/*
 * Declares a supplier whose getValue returns one value of type V, while also carrying the
 * ExpressionChecker and Kotlin Function contracts.
 */
package app.callbacks;

import kotlin.Function;

public interface ValueSource<V> extends ExpressionChecker<V>, Function<V> {

    V getValue();

}
