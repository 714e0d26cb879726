// Stand-in for the complication request of the watch-face complications library (no registry
// serves it): it carries the type the watch face asks for.
package r0;

import androidx.wear.watchface.complications.data.c_2;

public final class h_2 {
    private final c_2 type;

    public h_2(c_2 type) {
        this.type = type;
    }

    public c_2 a() {
        return type;
    }
}
