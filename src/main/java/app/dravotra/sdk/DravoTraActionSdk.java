/*
 * Lets an app publish named actions to a remote action service, bound only while needed. Callers
 * queue register or unregister requests under a shared lock; executePending binds on demand, and
 * once connected transact drains the queue through the service and unbinds when no registered
 * actions remain. The pending map records which actions are still registered, while queue holds
 * requests not yet sent; connectPending marks a bind in progress or lost, so requests wait for
 * onServiceConnected instead of going to a null service.
 */
package app.dravotra.sdk;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Icon;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * contextual action SDK이다.
 */
public class DravoTraActionSdk {
    private final Context context;
    private final String packageName;

    /**
     * Guards pending, queue, bound, connectPending and service; the connection callbacks may run
     * on a different thread than the public methods, so every access takes it.
     */
    private final Object lock = new Object();
    /**
     * Keyed by action name, so registering a name twice keeps one entry, the newer one, while both
     * register requests still go into queue.
     */
    private final Map<String, PendingAction> pending = new LinkedHashMap<>();
    private final Queue<BinderAction> queue = new LinkedList<>();

    private boolean bound = false;
    private boolean connectPending = false;

    private ActionService service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            synchronized (lock) {
                // registerClient runs before the queue is flushed, so the service hears of the
                // client before any action; a RemoteException there is only logged and flushing
                // still proceeds.
                service = ActionService.Stub.asInterface(binder);
                try {
                    service.registerClient(packageName, new Binder());
                } catch(RemoteException e) {
                    Log.w("WUG::DravoTraActionSdk", "failed to register client binder", e);
                }
                if (connectPending) {
                    connectPending = false;
                    transact();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (lock) {
                service = null;
                // The binding stays; requests wait for the system to reconnect, which flushes them.
                connectPending = true;
            }
        }
    };

    /**
     * @param context 애플리케이션 컨텍스트
     */
    public DravoTraActionSdk(Context context) {
        Log.i("WUG::DravoTraActionSdk", "create version 5");
        this.context = context;
        this.packageName = context.getPackageName();
    }

    /**
     * 서비스를 바인딩한다.
     */
    private void bindService() {
        Log.i("WUG::DravoTraActionSdk", "connectService");

        try {
            Intent intent = new Intent();
            intent.setClassName("com.samsung.accessibility",
                    "com.samsung.accessibility.dravotra.action.ContextualActionService");
            // bound takes bindService's result; on false nothing connects, and the next
            // executePending tries again because bound stays false.
            this.bound = context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
        } catch (IllegalArgumentException e) {
            Log.w("WUG::DravoTraActionSdk", "failed to bind service", e);
        }
    }

    /**
     * 서비스의 바인딩을 해제한다.
     */
    private void unbindService() {
        Log.i("WUG::DravoTraActionSdk", "disconnectService");

        try {
            context.unbindService(this.connection);
        } catch (IllegalArgumentException e) {
            Log.w("WUG::DravoTraActionSdk", "failed to unbind service", e);
        } finally {
            this.bound = false;
        }
    }

    /**
     * 서비스와 통신한다.
     */
    private void executePending() {
        synchronized (lock) {
            Log.i("WUG::DravoTraActionSdk", "executeBinderCommunications");

            // Three cases: not bound means bind now and let onServiceConnected flush; bound and
            // connected means flush at once; bound but still waiting means do nothing, since the
            // queued request goes out when the connection arrives.
            if (!bound) {
                this.connectPending = true;
                bindService();
            } else if (!connectPending) {
                transact();
            }
        }
    }

    /**
     * universal gesture 접근성 서비스의 활성화 여부를 반환한다.
     *
     * @param context 애플리케이션 컨텍스트
     * @return 서비스 활성화 여부
     */
    public static boolean isServiceEnabled(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (!am.isEnabled()) {
            return false;
        }

        // Only services reporting generic feedback are listed; the result is true if any of them
        // is the expected class in the expected package.
        for (AccessibilityServiceInfo info : am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC)) {
            ServiceInfo serviceInfo = info.getResolveInfo().serviceInfo;
            if ("com.samsung.accessibility".equals(serviceInfo.packageName)
                    && "com.samsung.accessibility.dravotra.DravoTraService".equals(serviceInfo.name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 서비스와 트랜잭션을 실행한다.
     */
    private void transact() {
        Log.i("WUG::DravoTraActionSdk", "transactCommunications");

        BinderAction action;
        // Requests run in queue order, so an unregister added after a register for the same name
        // is sent after it.
        while ((action = queue.poll()) != null) {
            action.execute(packageName, service);
        }

        // For example register A then unregister A: both requests go out, pending is empty and the
        // binding is released; while A stays registered the binding is kept.
        if (pending.isEmpty()) {
            unbindService();
        }
    }

    /**
     * contextual action을 등록한다.
     *
     * @param actionName 액션 이름
     * @param label 노출될 액션 이름
     * @param icon 액션 아이콘
     * @param callback 액션 콜백
     */
    public void registerAction(String actionName, CharSequence label, Icon icon, ActionCallback callback) {
        // Returns without queuing anything while the accessibility service is off, so such
        // requests are dropped, not deferred.
        if (!isServiceEnabled(context)) {
            return;
        }

        synchronized (lock) {
            PendingAction action = new PendingAction(actionName, label, icon, false, callback);
            pending.put(actionName, action);
            queue.add(new RegisterAction(action));
        }

        executePending();
    }

    /**
     * contextual action을 등록 해제한다.
     *
     * @param actionName 액션 이름
     */
    public void unregisterAction(String actionName) {
        if (!isServiceEnabled(context)) {
            return;
        }

        synchronized (lock) {
            pending.remove(actionName);
            queue.add(new UnregisterAction(actionName));
        }

        executePending();
    }
}
