/*
 * Drives the calculator activity's bottom action drawer the way a finger would, then checks
 * opening, the screens it launches, back handling, recreation and accessibility toggling. Each
 * test starts from a freshly set-up activity in touch mode. Every input is followed by frames(),
 * because the drawer moves only while the looper advances and computeScroll runs. State is read
 * through drawer() and through the activity's title, focus and started intents.
 */
package app.calc.input;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.wear.widget.drawer.WearableDrawerLayout;
import androidx.wear.widget.drawer.WearableDrawerView;

import com.samsung.android.wear.calculator.R;
import com.samsung.android.wear.calculator.converter.controller.UnitConverterActivity;
import com.samsung.android.wear.calculator.main.CalculatorActivity;
import com.samsung.android.wear.calculator.tip.controller.TipCalculatorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalculatorDrawerControllerTest {
    private ActivityController<CalculatorActivity> controller;
    /**
     * This is reassigned after recreation, so drawer() and the other lookups reach the live
     * instance.
     */
    private CalculatorActivity activity;

    @Before
    public void setUp() {
        // A finger on the watch: touch mode, where a cleared focus is not handed back.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        controller = Robolectric.buildActivity(CalculatorActivity.class).setup();
        activity = controller.get();
        frames();
    }

    /** Runs about a second of frames; the drawer layout settles its drag in computeScroll. */
    private void frames() {
        WearableDrawerLayout layout = activity.findViewById(R.id.calc_drawer_layout);
        // Sixty steps of 16 ms come to 960 ms of looper time, with one scroll computation per
        // step.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }
    }

    private WearableDrawerView drawer() {
        return activity.findViewById(R.id.action_drawer);
    }

    /** A finger drags the peeking drawer up from the bottom edge. */
    private void dragOpen() {
        View layout = activity.findViewById(R.id.calc_drawer_layout);
        // The drag runs down the middle of the layout, starting two pixels above its bottom edge,
        // where the peeking drawer sits.
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() - 2;
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The ten moves of a twelfth of the height each travel 10/12 of it; for a height of 400
        // the finger goes from 398 to about 65.
        for (int step = 1; step <= 10; step++) {
            y -= layout.getHeight() / 12f;
            layout.dispatchTouchEvent(MotionEvent.obtain(0, step * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event lands one frame after the last move (11 × 16 = 176 ms), at the final
        // position.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 176, MotionEvent.ACTION_UP, x, y, 0));
        frames();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        frames();
    }

    private View peekArea() {
        // The clickable peek area is the icon's parent, and that view carries the content
        // description.
        return (View) drawer().findViewById(R.id.ws_drawer_view_peek_icon).getParent();
    }

    @Test
    public void drawerOpensWithPanelTitleLaunchesTipWithResultAndBackClosesIt() {
        assertTrue(drawer().isPeeking());
        // The keys 8, × and 5 give 40, which the tip screen later receives as its "dataCalculator"
        // extra.
        tap(R.id.calc_keypad_btn_08);
        tap(R.id.calc_keypad_btn_mul);
        tap(R.id.calc_keypad_btn_05);

        dragOpen();
        assertTrue(drawer().isOpened());
        // While the drawer is open, the window title names the panel and the formula field gives
        // up focus.
        assertEquals(activity.getString(R.string.description_assist_panel), activity.getTitle().toString());
        assertFalse(activity.findViewById(R.id.calc_edt_formula).hasFocus());

        tap(R.id.calc_btn_tip);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TipCalculatorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("40", started.getStringExtra("dataCalculator"));

        // The first back only closes the drawer: title and formula focus come back and the
        // activity keeps running. The second back finishes it.
        activity.onBackPressed();
        frames();
        assertFalse(drawer().isOpened());
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
        assertTrue(activity.findViewById(R.id.calc_edt_formula).hasFocus());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void converterButtonOpensUnitConverter() {
        dragOpen();
        tap(R.id.calc_btn_converter);
        assertEquals(UnitConverterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openStateSurvivesRecreation() {
        dragOpen();
        // recreate makes a new activity instance, and the drawer must come back open from the
        // saved state.
        controller.recreate();
        activity = controller.get();
        frames();
        assertTrue(drawer().isOpened());
    }

    @Test
    public void peekTapTogglesOnlyUnderTalkBack() {
        assertEquals(activity.getString(R.string.description_assist_panel), peekArea().getContentDescription());
        // With accessibility off, a click on the peek area does nothing.
        peekArea().performClick();
        frames();
        assertFalse(drawer().isOpened());

        AccessibilityManager accessibility = activity.getSystemService(AccessibilityManager.class);
        // With accessibility and touch exploration both on, each click toggles the drawer: open,
        // then closed.
        shadowOf(accessibility).setEnabled(true);
        shadowOf(accessibility).setTouchExplorationEnabled(true);
        peekArea().performClick();
        frames();
        assertTrue(drawer().isOpened());
        peekArea().performClick();
        frames();
        assertFalse(drawer().isOpened());
    }
}
