// Stand-in for the watch-face complications data library, which no registry serves: long
// text data with its builder.
package androidx.wear.watchface.complications.data;

import android.app.PendingIntent;

public final class h_2 extends TextData {
    h_2(b_2 text, b_2 contentDescription, i_2 monochromaticImage, PendingIntent tapAction) {
        super(c_2.LONG_TEXT, text, contentDescription, monochromaticImage, tapAction);
    }

    public static final class a_2 {
        private final b_2 text;
        private final b_2 contentDescription;
        private i_2 monochromaticImage;
        private PendingIntent tapAction;

        public a_2(b_2 text, b_2 contentDescription) {
            this.text = text;
            this.contentDescription = contentDescription;
        }

        public a_2 b(i_2 monochromaticImage) {
            this.monochromaticImage = monochromaticImage;
            return this;
        }

        public a_2 c(PendingIntent tapAction) {
            this.tapAction = tapAction;
            return this;
        }

        public h_2 a() {
            return new h_2(text, contentDescription, monochromaticImage, tapAction);
        }
    }
}
