/*
 * Holds what is needed to register one action and builds the Binder listener the remote service
 * calls back; that listener forwards each call to the caller's ActionCallback.
 */
package app.dravotra.sdk;

import android.graphics.drawable.Icon;

/**
 * 등록 요청한 액션을 추적한다.
 */
class PendingAction {
    final String name;
    final CharSequence title;
    final Icon icon;
    final boolean continuous;
    final ActionListener listener;
    final ActionCallback callback;

    PendingAction(String name, CharSequence title, Icon icon,
                  boolean continuous, ActionCallback callback) {
        this.name = name;
        this.title = title;
        this.icon = icon;
        this.continuous = continuous;
        // The anonymous listener reads callback when it is called, not when it is built, so
        // assigning callback afterwards still works.
        this.listener = new ActionListener.Stub() {
            @Override
            public void onAction(String action) {
                PendingAction.this.callback.onAction(action);
            }
        };
        this.callback = callback;
    }
}
