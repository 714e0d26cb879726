package app.fragment.error;

import androidx.fragment.app.Fragment;

/**
 * Thrown when a fragment is reused with a previous ID.
 */
public final class FragmentReuseException extends FragmentException {
    private final String previousFragmentId;

    public FragmentReuseException(Fragment fragment, String previousFragmentId) {
        // The message holds the fragment's toString and the earlier ID, so both show wherever the
        // message is printed.
        super(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + previousFragmentId);
        this.previousFragmentId = previousFragmentId;
    }
}
