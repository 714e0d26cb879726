// Stand-in for the watch-face complications data library, which no registry serves: small
// image data (image, content description) with its builder.
package androidx.wear.watchface.complications.data;

import android.app.PendingIntent;

public final class s_2 extends a_2 {
    private final r_2 image;
    private final b_2 contentDescription;

    s_2(r_2 image, b_2 contentDescription, PendingIntent tapAction) {
        super(c_2.SMALL_IMAGE, tapAction);
        this.image = image;
        this.contentDescription = contentDescription;
    }

    public r_2 getSmallImage() {
        return image;
    }

    public b_2 getContentDescription() {
        return contentDescription;
    }

    public static final class a_2 {
        private final r_2 image;
        private final b_2 contentDescription;
        private PendingIntent tapAction;

        public a_2(r_2 image, b_2 contentDescription) {
            this.image = image;
            this.contentDescription = contentDescription;
        }

        public a_2 b(PendingIntent tapAction) {
            this.tapAction = tapAction;
            return this;
        }

        public s_2 a() {
            return new s_2(image, contentDescription, tapAction);
        }
    }
}
