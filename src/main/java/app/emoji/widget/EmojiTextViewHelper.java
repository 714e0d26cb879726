/*
 * Turns emoji processing on or off for one TextView. It adds or removes an EmojiInputFilter in the
 * view's filter array, and wraps or unwraps its TransformationMethod in an
 * EmojiTransformationMethod. The constructor picks an EnabledHelper, or a DisabledHelper that
 * forwards to its own EnabledHelper only while EmojiCompat reports it is configured. The view is
 * expected to pass its filters and transformation method through applyFilters and transformMethod,
 * while setEnabledInternal pushes a new state back into the view. BaseHelper throws for every
 * method, so behaviour lives only in the two subclasses.
 */
package app.emoji.widget;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiCompat;

/**
 * Helper class to aid TextView widget in enabling emoji support.
 *
 */
public final class EmojiTextViewHelper {
    /**
     * Chosen once in the constructor and never replaced, so the enabled argument fixes which path
     * later calls take.
     */
    private final BaseHelper mHelper;

    /**
     * @param textView the target TextView
     */
    public EmojiTextViewHelper(TextView textView, boolean enabled) {
        Preconditions.checkNotNull(textView, "textView cannot be null");
        // A DisabledHelper still reports isEnabled true at first, because its inner EnabledHelper
        // starts with mEnabled set to true.
        if (!enabled) {
            mHelper = new DisabledHelper(textView);
        } else {
            mHelper = new EnabledHelper(textView);
        }
    }

    /**
     * Adds or removes the emoji input filter depending on the enabled state of the helper.
     *
     * @param filters array of input filters that contains the original inputFilters
     * @return new array of input filters, or the original one when nothing changes
     */
    public InputFilter[] applyFilters(final InputFilter[] filters) {
        return mHelper.applyFilters(filters);
    }

    /**
     * @return enabled state of helper.
     */
    public boolean isEnabled() {
        return mHelper.isEnabled();
    }

    /**
     * Re-applies the transformation method of the managed TextView when the argument is true.
     *
     * @param enabled whether to update the transformation method
     */
    public void setEnabled(boolean enabled) {
        mHelper.setEnabled(enabled);
    }

    /**
     * Sets the enabled state of the helper. Once emoji processing is available, the
     * transformation method and the filters of the managed TextView are updated as well;
     * before that only the flag changes.
     *
     * @param enabled new state of the Helper
     */
    public void setEnabledInternal(boolean enabled) {
        mHelper.setEnabledInternal(enabled);
    }

    /**
     * Wraps the given TransformationMethod for emoji processing when enabled, or unwraps it
     * when disabled.
     *
     * @param transformationMethod original TransformationMethod
     * @return the wrapped or unwrapped TransformationMethod
     */
    public TransformationMethod transformMethod(
            final TransformationMethod transformationMethod) {
        return mHelper.transformMethod(transformationMethod);
    }

    // delegates to EnabledHelper only once the emoji library is configured
    private static class DisabledHelper extends BaseHelper {
        private final EnabledHelper mEnabledHelper;

        DisabledHelper(TextView textView) {
            mEnabledHelper = new EnabledHelper(textView);
        }

        private boolean isEmojiUnavailable() {
            return !EmojiCompat.isConfigured();
        }

        @Override
        InputFilter[] applyFilters(final InputFilter[] filters) {
            // While EmojiCompat is not configured, the same array comes back unchanged and no
            // emoji filter is added.
            if (isEmojiUnavailable()) {
                return filters;
            }
            return mEnabledHelper.applyFilters(filters);
        }

        @Override
        public boolean isEnabled() {
            return mEnabledHelper.isEnabled();
        }

        @Override
        void setEnabled(boolean enabled) {
            if (isEmojiUnavailable()) {
                return;
            }
            mEnabledHelper.setEnabled(enabled);
        }

        /**
         * While EmojiCompat is not configured, only the flag is recorded and the view is not
         * touched. Once configured, applyFilters and transformMethod read that flag.
         */
        @Override
        void setEnabledInternal(boolean enabled) {
            if (isEmojiUnavailable()) {
                mEnabledHelper.setEnabledFlag(enabled);
            } else {
                mEnabledHelper.setEnabledInternal(enabled);
            }
        }

        @Override
        TransformationMethod transformMethod(
                final TransformationMethod transformationMethod) {
            // Returns the caller's method unchanged until EmojiCompat is configured.
            if (isEmojiUnavailable()) {
                return transformationMethod;
            }
            return mEnabledHelper.transformMethod(transformationMethod);
        }
    }

    private static class EnabledHelper extends BaseHelper {
        private final TextView mTextView;
        private final EmojiInputFilter mEmojiInputFilter;

        private boolean mEnabled;

        EnabledHelper(final TextView textView) {
            this.mTextView = textView;
            mEnabled = true;
            mEmojiInputFilter = new EmojiInputFilter(textView);
        }

        /**
         * Uses an identity check, so the same array comes back if this helper's filter is already
         * present. Otherwise a copy gets the filter appended, for example [a, b] becomes [a, b,
         * emoji].
         */
        private InputFilter[] addFilter(final InputFilter[] filters) {
            int length = filters.length;
            for (int i = 0; i < length; i++) {
                final InputFilter inputFilter = filters[i];
                if (inputFilter == mEmojiInputFilter) {
                    return filters;
                }
            }

            final InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, length);

            newFilters[length] = mEmojiInputFilter;
            return newFilters;
        }

        /**
         * Matches by type rather than identity, so EmojiInputFilters owned by other helpers are
         * collected too. Each is keyed by its array index.
         */
        private SparseArray<InputFilter> findEmojiFilters(final InputFilter[] filters) {
            final SparseArray<InputFilter> emojiInputFilters = new SparseArray<>(1);
            final int length = filters.length;
            for (int i = 0; i < length; i++) {
                final InputFilter inputFilter = filters[i];
                final boolean isEmojiInputFilter = inputFilter instanceof EmojiInputFilter;
                if (isEmojiInputFilter) {
                    emojiInputFilters.put(i, inputFilter);
                }
            }
            return emojiInputFilters;
        }

        /**
         * Drops every indexed emoji filter while keeping order; for example [a, E, b] gives key
         * {1} and a new array [a, b]. An array with no emoji filter is returned as is.
         */
        private InputFilter[] removeFilters(final InputFilter[] filters) {
            final SparseArray<InputFilter> inputFilters = findEmojiFilters(filters);
            if (inputFilters.size() == 0) {
                return filters;
            }
            final int length = filters.length;
            final InputFilter[] newFilters = new InputFilter[filters.length - inputFilters.size()];

            for (int i = 0, pos = 0; i < length; i++) {
                final int indexOfKey = inputFilters.indexOfKey(i);
                if (indexOfKey < 0) {
                    newFilters[pos++] = filters[i];
                }
            }
            return newFilters;
        }

        private TransformationMethod unwrapMethod(
                final TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return ((EmojiTransformationMethod) transformationMethod).getDelegate();
            } else {
                return transformationMethod;
            }
        }

        /**
         * Writes the filter array back to the view, so an add or a remove from applyFilters takes
         * effect.
         */
        private void updateFilters() {
            final InputFilter[] filters = mTextView.getFilters();
            final InputFilter[] newFilters = applyFilters(filters);
            mTextView.setFilters(newFilters);
        }

        /**
         * Already-wrapped methods are returned unchanged to avoid double wrapping. Password
         * transformations are left unwrapped, so masked text is not processed. A null method is
         * wrapped with a null delegate, which EmojiTransformationMethod tolerates.
         */
        private TransformationMethod wrapMethod(
                final TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return transformationMethod;
            } else if (transformationMethod instanceof PasswordTransformationMethod) {
                return transformationMethod;
            } else {
                return new EmojiTransformationMethod(transformationMethod);
            }
        }

        @Override
        InputFilter[] applyFilters(final InputFilter[] filters) {
            if (!mEnabled) {
                return removeFilters(filters);
            }
            return addFilter(filters);
        }

        @Override
        public boolean isEnabled() {
            return mEnabled;
        }

        /**
         * Reapplies the transformation only for true, and it uses mEnabled rather than the
         * argument; false does nothing.
         */
        @Override
        void setEnabled(boolean enabled) {
            if (enabled) {
                updateTransformation();
            }
        }

        @Override
        void setEnabledInternal(boolean enabled) {
            // The flag is set before both updates, because transformMethod and applyFilters read
            // it to choose between wrap or unwrap and add or remove.
            mEnabled = enabled;
            updateTransformation();
            updateFilters();
        }

        @Override
        TransformationMethod transformMethod(
                final TransformationMethod transformationMethod) {
            if (mEnabled) {
                return wrapMethod(transformationMethod);
            } else {
                return unwrapMethod(transformationMethod);
            }
        }

        void setEnabledFlag(boolean enabled) {
            mEnabled = enabled;
        }

        /**
         * Round-trips the view's current method through transformMethod, so it is wrapped or
         * unwrapped according to mEnabled.
         */
        void updateTransformation() {
            final TransformationMethod inputMethod = mTextView.getTransformationMethod();
            final TransformationMethod outputMethod = transformMethod(inputMethod);

            mTextView.setTransformationMethod(outputMethod);
        }
    }

    /**
     * Every base method executes throw null, which raises NullPointerException; both subclasses
     * override all five.
     */
    static class BaseHelper {
        InputFilter[] applyFilters(final InputFilter[] filters) {
            throw null;
        }

        public boolean isEnabled() {
            throw null;
        }

        void setEnabled(boolean enabled) {
            throw null;
        }

        void setEnabledInternal(boolean enabled) {
            throw null;
        }

        TransformationMethod transformMethod(
                final TransformationMethod transformationMethod) {
            throw null;
        }
    }
}
