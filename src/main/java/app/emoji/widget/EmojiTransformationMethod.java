package app.emoji.widget;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

class EmojiTransformationMethod implements TransformationMethod {
    private final TransformationMethod delegate;

    /**
     * @param delegate the original transformation method provided to TextView
     */
    EmojiTransformationMethod(final TransformationMethod delegate) {
        this.delegate = delegate;
    }

    /**
     * @return delegate transformation method or null
     */
    public TransformationMethod getDelegate() {
        return delegate;
    }

    @Override
    public CharSequence getTransformation(final CharSequence sourceText, final View view) {
        // In edit mode even the delegate is skipped. Otherwise the delegate runs first, and its
        // result is processed only when loading has succeeded. A null result is returned as is.
        if (view.isInEditMode()) {
            return sourceText;
        }

        CharSequence result = sourceText;
        if (delegate != null) {
            result = delegate.getTransformation(sourceText, view);
        }

        if (result != null
                && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            result = EmojiCompat.get()
                    .process(result);
        }

        return result;
    }

    @Override
    public void onFocusChanged(final View view, final CharSequence sourceText,
            final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        // Focus changes are only forwarded; with a null delegate they are dropped.
        if (delegate != null) {
            delegate.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
