/*
 * Opens and closes trace sections through the traceBegin and traceEnd methods of android.os.Trace,
 * found by reflection and cached in static fields. Both calls pass the tag value 8, so a section
 * opened here is closed under the same tag. A failed lookup is logged and leaves the cached method
 * null. The later invoke then throws NullPointerException, which the callers catch and log.
 */
package analytics;

import android.os.Trace;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemTrace {
    private static Method beginMethod = null;
    private static Method endMethod = null;

    public static void beginSection(String sectionName) {
        try {
            Object[] args = new Object[2];
            // The tag is boxed as a Long to match the long parameter looked up below.
            args[0] = Long.valueOf(8);
            args[1] = sectionName;
            // traceBegin is static, so invoke ignores the Trace.class receiver.
            findBeginMethod().invoke(Trace.class, args);
        } catch (InvocationTargetException | IllegalAccessException | NullPointerException e) {
            Log.e("Trace", e.getMessage());
        }
    }

    public static void endSection() {
        try {
            findEndMethod().invoke(Trace.class, new Object[]{Long.valueOf(8)});
        } catch (InvocationTargetException | IllegalAccessException | NullPointerException e) {
            Log.e("Trace", e.getMessage());
        }
    }

    private static Method findBeginMethod() {
        // The lookup runs until it first succeeds, and after that the cached Method is reused.
        if (beginMethod == null) {
            try {
                beginMethod = Trace.class.getMethod("traceBegin", new Class[]{Long.TYPE, String.class});
            } catch (NoSuchMethodException | NullPointerException e) {
                Log.e("Trace", e.getMessage());
            }
        }
        return beginMethod;
    }

    private static Method findEndMethod() {
        if (endMethod == null) {
            try {
                endMethod = Trace.class.getMethod("traceEnd", new Class[]{Long.TYPE});
            } catch (NoSuchMethodException | NullPointerException e) {
                Log.e("Trace", e.getMessage());
            }
        }
        return endMethod;
    }
}
