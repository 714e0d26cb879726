package app.fragment.error;

import androidx.fragment.app.Fragment;

/**
 * Base class for exceptions that carry the fragment they were raised for.
 */
public abstract class FragmentException extends RuntimeException {
    private final Fragment fragment;

    /**
     * Unchecked, so throwers need not declare it; getFragment returns the fragment it was raised
     * for.
     */
    public FragmentException(Fragment fragment, String description) {
        super(description);
        this.fragment = fragment;
    }

    public final Fragment getFragment() {
        return this.fragment;
    }
}
