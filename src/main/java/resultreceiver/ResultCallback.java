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
     * The descriptor is assembled at runtime by swapping '$' for '.', so it reads as a dotted
     * interface name; both sides of the binder must use the same string.
     */
    String DESCRIPTOR = ("android$support$v4$os$IResultReceiver").replace('$', '.');

    void onReceiveResult(int i, Bundle bundle) throws RemoteException;

    class ParcelHelper {
        /**
         * A leading int flags presence: zero means the sender wrote null, so nothing more is read
         * and null is returned.
         */
        private static <T> T readParcelable(Parcel in, Parcelable.Creator<T> creator) {
            return in.readInt() != 0 ? creator.createFromParcel(in) : null;
        }
    }

    abstract class ResultCallbackStub extends Binder implements ResultCallback {
        public ResultCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local binder is used directly without marshalling; any other binder is wrapped in
            // a proxy.
            return (iin == null || !(iin instanceof ResultCallback)) ? new ResultCallbackProxy(obj) : (ResultCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only user transaction codes (1 to 0xFFFFFF) carry the interface token, so system
            // codes skip the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(descriptor);
            }
            // This code is the binder interface query, answered with the descriptor alone.
            if (code == 1598968902) {
                reply.writeString(descriptor);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Code 1 is the only handled call; the bundle may be null when the sender flagged
                // it absent.
                onReceiveResult(data.readInt(), (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR));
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
            public void onReceiveResult(int i, Bundle bundle) throws RemoteException {
                // Writes what onTransact reads for code 1: token, the int, presence flag, Bundle.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(i);
                    data.writeInt(bundle != null ? 1 : 0);
                    if (bundle != null) {
                        bundle.writeToParcel(data, 0);
                    }
                    remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
