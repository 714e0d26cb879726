/*
 * Attaches one throwable to another as suppressed through a reflected addSuppressed, and supplies
 * a fresh fallback Kotlin Random on each call. The reflected methods are looked up once, when
 * SuppressedMethods is first used; if addSuppressed is not found the call does nothing.
 */
package app.exceptions;

import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public class ThrowableSuppressor {
    public ThrowableSuppressor() {
    }

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            // A null argument makes these checks throw, and the catch below passes that exception
            // on unchanged.
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method thisMethod = SuppressedMethods.addSuppressedMethod;
            if (thisMethod != null) {
                // Any exception from invoke, including an InvocationTargetException wrapping what
                // addSuppressed threw, reaches the caller as is through sneakyThrow.
                thisMethod.invoke(cause, new Object[]{exception});
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public kotlin.random.Random defaultPlatformRandom() {
        return new kotlin.random.FallbackThreadLocalRandom();
    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime and the original throwable is
        // thrown; the RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    private static final class SuppressedMethods {
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;
        public static final ThrowableSuppressor.SuppressedMethods INSTANCE = new ThrowableSuppressor.SuppressedMethods();

        static {
            Method found;
            Method[] throwableMethods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
            int length = throwableMethods.length;
            int index = 0;

            // Finds addSuppressed(Throwable) among the public methods of Throwable.
            while (true) {
                if (index >= length) {
                    found = null;
                    break;
                }

                Method it = throwableMethods[index];
                boolean matches = false;
                if (Intrinsics.areEqual(it.getName(), "addSuppressed")) {
                    Class[] parameterTypes = it.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    // singleOrNull gives null unless there is exactly one parameter, so only the
                    // overload taking a single Throwable matches.
                    if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                        matches = true;
                    }
                }

                if (matches) {
                    found = it;
                    break;
                }

                ++index;
            }

            addSuppressedMethod = found;
            found = null;

            for(int i = 0; i < length; ++i) {
                Method it = throwableMethods[i];
                // Matched on name alone and scanned from the start again; the first method so
                // named is kept, or null if none.
                if (Intrinsics.areEqual(it.getName(), "getSuppressed")) {
                    found = it;
                    break;
                }
            }

            getSuppressedMethod = found;
        }
    }
}
