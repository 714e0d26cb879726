// Stand-in for the watch-face complications data library, which no registry serves: monochromatic
// image data (image, content description) with its builder.
package androidx.wear.watchface.complications.data;

import android.app.PendingIntent;

public final class j_2 extends a_2 {
    private final i_2 image;
    private final b_2 contentDescription;

    j_2(i_2 image, b_2 contentDescription, PendingIntent tapAction) {
        super(c_2.MONOCHROMATIC_IMAGE, tapAction);
        this.image = image;
        this.contentDescription = contentDescription;
    }

    public i_2 getMonochromaticImage() {
        return image;
    }

    public b_2 getContentDescription() {
        return contentDescription;
    }

    public static final class a_2 {
        private final i_2 image;
        private final b_2 contentDescription;
        private PendingIntent tapAction;

        public a_2(i_2 image, b_2 contentDescription) {
            this.image = image;
            this.contentDescription = contentDescription;
        }

        public a_2 b(PendingIntent tapAction) {
            this.tapAction = tapAction;
            return this;
        }

        public j_2 a() {
            return new j_2(image, contentDescription, tapAction);
        }
    }
}
