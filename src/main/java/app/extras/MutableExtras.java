/*
 * Writable extras that start as a copy of another extras object's entries, empty by default, and
 * take new typed entries through put.
 */
package app.extras;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MutableExtras extends ExtrasBase {
    public MutableExtras() {
        this(null, 1, null);
    }

    public MutableExtras(ExtrasBase initialExtras) {
        super(null);
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        // Entries are copied into this object's own map, so later puts do not change the source
        // map.
        getExtras().putAll(initialExtras.getExtras());
    }

    // Bit 0 of the mask selects the empty extras instead of the given ones.
    public MutableExtras(ExtrasBase initialExtras, int i, DefaultConstructorMarker constructorMarker) {
        this((i & 1) != 0 ? EmptyExtras.INSTANCE : initialExtras);
    }

    public final <T> void put(Key<T> key, T t) {
        Intrinsics.checkNotNullParameter(key, "key");
        // A key that is already present is replaced, and the value may be null.
        getExtras().put(key, t);
    }
}
