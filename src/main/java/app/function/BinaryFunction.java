/*
 * Declares a two-argument function type within Kotlin's Function hierarchy.
 */
package app.function;

import kotlin.Function;

public interface BinaryFunction<P1, P2, R> extends Function<R> {
    R apply(P1 p1, P2 p2);
}
