package app.error;

import app.intrinsics.KotlinIntrinsics;

public class ThrowableSuppressor extends app.exceptions.ThrowableSuppressor {
    @Override
    public void addSuppressed(Throwable obj, Throwable other) {
        // Both arguments are null-checked first; Throwable.addSuppressed itself rejects
        // self-suppression.
        KotlinIntrinsics.checkNotNull(obj, "cause");
        KotlinIntrinsics.checkNotNull(other, "exception");
        obj.addSuppressed(other);
    }
}
