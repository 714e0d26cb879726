/*
 * Receives a callback string from another process over Binder and hands it to onAction. The Stub
 * decodes incoming transactions: code 1 carries one string, and the interface query code is
 * answered with the descriptor so the caller can check which interface it reached.
 */
package app.dravotra.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ActionListener extends IInterface
{
    void onAction(java.lang.String action);

    public static abstract class Stub extends Binder implements ActionListener
    {
        private static final String DESCRIPTOR = "com.samsung.accessibility.dravotra.sdk.IDravoTraActionListener";
        static final int TRANSACTION_onAction = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onAction) {
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // enforceInterface rejects a parcel whose leading token differs from DESCRIPTOR, so
            // the string read below is only reached for a caller writing the matching token.
            data.enforceInterface(DESCRIPTOR);
            onAction(data.readString());
            reply.writeNoException();
            return true;
        }
    }
}
