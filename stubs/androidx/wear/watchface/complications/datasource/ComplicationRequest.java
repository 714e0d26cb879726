// Stand-in for the complication request of the watch-face complications library (no registry
// serves it): it carries the type the watch face asks for.
package androidx.wear.watchface.complications.datasource;

import androidx.wear.watchface.complications.data.ComplicationType;

public final class ComplicationRequest {
    private final ComplicationType type;

    public ComplicationRequest(ComplicationType type) {
        this.type = type;
    }

    public ComplicationType getComplicationType() {
        return type;
    }
}
