package app.fragment.error;

import androidx.fragment.app.Fragment;

/**
 * Base class for exceptions about the state of a fragment.
 */
public abstract class FragmentStateException extends FragmentException {
    /**
     * Only passes through; subclasses supply the fragment and the message.
     */
    public FragmentStateException(Fragment fragment, String description) {
        super(fragment, description);
    }
}
