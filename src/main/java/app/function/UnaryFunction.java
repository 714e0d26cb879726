/*
 * Declares a one-argument function type within Kotlin's Function hierarchy.
 */
package app.function;

import kotlin.Function;

public interface UnaryFunction<P1, R> extends Function<R> {
    R apply(P1 p1);
}
