/*
 * Sends one queued registration through the service, choosing the continuous or plain call from
 * the action's flag.
 */
package app.dravotra.sdk;

import android.os.RemoteException;
import android.util.Log;

/**
 * 등록 요청 액션이다.
 */
class RegisterAction implements BinderAction {
    private final PendingAction action;

    RegisterAction(PendingAction action) {
        this.action = action;
    }

    @Override
    public void execute(String packageName, ActionService actionService) {
        // A RemoteException is logged and swallowed so the rest of the queue is still sent; the
        // action stays in the SDK's pending map even though the service may not have it.
        try {
            if (action.continuous) {
                actionService.registerContinuousAction(packageName, action.name, action.title, action.icon, action.listener);
            } else {
                actionService.registerAction(packageName, action.name, action.title, action.icon, action.listener);
            }
        } catch (RemoteException e) {
            Log.i("WUG::BinderCommunication",
                    action.continuous ? "failed to registerContinuousAction" : "failed to registerAction", e);
        }
    }
}
