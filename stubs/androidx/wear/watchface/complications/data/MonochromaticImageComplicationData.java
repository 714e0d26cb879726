// Stand-in for the watch-face complications data library, which no registry serves: monochromatic
// image data (image, content description) with its builder.
package androidx.wear.watchface.complications.data;

import android.app.PendingIntent;

public final class MonochromaticImageComplicationData extends ComplicationData {
    private final MonochromaticImage image;
    private final ComplicationText contentDescription;

    MonochromaticImageComplicationData(MonochromaticImage image,
            ComplicationText contentDescription, PendingIntent tapAction) {
        super(ComplicationType.MONOCHROMATIC_IMAGE, tapAction);
        this.image = image;
        this.contentDescription = contentDescription;
    }

    public MonochromaticImage getMonochromaticImage() {
        return image;
    }

    public ComplicationText getContentDescription() {
        return contentDescription;
    }

    public static final class Builder {
        private final MonochromaticImage image;
        private final ComplicationText contentDescription;
        private PendingIntent tapAction;

        /**
         * Null image or content description is stored as given in this stub, whereas the library's
         * Kotlin builder throws on a null argument.
         */
        public Builder(MonochromaticImage image, ComplicationText contentDescription) {
            this.image = image;
            this.contentDescription = contentDescription;
        }

        public Builder setTapAction(PendingIntent tapAction) {
            this.tapAction = tapAction;
            return this;
        }

        public MonochromaticImageComplicationData build() {
            return new MonochromaticImageComplicationData(image, contentDescription, tapAction);
        }
    }
}
