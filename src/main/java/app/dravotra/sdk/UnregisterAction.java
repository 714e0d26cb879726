/*
 * Sends one queued unregistration for an action name; a RemoteException is logged and swallowed so
 * later queued requests still go out.
 */
package app.dravotra.sdk;

import android.os.RemoteException;
import android.util.Log;

/**
 * 등록 해제 요청 액션이다.
 */
class UnregisterAction implements BinderAction {
    private final String actionName;

    UnregisterAction(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public void execute(String packageName, ActionService actionService) {
        try {
            actionService.unregisterAction(packageName, actionName);
        } catch (RemoteException e) {
            Log.i("WUG::BinderCommunication", "failed to unregisterAction", e);
        }
    }
}
