/*
 * Base for a keyed bag of extra values kept in an insertion-ordered map that subclasses read and
 * fill through getExtras. Key is a marker interface whose type parameter ties each key to its
 * value type.
 */
package app.extras;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ExtrasBase {
    private final Map<Key<?>, Object> extras;

    public interface Key<T> {
    }

    public static final class EmptyExtras extends ExtrasBase {
        public static final EmptyExtras INSTANCE = new EmptyExtras();

        private EmptyExtras() {
            super(null);
        }
    }

    private ExtrasBase() {
        this.extras = new LinkedHashMap();
    }

    public final Map<Key<?>, Object> getExtras() {
        return this.extras;
    }

    public ExtrasBase(DefaultConstructorMarker marker) {
        this();
    }
}
