/*
 * Sets up the gesture service in the platform's accessibility and binding layers. It builds an
 * AccessibilityServiceInfo whose resolve info names the service's package and class, and makes it
 * the only enabled service. It then maps the bind intent to a new GestureActionService, which is
 * returned so tests can read and fire the actions registered with it.
 */
package app.dravotra.sdk;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.view.accessibility.AccessibilityManager;

import gesture.GestureActionService;

import org.robolectric.shadows.ShadowAccessibilityManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the system for the gesture service: turns it on in AccessibilityManager as
 * DravoTraActionSdk.isServiceEnabled looks for it, and answers the SDK's bind intent with the stand-in.
 */
public final class GestureHost {
    static final String PACKAGE = "com.samsung.accessibility";

    private GestureHost() {
    }

    public static GestureActionService enable(Application app) {
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.packageName = PACKAGE;
        serviceInfo.name = PACKAGE + ".dravotra.DravoTraService";
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = serviceInfo;
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        // The resolve info is set by reflection so that getResolveInfo reports the package and
        // class given above.
        ReflectionHelpers.setField(info, "mResolveInfo", resolveInfo);
        ShadowAccessibilityManager accessibility = shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE));
        accessibility.setEnabled(true);
        // This replaces the enabled list, so this service is the only one the manager reports.
        accessibility.setEnabledAccessibilityServiceList(Collections.singletonList(info));

        GestureActionService service = new GestureActionService();
        Intent bind = new Intent().setClassName(PACKAGE, PACKAGE + ".dravotra.action.ContextualActionService");
        // A bindService call with an intent equal to bind connects to this instance. The SDK's
        // intent must name the same package and class.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service);
        return service;
    }
}
