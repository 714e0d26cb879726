// Stand-in for the watch-face complications data library, which no registry serves: a
// small image of a given kind with its builder.
package androidx.wear.watchface.complications.data;

import android.graphics.drawable.Icon;

public final class SmallImage {
    private final Icon image;
    private final SmallImageType type;

    SmallImage(Icon image, SmallImageType type) {
        this.image = image;
        this.type = type;
    }

    public Icon getImage() {
        return image;
    }

    public SmallImageType getType() {
        return type;
    }

    public static final class Builder {
        private final Icon image;
        private final SmallImageType type;

        public Builder(Icon image, SmallImageType type) {
            this.image = image;
            this.type = type;
        }

        public SmallImage build() {
            return new SmallImage(image, type);
        }
    }
}
