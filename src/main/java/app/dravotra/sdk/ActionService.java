/*
 * Client side of a Binder interface through which an app registers and removes named actions with
 * a remote service, handing it a callback binder per action. asInterface turns a raw IBinder into
 * an ActionService, returning the object itself when the binder lives in this process and
 * otherwise wrapping it in Proxy. Each Proxy method flattens its arguments into a parcel in a
 * fixed order, sends it with a transaction code declared at the bottom of Stub, and rethrows any
 * exception the reply reports. The argument order and codes must match what the remote side reads.
 */
package app.dravotra.sdk;

import android.graphics.drawable.Icon;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;

public interface ActionService extends IInterface
{

    void registerAction(java.lang.String packageName, java.lang.String actionName, java.lang.CharSequence label, Icon icon, ActionListener listener) throws android.os.RemoteException;

    void unregisterAction(java.lang.String packageName, java.lang.String actionName) throws android.os.RemoteException;

    void registerContinuousAction(java.lang.String packageName, java.lang.String actionName, java.lang.CharSequence label, Icon icon, ActionListener listener) throws android.os.RemoteException;

    void registerClient(String packageName, android.os.IBinder binder) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements ActionService {

        /**
         * Returns null for a null binder; queryLocalInterface yields an object only for a binder
         * created in this process with the same descriptor, and then calls skip marshalling
         * entirely.
         */
        public static ActionService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("com.samsung.accessibility.dravotra.sdk.IDravoTraActionServiceBinder");
            if (((iin != null) && (iin instanceof app.dravotra.sdk.ActionService))) {
                return ((ActionService)iin);
            }
            return new app.dravotra.sdk.ActionService.Stub.Proxy(obj);
        }


        /**
         * Fallback used by each Proxy method when transact reports false; it is null unless code
         * assigns Proxy.sDefaultImpl.
         */
        public static app.dravotra.sdk.ActionService getDefault() {
            return app.dravotra.sdk.ActionService.Stub.Proxy.sDefaultImpl;
        }
        private static class Proxy implements app.dravotra.sdk.ActionService
        {
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public static app.dravotra.sdk.ActionService sDefaultImpl;

            @Override
            public void registerAction(String packageName, String actionName, CharSequence label, Icon icon, ActionListener listener) throws RemoteException {
                // Both parcels come from the pool and are handed back in the finally block on
                // every path, including the early return to the default implementation and a
                // thrown exception.
                android.os.Parcel _aidl_data = android.os.Parcel.obtain();
                android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
                try {
                    // The interface token goes first so the receiver can check, before reading any
                    // argument, that the call targets this interface.
                    _aidl_data.writeInterfaceToken("com.samsung.accessibility.dravotra.sdk.IDravoTraActionServiceBinder");
                    _aidl_data.writeString(packageName);
                    _aidl_data.writeString(actionName);
                    // Nullable values go as a presence flag then the contents: a null label writes
                    // just 0, a non-null one writes 1 followed by the text as TextUtils flattens
                    // it, spans included; the receiver must read the flag before deciding whether
                    // to read the value.
                    if ((label != null)) {
                        _aidl_data.writeInt(1);
                        TextUtils.writeToParcel(label, _aidl_data, 0);
                    } else {
                        _aidl_data.writeInt(0);
                    }
                    if ((icon != null)) {
                        _aidl_data.writeInt(1);
                        icon.writeToParcel(_aidl_data, 0);
                    } else {
                        _aidl_data.writeInt(0);
                    }
                    // The listener travels as its binder so the remote side can call back into
                    // this process; a null listener is sent as a null binder.
                    _aidl_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // Flags 0 make this a blocking two-way call. A false result means the remote
                    // side did not handle the code; only then, and only with a default
                    // implementation set, the call is repeated on it and no reply is read.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerAction, _aidl_data, _aidl_reply, 0);
                    if (!_status && getDefault() != null) {
                        getDefault().registerAction(packageName, actionName, label, icon, listener);
                        return;
                    }
                    // Rethrows here any exception the remote side recorded in the reply; a
                    // successful reply lets the method return normally.
                    _aidl_reply.readException();
                } finally {
                    _aidl_reply.recycle();
                    _aidl_data.recycle();
                }
            }

            @Override
            public void unregisterAction(String packageName, String actionName) throws RemoteException {
                android.os.Parcel _aidl_data = android.os.Parcel.obtain();
                android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
                try {
                    _aidl_data.writeInterfaceToken("com.samsung.accessibility.dravotra.sdk.IDravoTraActionServiceBinder");
                    _aidl_data.writeString(packageName);
                    _aidl_data.writeString(actionName);
                    boolean _status = mRemote.transact(TRANSACTION_unregisterAction, _aidl_data, _aidl_reply, 0);
                    if (!_status && getDefault() != null) {
                        getDefault().unregisterAction(packageName, actionName);
                        return;
                    }
                    _aidl_reply.readException();
                } finally {
                    _aidl_reply.recycle();
                    _aidl_data.recycle();
                }
            }

            @Override
            public void registerContinuousAction(String packageName, String actionName, CharSequence label, Icon icon, ActionListener listener) throws RemoteException {
                // Writes the same argument layout as registerAction; the two differ only in the
                // transaction code, which tells the receiver which kind of action is meant.
                android.os.Parcel _aidl_data = android.os.Parcel.obtain();
                android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
                try {
                    _aidl_data.writeInterfaceToken("com.samsung.accessibility.dravotra.sdk.IDravoTraActionServiceBinder");
                    _aidl_data.writeString(packageName);
                    _aidl_data.writeString(actionName);
                    if ((label != null)) {
                        _aidl_data.writeInt(1);
                        TextUtils.writeToParcel(label, _aidl_data, 0);
                    } else {
                        _aidl_data.writeInt(0);
                    }
                    if ((icon != null)) {
                        _aidl_data.writeInt(1);
                        icon.writeToParcel(_aidl_data, 0);
                    } else {
                        _aidl_data.writeInt(0);
                    }
                    _aidl_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerContinuousAction, _aidl_data, _aidl_reply, 0);
                    if (!_status && getDefault() != null) {
                        getDefault().registerContinuousAction(packageName, actionName, label, icon, listener);
                        return;
                    }
                    _aidl_reply.readException();
                } finally {
                    _aidl_reply.recycle();
                    _aidl_data.recycle();
                }
            }

            @Override
            public void registerClient(String packageName, IBinder binder) throws RemoteException {
                android.os.Parcel _aidl_data = android.os.Parcel.obtain();
                android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
                try {
                    _aidl_data.writeInterfaceToken("com.samsung.accessibility.dravotra.sdk.IDravoTraActionServiceBinder");
                    _aidl_data.writeString(packageName);
                    // The binder is sent as is; DravoTraActionSdk passes a bare Binder with no
                    // interface attached, giving the receiver an object tied to this client
                    // process.
                    _aidl_data.writeStrongBinder(binder);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerClient, _aidl_data, _aidl_reply, 0);
                    if (!_status && getDefault() != null) {
                        getDefault().registerClient(packageName, binder);
                        return;
                    }
                    _aidl_reply.readException();
                } finally {
                    _aidl_reply.recycle();
                    _aidl_data.recycle();
                }
            }

        }
        /**
         * Transaction codes Proxy sends; each must equal the code the remote side dispatches on
         * for that method, or the call reaches the wrong handler or none.
         */
        static final int TRANSACTION_registerAction = 3;
        static final int TRANSACTION_unregisterAction = 5;
        static final int TRANSACTION_registerContinuousAction = 4;
        static final int TRANSACTION_registerClient = 6;
    }
}
