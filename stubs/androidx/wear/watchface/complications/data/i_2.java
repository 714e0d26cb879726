// Stand-in for the watch-face complications data library, which no registry serves: a
// monochromatic image (an icon the watch face tints) with its builder.
package androidx.wear.watchface.complications.data;

import android.graphics.drawable.Icon;

public final class i_2 {
    private final Icon image;

    i_2(Icon image) {
        this.image = image;
    }

    public Icon getImage() {
        return image;
    }

    public static final class a_2 {
        private final Icon image;

        public a_2(Icon image) {
            this.image = image;
        }

        public i_2 a() {
            return new i_2(image);
        }
    }
}
