// Stand-in for the easing curves of the maker's picker library, which no registry serves: the one
// curve the picker indicator animates with, an ease-in-out.
package d;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public final class a_2 {
    public static final Interpolator e = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
}
