package app.fragment.error;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Thrown when the {@code <fragment>} tag is used to add a fragment to a container.
 */
public final class FragmentContainerException extends FragmentException {
    private final ViewGroup container;

    public FragmentContainerException(Fragment fragment, ViewGroup container) {
        // The message names both the fragment and the container view, using their toString output.
        super(fragment, "Attempting to use <fragment> tag to add fragment "
                + fragment + " to container " + container);
        this.container = container;
    }
}
