// Stand-in for the watch-face complications data library, which no registry serves: the
// data a complication data source gives, of one type with an optional tap action.
package androidx.wear.watchface.complications.data;

import android.app.PendingIntent;

public abstract class ComplicationData {
    private final ComplicationType type;
    private final PendingIntent tapAction;

    ComplicationData(ComplicationType type, PendingIntent tapAction) {
        this.type = type;
        this.tapAction = tapAction;
    }

    public ComplicationType getType() {
        return type;
    }

    public PendingIntent getTapAction() {
        return tapAction;
    }
}
