package analytics;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public class AccessibilityUtils {

    /**
     * After the default setup, passes the stored description to the node info's
     * setRoleDescription each time the node is initialised.
     */
    private static class DescriptionDelegate extends AccessibilityDelegateCompat {
        private final String description;

        public DescriptionDelegate(String description) {
            this.description = description;
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(view, info);
            info.setRoleDescription(this.description);
        }
    }

    /**
     * Empties an event's text so nothing is read out. TYPE_VIEW_TEXT_CHANGED has its list cleared.
     * TYPE_VIEW_TEXT_SELECTION_CHANGED keeps its entries as empty strings, so the list size stays
     * the same. A null event or any other type returns false.
     */
    public static boolean clearEventText(AccessibilityEvent event) {
        if (event != null) {
            if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
                event.getText().clear();
                return true;
            } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED) {
                for (int index = 0; index < event.getText().size(); index++) {
                    event.getText().set(index, "");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True only when accessibility is enabled and touch exploration is on. A null context gives
     * false.
     */
    public static boolean isTalkBackActive(Context context) {
        if (context == null) {
            return false;
        }
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
    }

    public static void setSpokenDescription(View view, String description) {
        ViewCompat.setAccessibilityDelegate(view, new DescriptionDelegate(description));
    }

    /**
     * Replaces any existing delegate on the view. After the default setup, the node info's
     * setFocusable and setFocused are given false.
     */
    public static void suppressFocus(View view) {
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(view, info);
                info.setFocusable(false);
                info.setFocused(false);
            }
        });
    }

    public static void speakOut(String text, Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // The text and package name travel with the event.
        AccessibilityEvent obtain = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
        obtain.getText().add(text);
        obtain.setPackageName(context.getPackageName());
        // isEnabled must hold, so the whole condition reduces to: a manager is present and
        // accessibility is enabled.
        if (accessibilityManager != null && ((isTalkBackActive(context) || !accessibilityManager.isTouchExplorationEnabled()) && accessibilityManager.isEnabled())) {
            accessibilityManager.sendAccessibilityEvent(obtain);
        }
        // The event is recycled whether or not it was sent. An IllegalStateException from recycle
        // is only logged, so speakOut does not throw from this step.
        try {
            obtain.recycle();
        } catch (IllegalStateException e) {
            Log.d("AccessibilityUtils", "speakOut() : " + e.toString());
        }
    }
}
