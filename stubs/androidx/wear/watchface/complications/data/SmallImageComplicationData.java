// Stand-in for the watch-face complications data library, which no registry serves: small
// image data (image, content description) with its builder.
package androidx.wear.watchface.complications.data;

import android.app.PendingIntent;

public final class SmallImageComplicationData extends ComplicationData {
    private final SmallImage image;
    private final ComplicationText contentDescription;

    SmallImageComplicationData(SmallImage image, ComplicationText contentDescription,
            PendingIntent tapAction) {
        super(ComplicationType.SMALL_IMAGE, tapAction);
        this.image = image;
        this.contentDescription = contentDescription;
    }

    public SmallImage getSmallImage() {
        return image;
    }

    public ComplicationText getContentDescription() {
        return contentDescription;
    }

    public static final class Builder {
        private final SmallImage image;
        private final ComplicationText contentDescription;
        private PendingIntent tapAction;

        /**
         * Null image or content description is stored as given in this stub, whereas the library's
         * Kotlin builder throws on a null argument.
         */
        public Builder(SmallImage image, ComplicationText contentDescription) {
            this.image = image;
            this.contentDescription = contentDescription;
        }

        public Builder setTapAction(PendingIntent tapAction) {
            this.tapAction = tapAction;
            return this;
        }

        public SmallImageComplicationData build() {
            return new SmallImageComplicationData(image, contentDescription, tapAction);
        }
    }
}
