// Stand-in for the watch-face complications data library, which no registry serves: a
// plain complication text with its builder.
package androidx.wear.watchface.complications.data;

public final class m_2 implements b_2 {
    private final CharSequence text;

    m_2(CharSequence text) {
        this.text = text;
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    public static final class a_2 {
        private final CharSequence text;

        public a_2(CharSequence text) {
            this.text = text;
        }

        public m_2 a() {
            return new m_2(text);
        }
    }
}
