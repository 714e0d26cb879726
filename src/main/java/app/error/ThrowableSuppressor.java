/*
 * Attaches one throwable to another as suppressed, after Kotlin null checks on both arguments.
 */
package app.error;

import kotlin.jvm.internal.Intrinsics;

public class ThrowableSuppressor extends app.exceptions.ThrowableSuppressor {
    @Override
    public void addSuppressed(Throwable obj, Throwable other) {
        Intrinsics.checkNotNull(obj, "cause");
        Intrinsics.checkNotNull(other, "exception");
        obj.addSuppressed(other);
    }
}
