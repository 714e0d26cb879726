/*
 * Filters text entering a TextView through EmojiCompat. Once loading has succeeded, the inserted
 * range is processed and returned as the replacement. While loading is pending, a
 * TextViewRefresher is registered that reprocesses the view's whole text when initialization
 * completes. The refresher holds only weak references, and it acts only if this same filter is
 * still installed and the view is attached. setSelectionSafely is shared with EmojiEditTextWatcher
 * to restore the selection after processing.
 */
package app.emoji.widget;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiCompat.InitCallback;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * InputFilter which runs the emoji in the CharSequence through the emoji processor of
 * androidx.emoji2.
 *
 */
final class EmojiInputFilter implements InputFilter {
    private final TextView textView;
    private InitCallback processor;
    EmojiInputFilter(final TextView textView) {
        this.textView = textView;
    }

    /**
     * Created lazily and then reused, so repeated filter calls during loading register the same
     * callback object.
     */
    private InitCallback getProcessor() {
        if (processor == null) {
            processor = new TextViewRefresher(textView, this);
        }
        return processor;
    }

    /**
     * Negative positions mean no selection and are skipped; if only one end is valid, a cursor is
     * placed there. For example (-1, 5) puts the cursor at 5, and (-1, -1) leaves the selection
     * unchanged.
     */
    static void setSelectionSafely(Spannable spannable, int selectionStart, int selectionEnd) {
        if (selectionStart >= 0 && selectionEnd >= 0) {
            Selection.setSelection(spannable, selectionStart, selectionEnd);
        } else if (selectionStart >= 0) {
            Selection.setSelection(spannable, selectionStart);
        } else if (selectionEnd >= 0) {
            Selection.setSelection(spannable, selectionEnd);
        }
    }

    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest,
            int dstart, int dend) {

        // Layout-editor previews get the source back untouched.
        if (textView.isInEditMode()) {
            return charSequence;
        }

        // A loaded EmojiCompat processes the text now; while loading or not yet started, a callback
        // is registered for later
        final int loadState = EmojiCompat.get().getLoadState();
        switch (loadState) {
            case EmojiCompat.LOAD_STATE_SUCCEEDED:
                // Return the source unmodified when it is the view's initial text.
                final boolean isInitialSpannableString = dstart == 0 && dend == 0
                        && dest.length() == 0 && charSequence == textView.getText();
                if (!isInitialSpannableString && charSequence != null) {
                    // Only the inserted range is processed; for source "abcdef" with start 2 and
                    // end 5, "cde" is processed.
                    if (start != 0 || end != charSequence.length()) {
                        charSequence = charSequence.subSequence(start, end);
                    }
                    return EmojiCompat.get().process(charSequence, 0, charSequence.length());
                }
                break;

            case EmojiCompat.LOAD_STATE_LOADING:

            case EmojiCompat.LOAD_STATE_DEFAULT:
                EmojiCompat.get().registerInitCallback(getProcessor());

                break;
        }

        // Load states not handled above, and the initial-text case, return the source as passed
        // in.
        return charSequence;
    }

    private static class TextViewRefresher extends InitCallback {
        private final Reference<TextView> viewRef;
        private final Reference<EmojiInputFilter> filterRef;

        TextViewRefresher(TextView textView, EmojiInputFilter inputFilter) {
            viewRef = new WeakReference<>(textView);
            filterRef = new WeakReference<>(inputFilter);
        }

        private boolean hasFilter(final TextView textView,
                final EmojiInputFilter emojiInputFilter) {
            if (emojiInputFilter == null || textView == null) {
                return false;
            } else {
                final InputFilter[] inputFilters = textView.getFilters();
                if (inputFilters == null) {
                    return false;
                } else {
                    final int length = inputFilters.length;
                    for (int i = 0; i < length; i++) {
                        final InputFilter inputFilter = inputFilters[i];
                        if (inputFilter == emojiInputFilter) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public void onInitialized() {
            super.onInitialized();

            final TextView textView = viewRef.get();
            final EmojiInputFilter emojiInputFilter = filterRef.get();

            // Identity lookup in the view's current filters, so a filter removed by
            // EmojiTextViewHelper no longer triggers a refresh.
            if (hasFilter(textView, emojiInputFilter) && textView.isAttachedToWindow()) {
                final CharSequence newText =
                        EmojiCompat.get().process(textView.getText());

                // The selection is read from the processed text before setText and then reapplied
                // to it.
                final int selectionStart = Selection.getSelectionStart(newText);
                final int selectionEnd = Selection.getSelectionEnd(newText);
                textView.setText(newText);

                if (newText instanceof Spannable) {
                    setSelectionSafely(((Spannable) newText), selectionStart, selectionEnd);
                }
            }
        }
    }
}
