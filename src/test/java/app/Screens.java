/*
 * Helpers for Robolectric tests that read and click views by id and follow a change of screen the
 * way the system would. open reads the next activity the parent started for a result, checks its
 * class and builds that activity from the same intent. finish then takes that pending start and
 * hands the child's result code and data back to the parent, so open must come before finish.
 */
package app;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Moves between screens in tests as the system does: taps, starts the asked activity, returns its result. */
public final class Screens {
    private Screens() {
    }

    /**
     * This works only for ids of TextView subclasses; any other view makes the cast throw
     * ClassCastException.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void tap(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    public static Activity open(Activity parent, Class<? extends Activity> type) {
        // peek leaves the recorded start in place, so finish can still take it later and pair the
        // result with it.
        Intent intent = shadowOf(parent).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void finish(Activity parent, Activity child) {
        ShadowActivity shadow = shadowOf(child);
        // The child must have called finish itself; otherwise this fails before any result is
        // delivered.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
                shadow.getResultCode(), shadow.getResultIntent());
    }
}
