package resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ResultCallback extends IInterface {
    /**
     * Each '$' is replaced with '.'; both ends must use the same string, or enforceInterface
     * rejects the call.
     */
    String DESCRIPTOR = ("android$support$v4$os$IResultReceiver").replace('$', '.');

    void onReceiveResult(int resultCode, Bundle resultData) throws RemoteException;

    class ParcelHelper {
        /**
         * A leading int of 0 means null, matching the 1/0 presence flag the proxy writes.
         */
        private static <T> T readParcelable(Parcel in, Parcelable.Creator<T> creator) {
            return in.readInt() != 0 ? creator.createFromParcel(in) : null;
        }
    }

    abstract class ResultCallbackStub extends Binder implements ResultCallback {
        public ResultCallbackStub() {
            // Registers this object so queryLocalInterface in the same process returns it
            // directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * null gives null; a binder from this process returns the stub itself, and any other
         * binder gets a proxy.
         */
        public static ResultCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return (iin == null || !(iin instanceof ResultCallback)) ? new ResultCallbackProxy(binder) : (ResultCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // Checks the interface token for user call codes; a mismatch makes
                // enforceInterface throw SecurityException.
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code != IBinder.FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Java evaluates arguments left to right, so the int is read before the Bundle,
                // the same order the proxy writes them.
                onReceiveResult(data.readInt(), ParcelHelper.readParcelable(data, Bundle.CREATOR));
                return true;
            }
        }

        private static class ResultCallbackProxy implements ResultCallback {
            private IBinder remote;

            ResultCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) throws RemoteException {
                // Writes what onTransact reads for code 1: token, the int, presence flag, Bundle.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    data.writeInt(resultData != null ? 1 : 0);
                    if (resultData != null) {
                        resultData.writeToParcel(data, 0);
                    }
                    // FLAG_ONEWAY sends with no reply parcel and returns without waiting for the
                    // receiver.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
