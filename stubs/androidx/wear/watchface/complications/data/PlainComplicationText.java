// Stand-in for the watch-face complications data library, which no registry serves: a
// plain complication text with its builder.
package androidx.wear.watchface.complications.data;

public final class PlainComplicationText implements ComplicationText {
    private final CharSequence text;

    PlainComplicationText(CharSequence text) {
        this.text = text;
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    public static final class Builder {
        private final CharSequence text;

        public Builder(CharSequence text) {
            this.text = text;
        }

        public PlainComplicationText build() {
            return new PlainComplicationText(text);
        }
    }
}
