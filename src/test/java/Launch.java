/*
 * Runs the app as a scripted session under Robolectric. It launches the package's launcher
 * activity, then for each comma-separated step in the steps property acts on the top screen, lets
 * the main looper and any drawer animation run, and prints the screen's visible texts, any new
 * toast and new analytics log lines, plus gesture action names when gesture is on. Two parallel
 * deques hold activity controllers and their request codes as a back stack: settle() pushes
 * activities the top one started and pops finished ones, handing results to the parent. With the
 * shot property set, the last screen is saved as a PNG at that path.
 */
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.drawer.WearableDrawerLayout;
import androidx.wear.widget.drawer.WearableDrawerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import app.dravotra.sdk.GestureHost;
import com.samsung.android.wear.calculator.complication.ComplicationHost;
import gesture.GestureActionService;
import reporting.AnalyticsReporter;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start command: plays the system around the app. Starts the launcher activity, performs the
 * comma-separated steps of -Dsteps and prints each screen (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * The head is the visible activity; each entry has its request code at the same depth in
     * requestCodes.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private GestureActionService gestures;
    /**
     * -1 marks a screen not started for a result, so finishing it calls no onActivityResult.
     */
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        if ("on".equals(System.getProperty("gesture"))) {
            // Enabled before the first activity starts, so the gesture service is in place from
            // the first screen on.
            gestures = GestureHost.enable(app);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Request code -1: the launcher screen hands back no result.
        start(launcher, -1);
        print("start");
        printReports();
        String steps = System.getProperty("steps", "");
        // Steps are split on commas only, so one step cannot contain a comma; empty steps and
        // every step after the last screen finished are skipped.
        for (String step : steps.split(",")) {
            if (step.isEmpty() || screens.isEmpty()) {
                continue;
            }
            // Counted before the step so that only a toast shown by this step is printed.
            int toasts = ShadowToast.shownToastCount();
            perform(step.trim());
            settle();
            print(step.trim());
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            printReports();
            if (gestures != null) {
                for (String name : gestures.actionNames()) {
                    System.out.println("gesture: " + name);
                }
            }
        }
        String shot = System.getProperty("shot", "");
        if (!shot.isEmpty() && !screens.isEmpty()) {
            View root = current().getWindow().getDecorView();
            // Uses the decor view's current laid-out size; PNG is lossless, so the quality value
            // 100 has no effect.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private Activity current() {
        // Callers check that screens is not empty first, since peek on an empty deque returns
        // null.
        return screens.peek().get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) throws ClassNotFoundException {
        // The activity class comes from the intent's explicit component; settle() only passes
        // intents that have one.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!screens.isEmpty()) {
            // The covered screen is paused and stopped before the new one is created, as when a
            // new activity covers it.
            screens.peek().pause().stop();
        }
        requestCodes.push(requestCode);
        // setup() takes the new activity through create, start and resume and makes it visible.
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    private void perform(String step) {
        // A step is a name plus colon-separated arguments, e.g. row:list:3 or pick:picker:-2; a
        // name that is no command is taken as a view id to click.
        String[] parts = step.split(":");
        Activity activity = current();
        switch (parts[0]) {
            case "back":
                activity.onBackPressed();
                break;
            case "hold":
                View held = view(parts[1]);
                // Long click, then one second of looper time so delayed work posted by the hold
                // runs, then a cancel event so touch listeners end the pressed state.
                held.performLongClick();
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                held.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
                break;
            case "pick":
                // find() searches the named view's subtree, so the id may name the picker itself
                // or a container of it.
                NumberPicker picker = find(view(parts[1]), NumberPicker.class);
                int steps = Integer.parseInt(parts[2]);
                for (int i = 0; i < Math.abs(steps); i++) {
                    // Called by reflection with notify true so the picker's value-change listener
                    // fires; each call moves the value by one, e.g. pick:x:-3 makes three calls
                    // each with the current value minus one.
                    ReflectionHelpers.callInstanceMethod(NumberPicker.class, picker, "setValueInternal",
                            ClassParameter.from(int.class, picker.getValue() + Integer.signum(steps)),
                            ClassParameter.from(boolean.class, true));
                }
                break;
            case "row":
                RecyclerView list = find(view(parts[1]), RecyclerView.class);
                int position = Integer.parseInt(parts[2]);
                // Scrolling and settling first lets the row be laid out, since
                // findViewHolderForAdapterPosition finds only laid-out rows.
                list.scrollToPosition(position);
                settle();
                list.findViewHolderForAdapterPosition(position).itemView.performClick();
                break;
            case "gesture":
                gestures.fire(parts[1]);
                break;
            case "complication":
            case "preview":
                // The same request is made for both commands, with the flag true only for preview.
                System.out.println(ComplicationHost.request(parts[1], parts[0].equals("preview")));
                break;
            case "drawer":
                View decor = activity.getWindow().getDecorView();
                // Opens the first WearableDrawerView found in a depth-first search of the window.
                find(decor, WearableDrawerView.class).getController().openDrawer();
                break;
            default:
                View view = view(parts[0]);
                // A disabled view is reported instead, because performClick would still run its
                // click listener.
                if (view.isEnabled()) {
                    view.performClick();
                } else {
                    System.out.println(parts[0] + " is disabled");
                }
        }
    }

    /** Lets the main looper run, then follows activities that were started or finished. */
    private void settle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With a drawer layout on screen, 60 frames of 16 ms, close to one second, are stepped and
        // computeScroll is called each frame so the drawer's scroll animation advances.
        WearableDrawerLayout drawers = find(current().getWindow().getDecorView(), WearableDrawerLayout.class);
        for (int frame = 0; drawers != null && frame < 60; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawers.computeScroll();
        }
        // Repeats until the top screen neither started an activity nor is finishing, so a chain of
        // starts or finishes is followed within one step.
        while (!screens.isEmpty()) {
            Activity activity = current();
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null) {
                try {
                    start(started.intent, started.requestCode);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else if (activity.isFinishing()) {
                // Order on return: the finished screen is paused and popped, the parent restarted,
                // given the result and resumed, and only then is the finished one stopped and
                // destroyed.
                ActivityController<? extends Activity> finished = screens.pop().pause();
                int requestCode = requestCodes.pop();
                if (!screens.isEmpty()) {
                    ActivityController<? extends Activity> parent = screens.peek().restart();
                    // Only a screen started with a code of 0 or more hands back a result.
                    if (requestCode >= 0) {
                        // Result code and data come from the finished activity's shadow.
                        shadowOf(parent.get()).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    parent.resume();
                }
                finished.stop().destroy();
            } else {
                return;
            }
            // Runs work posted by these lifecycle calls before the top screen is checked again.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    private View view(String name) {
        // getIdentifier returns 0 for an unknown name, findViewById then returns null, and the
        // step fails naming the screen.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View view = current().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on " + current().getClass().getSimpleName());
        }
        return view;
    }

    /**
     * Depth-first, the view itself before its children; returns the first match, or null if none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Number of analytics log lines already printed, so each call prints only the new ones.
     */
    private int reports;

    /** The analytics stand-in's reports since the last step. */
    private void printReports() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AnalyticsReporter.TAG);
        for (; reports < logs.size(); reports++) {
            System.out.println("log: " + logs.get(reports).msg);
        }
    }

    private void print(String step) {
        // Shows (finished) once the last screen has closed.
        System.out.println("== " + step + " -> " + (screens.isEmpty() ? "(finished)" : current().getClass().getSimpleName()));
        if (!screens.isEmpty()) {
            printTexts(current().getWindow().getDecorView());
        }
    }

    private void printTexts(View view) {
        // Only shown TextViews that have an id are printed, which takes in subclasses such as
        // buttons and edit fields; newlines become spaces so each view stays on one output line.
        if (view instanceof TextView && view.getId() != View.NO_ID && view.isShown()) {
            String name;
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                // An id with no resource entry name is printed as its number.
                name = String.valueOf(view.getId());
            }
            System.out.println(name + ": " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
