package app.emoji.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiCompat.InitCallback;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Helper instance for EditText, An OnTextChangedListener to {@link EditText} which processes
 * the EmojiSpans within the range provided in onTextChanged.
 */
final class EmojiEditTextWatcher implements TextWatcher {
    private final EditText editText;
    private final boolean skipEnabled;

    /**
     * These bounds are passed into processing. They default to unbounded and zero and are not
     * changed in this class.
     */
    private int maxCount = Integer.MAX_VALUE;
    private int minCount = 0;
    private boolean enabled;

    private InitCallback watcher;

    EmojiEditTextWatcher(final EditText editText,
            final boolean skipEnabledCheck) {
        this.editText = editText;
        this.skipEnabled = skipEnabledCheck;
        this.enabled = true;
    }

    /**
     * Created lazily and reused, so setEnabled can unregister the same object that was registered.
     */
    private InitCallback getWatcher() {
        if (watcher == null) {
            watcher = new EditTextRefresher(editText);
        }
        return watcher;
    }

    /**
     * Processes the whole text of the EditText when the given load state is LOAD_STATE_SUCCEEDED,
     * keeping the selection.
     */
    static void processEditText(final EditText editText, final int loadState) {
        // A null or detached view, or any other load state, makes this a no-op.
        final boolean editTextInvalid = editText == null || !editText.isAttachedToWindow();
        if (loadState != EmojiCompat.LOAD_STATE_SUCCEEDED
                || editTextInvalid) {
            return;
        }

        final Editable editable = editText.getEditableText();
        // The selection is saved before the editable is processed in place and restored
        // afterwards.
        final int selectionStart = Selection.getSelectionStart(editable);
        final int selectionEnd = Selection.getSelectionEnd(editable);

        EmojiCompat.get().process(editable);

        EmojiInputFilter.setSelectionSafely(editable, selectionStart, selectionEnd);
    }

    /**
     * skipEnabled bypasses the EmojiCompat.isConfigured() check but never the enabled flag.
     */
    private boolean shouldSkip() {
        return !enabled || (!skipEnabled && !EmojiCompat.isConfigured());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Enables or disables processing of emoji. Changing the state drops the pending
     * initialization callback.
     */
    public void setEnabled(final boolean enabled) {
        // Acts only on a real change. Any registered callback is removed first. Re-enabling
        // processes the text at once when loading has succeeded.
        if (this.enabled != enabled) {
            if (watcher != null) {
                EmojiCompat.get().unregisterInitCallback(watcher);
            }
            this.enabled = enabled;
            if (enabled) {
                processEditText(editText, EmojiCompat.get().getLoadState());
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Deletions (before > count) and non-Spannable text are skipped. The inserted range is
        // start to start + count, e.g. start 3 and count 2 give 3..5.
        if (editText.isInEditMode() || shouldSkip() || before > count
                || !(s instanceof Spannable)) {
            return;
        }

        // A loaded EmojiCompat processes the changed range now; while loading or not yet started,
        // a callback is registered for later
        final int loadState = EmojiCompat.get().getLoadState();
        switch (loadState) {
            case EmojiCompat.LOAD_STATE_SUCCEEDED:
                final Spannable spannable = (Spannable) s;
                EmojiCompat.get()
                        .process(spannable, start, start + count, maxCount, minCount);
                break;

            case EmojiCompat.LOAD_STATE_LOADING:

            case EmojiCompat.LOAD_STATE_DEFAULT:
                EmojiCompat.get().registerInitCallback(getWatcher());

                break;
        }
    }

    private static class EditTextRefresher extends InitCallback {
        private final Reference<EditText> editTextRef;

        EditTextRefresher(final EditText editText) {
            this.editTextRef = new WeakReference<>(editText);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            // LOAD_STATE_SUCCEEDED always passes the load-state check, and a cleared reference
            // arrives as null and is ignored there.
            processEditText(editTextRef.get(), EmojiCompat.LOAD_STATE_SUCCEEDED);
        }
    }
}
