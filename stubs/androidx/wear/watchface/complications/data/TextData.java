// Stand-in for the watch-face complications data library, which no registry serves: what short
// and long text data share (text, content description, optional icon).
package androidx.wear.watchface.complications.data;

import android.app.PendingIntent;

public abstract class TextData extends a_2 {
    private final b_2 text;
    private final b_2 contentDescription;
    private final i_2 monochromaticImage;

    TextData(c_2 type, b_2 text, b_2 contentDescription, i_2 monochromaticImage, PendingIntent tapAction) {
        super(type, tapAction);
        this.text = text;
        this.contentDescription = contentDescription;
        this.monochromaticImage = monochromaticImage;
    }

    public b_2 getText() {
        return text;
    }

    public b_2 getContentDescription() {
        return contentDescription;
    }

    public i_2 getMonochromaticImage() {
        return monochromaticImage;
    }
}
