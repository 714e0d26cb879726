// Stand-in for the watch-face complications data library, which no registry serves: a
// monochromatic image (an icon the watch face tints) with its builder.
package androidx.wear.watchface.complications.data;

import android.graphics.drawable.Icon;

public final class MonochromaticImage {
    private final Icon image;

    MonochromaticImage(Icon image) {
        this.image = image;
    }

    public Icon getImage() {
        return image;
    }

    public static final class Builder {
        private final Icon image;

        public Builder(Icon image) {
            this.image = image;
        }

        public MonochromaticImage build() {
            return new MonochromaticImage(image);
        }
    }
}
