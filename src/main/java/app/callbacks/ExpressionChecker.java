/*
 * Generic marker interface over V that declares no methods.
 */
package app.callbacks;

public interface ExpressionChecker<V> {
}
