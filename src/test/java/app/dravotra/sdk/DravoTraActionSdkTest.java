/*
 * Checks how DravoTraActionSdk registers named actions with a gesture service reached through
 * accessibility, and how it keeps its binding to that service. GestureHost.enable makes the
 * service look enabled and bindable. Actions are then registered either directly or by
 * CalculatorActivity. The tests read what the service holds through actionNames and fire actions
 * to reach the callbacks. After registering, they idle the main looper before reading the service
 * or the bound connections.
 */
package app.dravotra.sdk;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.view.accessibility.AccessibilityManager;

import androidx.wear.widget.drawer.WearableDrawerLayout;
import androidx.wear.widget.drawer.WearableDrawerView;

import com.samsung.android.wear.calculator.R;
import com.samsung.android.wear.calculator.main.CalculatorActivity;

import gesture.GestureActionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DravoTraActionSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the looper in 16 ms steps for 960 ms, calling computeScroll at each step so the
     * drawer can settle.
     */
    private static void frames(CalculatorActivity activity) {
        WearableDrawerLayout layout = activity.findViewById(R.id.calc_drawer_layout);
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }
    }

    @Test
    public void gestureServiceOpensAndClosesTheDrawerThroughItsActions() {
        // The service is enabled before the activity is built, so it is already there when the
        // activity registers its action.
        GestureActionService service = GestureHost.enable(app);
        ActivityController<CalculatorActivity> controller = Robolectric.buildActivity(CalculatorActivity.class).setup();
        CalculatorActivity activity = controller.get();
        WearableDrawerView drawer = activity.findViewById(R.id.action_drawer);
        frames(activity);
        // While the drawer is closed, only the open action is offered, labelled from the app's
        // string resource.
        assertEquals(Collections.singletonList("open_assist_panel"), service.actionNames());
        assertEquals(activity.getString(R.string.open_assist_panel), service.getAction("open_assist_panel").label.toString());

        assertTrue(service.fire("open_assist_panel"));
        // The open waits for the next frame, which Robolectric runs only when a view asks for one.
        activity.getWindow().getDecorView().requestLayout();
        frames(activity);
        assertTrue(drawer.isOpened());
        // Once the drawer is open, the offered action switches to the close action, and back again
        // after closing.
        assertEquals(Collections.singletonList("close_assist_panel"), service.actionNames());

        assertTrue(service.fire("close_assist_panel"));
        frames(activity);
        assertFalse(drawer.isOpened());
        assertEquals(Collections.singletonList("open_assist_panel"), service.actionNames());

        // Pausing the activity withdraws its action. Idling lets the removal reach the service.
        controller.pause();
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.emptyList(), service.actionNames());
    }

    @Test
    public void withoutTheServiceEnabledNothingIsBound() {
        // Accessibility is on, but no matching service is enabled, so registering must not bind
        // anything.
        shadowOf(app.getSystemService(AccessibilityManager.class)).setEnabled(true);
        assertFalse(DravoTraActionSdk.isServiceEnabled(app));
        new DravoTraActionSdk(app).registerAction("a", "A", null, action -> { });
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void connectionIsKeptWhileActionsAreRegistered() {
        GestureActionService service = GestureHost.enable(app);
        DravoTraActionSdk sdk = new DravoTraActionSdk(app);
        List<String> fired = new ArrayList<>();
        // Both registrations share a single connection to the service.
        sdk.registerAction("a", "A", null, fired::add);
        sdk.registerAction("b", "B", null, fired::add);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "b"), service.actionNames());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // Firing b calls only b's callback, which receives the name "b".
        service.fire("b");
        assertEquals(Collections.singletonList("b"), fired);

        // Removing one of two actions keeps the binding. Removing the last one unbinds exactly
        // once.
        sdk.unregisterAction("a");
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
        sdk.unregisterAction("b");
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.emptyList(), service.actionNames());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void requestsWaitWhileTheServiceReconnects() {
        GestureActionService service = GestureHost.enable(app);
        DravoTraActionSdk sdk = new DravoTraActionSdk(app);
        sdk.registerAction("a", "A", null, action -> { });
        shadowOf(getMainLooper()).idle();
        // The test plays a dropout by calling the SDK's own connection directly, with the
        // component that GestureHost maps the bind intent to.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        ComponentName name = new ComponentName(GestureHost.PACKAGE, GestureHost.PACKAGE + ".dravotra.action.ContextualActionService");
        connection.onServiceDisconnected(name);
        // A registration made while disconnected is held back. The service still lists a because
        // it keeps its own state.
        sdk.registerAction("b", "B", null, action -> { });
        assertEquals(Collections.singletonList("a"), service.actionNames());
        // Reconnecting delivers the held registration after a, in order, without idling the
        // looper.
        connection.onServiceConnected(name, service);
        assertEquals(Arrays.asList("a", "b"), service.actionNames());
    }
}
