// Stand-in for the maker's gesture accessibility service, which cannot be had: the binder the action
// SDK binds. It reads the SDK's calls off the wire, keeps the registered actions and, when told to,
// fires one back through the listener binder the action was registered with.
package gesture;

import android.graphics.drawable.Icon;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GestureActionService extends Binder {
    private static final String DESCRIPTOR = "com.samsung.accessibility.dravotra.sdk.IDravoTraActionServiceBinder";
    static final int REGISTER_ACTION = 3;
    static final int REGISTER_CONTINUOUS_ACTION = 4;
    static final int UNREGISTER_ACTION = 5;
    static final int REGISTER_CLIENT = 6;
    /** The listener's only transaction: interface token, then the action name. */
    static final int LISTENER_ON_ACTION = 1;

    /** One registered action, as the SDK sent it. */
    public static final class Action {
        public final String packageName;
        public final String name;
        public final CharSequence label;
        final IBinder listener;

        Action(String packageName, String name, CharSequence label, IBinder listener) {
            this.packageName = packageName;
            this.name = name;
            this.label = label;
            this.listener = listener;
        }
    }

    private final Map<String, Action> actions = new LinkedHashMap<>();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case REGISTER_ACTION:
            case REGISTER_CONTINUOUS_ACTION: {
                data.enforceInterface(DESCRIPTOR);
                String packageName = data.readString();
                String name = data.readString();
                CharSequence label = data.readInt() != 0 ? TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(data) : null;
                if (data.readInt() != 0) {
                    Icon.CREATOR.createFromParcel(data);
                }
                IBinder listener = data.readStrongBinder();
                synchronized (actions) {
                    actions.put(name, new Action(packageName, name, label, listener));
                }
                break;
            }
            case UNREGISTER_ACTION: {
                data.enforceInterface(DESCRIPTOR);
                String packageName = data.readString();
                String name = data.readString();
                synchronized (actions) {
                    Action action = actions.get(name);
                    if (action != null && action.packageName.equals(packageName)) {
                        actions.remove(name);
                    }
                }
                break;
            }
            case REGISTER_CLIENT:
                data.enforceInterface(DESCRIPTOR);
                break;
            default:
                return super.onTransact(code, data, reply, flags);
        }
        reply.writeNoException();
        return true;
    }

    /** Names of the actions held now, in the order they were registered. */
    public List<String> actionNames() {
        synchronized (actions) {
            return new ArrayList<>(actions.keySet());
        }
    }

    public Action getAction(String name) {
        synchronized (actions) {
            return actions.get(name);
        }
    }

    /**
     * Performs the held action NAME as the user's gesture would: calls its listener on this thread.
     * Returns false when no such action is held.
     */
    public boolean fire(String name) {
        Action action = getAction(name);
        if (action == null || action.listener == null) {
            return false;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(action.listener.getInterfaceDescriptor());
            data.writeString(name);
            action.listener.transact(LISTENER_ON_ACTION, data, reply, 0);
            reply.readException();
            return true;
        } catch (RemoteException e) {
            throw new IllegalStateException("listener of " + name + " failed", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
