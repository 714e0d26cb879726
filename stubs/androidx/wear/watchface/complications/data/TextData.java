// Stand-in for the watch-face complications data library, which no registry serves: what short
// and long text data share (text, content description, optional icon).
package androidx.wear.watchface.complications.data;

import android.app.PendingIntent;

public abstract class TextData extends ComplicationData {
    private final ComplicationText text;
    private final ComplicationText contentDescription;
    private final MonochromaticImage monochromaticImage;

    TextData(ComplicationType type, ComplicationText text, ComplicationText contentDescription,
            MonochromaticImage monochromaticImage, PendingIntent tapAction) {
        super(type, tapAction);
        this.text = text;
        this.contentDescription = contentDescription;
        this.monochromaticImage = monochromaticImage;
    }

    public ComplicationText getText() {
        return text;
    }

    public ComplicationText getContentDescription() {
        return contentDescription;
    }

    public MonochromaticImage getMonochromaticImage() {
        return monochromaticImage;
    }
}
