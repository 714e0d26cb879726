// Stand-in for the watch-face complications data library, which no registry serves: a
// small image of a given kind with its builder.
package androidx.wear.watchface.complications.data;

import android.graphics.drawable.Icon;

public final class r_2 {
    private final Icon image;
    private final t_2 type;

    r_2(Icon image, t_2 type) {
        this.image = image;
        this.type = type;
    }

    public Icon getImage() {
        return image;
    }

    public t_2 getType() {
        return type;
    }

    public static final class a_2 {
        private final Icon image;
        private final t_2 type;

        public a_2(Icon image, t_2 type) {
            this.image = image;
            this.type = type;
        }

        public r_2 a() {
            return new r_2(image, type);
        }
    }
}
