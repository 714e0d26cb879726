// Stand-in for the watch-face complications data library, which no registry serves: the
// data a complication data source gives, of one type with an optional tap action.
package androidx.wear.watchface.complications.data;

import android.app.PendingIntent;

public abstract class a_2 {
    private final c_2 type;
    private final PendingIntent tapAction;

    a_2(c_2 type, PendingIntent tapAction) {
        this.type = type;
        this.tapAction = tapAction;
    }

    public c_2 getType() {
        return type;
    }

    public PendingIntent getTapAction() {
        return tapAction;
    }
}
