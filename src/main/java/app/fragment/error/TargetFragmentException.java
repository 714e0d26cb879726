package app.fragment.error;

import androidx.fragment.app.Fragment;

/**
 * Thrown when the target fragment of a fragment is requested.
 */
public final class TargetFragmentException extends FragmentStateException {
    public TargetFragmentException(Fragment fragment) {
        // The message text is fixed; only the fragment's toString differs between instances.
        super(fragment, "Attempting to get target fragment from fragment " + fragment);
    }
}
