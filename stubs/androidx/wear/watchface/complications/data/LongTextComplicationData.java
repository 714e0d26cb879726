// Stand-in for the watch-face complications data library, which no registry serves: long
// text data with its builder.
package androidx.wear.watchface.complications.data;

import android.app.PendingIntent;

public final class LongTextComplicationData extends TextData {
    LongTextComplicationData(ComplicationText text, ComplicationText contentDescription,
            MonochromaticImage monochromaticImage, PendingIntent tapAction) {
        super(ComplicationType.LONG_TEXT, text, contentDescription, monochromaticImage, tapAction);
    }

    public static final class Builder {
        private final ComplicationText text;
        private final ComplicationText contentDescription;
        private MonochromaticImage monochromaticImage;
        private PendingIntent tapAction;

        /**
         * Unlike the library's Builder, this stub keeps a null text or content description as
         * given; the library builder, written in Kotlin with non-null parameters, throws on null.
         */
        public Builder(ComplicationText text, ComplicationText contentDescription) {
            this.text = text;
            this.contentDescription = contentDescription;
        }

        public Builder setMonochromaticImage(MonochromaticImage monochromaticImage) {
            this.monochromaticImage = monochromaticImage;
            return this;
        }

        public Builder setTapAction(PendingIntent tapAction) {
            this.tapAction = tapAction;
            return this;
        }

        public LongTextComplicationData build() {
            return new LongTextComplicationData(text, contentDescription, monochromaticImage, tapAction);
        }
    }
}
