// Stand-in for the watch-face complications data library, which no registry serves: short
// text data with its builder.
package androidx.wear.watchface.complications.data;

import android.app.PendingIntent;

public final class ShortTextComplicationData extends TextData {
    ShortTextComplicationData(ComplicationText text, ComplicationText contentDescription,
            MonochromaticImage monochromaticImage, PendingIntent tapAction) {
        super(ComplicationType.SHORT_TEXT, text, contentDescription, monochromaticImage, tapAction);
    }

    public static final class Builder {
        private final ComplicationText text;
        private final ComplicationText contentDescription;
        private MonochromaticImage monochromaticImage;
        private PendingIntent tapAction;

        /**
         * Null text or content description is stored as given in this stub, whereas the library's
         * Kotlin builder throws on a null argument.
         */
        public Builder(ComplicationText text, ComplicationText contentDescription) {
            this.text = text;
            this.contentDescription = contentDescription;
        }

        public Builder setTapAction(PendingIntent tapAction) {
            this.tapAction = tapAction;
            return this;
        }

        public Builder setMonochromaticImage(MonochromaticImage monochromaticImage) {
            this.monochromaticImage = monochromaticImage;
            return this;
        }

        public ShortTextComplicationData build() {
            return new ShortTextComplicationData(text, contentDescription, monochromaticImage, tapAction);
        }
    }
}
