/*
 * Tests this package's ResultReceiver across a Parcel round trip. A receiver built locally is
 * written and read back, and results sent to the copy reach the original's onReceiveResult. They
 * arrive both by calling the copy's binder directly and through a proxy made by
 * ResultCallbackStub.asInterface over a binder that hides the local interface.
 */
package resultreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {

    /** Its only constructor reads a binder from a Parcel (null here). */
    private static final class Recorder extends ResultReceiver {
        /**
         * Each result is recorded as "code:word", with "null" when no bundle arrives.
         */
        final List<String> results = new ArrayList<>();

        Recorder(Parcel in) {
            super(in);
        }

        @Override
        protected void onReceiveResult(int code, Bundle bundle) {
            results.add(code + ":" + (bundle == null ? "null" : bundle.getString("word")));
        }
    }

    /** A binder in another "process": it answers no local interface and forwards transactions. */
    private static final class RemoteBinder extends Binder {
        final IBinder target;

        RemoteBinder(IBinder target) {
            this.target = target;
        }

        @Override
        public android.os.IInterface queryLocalInterface(String descriptor) {
            // Returning null makes asInterface build a proxy rather than hand back the stub
            // itself.
            return null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Forwards the transaction parcels to the real stub, as a call from another process
            // would arrive.
            return target.transact(code, data, reply, flags);
        }
    }

    /**
     * A null binder is written and the parcel rewound, so the constructor reads from position 0.
     * The parcel is recycled once the receiver is built.
     */
    private static Recorder newRecorder() {
        Parcel empty = Parcel.obtain();
        empty.writeStrongBinder(null);
        empty.setDataPosition(0);
        Recorder r = new Recorder(empty);
        empty.recycle();
        return r;
    }

    private static ResultReceiver parcelled(ResultReceiver receiver) {
        Parcel p = Parcel.obtain();
        // The parcel is rewound after writing so CREATOR reads it from the start.
        receiver.writeToParcel(p, 0);
        p.setDataPosition(0);
        ResultReceiver copy = ResultReceiver.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    @Test
    public void parcelledReceiverDeliversThroughItsBinderLocallyAndThroughAProxy() throws Exception {
        Recorder recorder = newRecorder();
        // The binder is null until the first write; afterwards the copy holds the original's
        // binder.
        assertNull(recorder.binder);
        ResultReceiver copy = parcelled(recorder);
        assertFalse(copy.isLocal);
        assertSame(recorder.binder, copy.binder);                 // same process: the stub itself
        assertSame(copy.binder, parcelled(recorder).binder);      // one binder, reused
        ResultCallback proxy = ResultCallback.ResultCallbackStub.asInterface(new RemoteBinder(copy.binder.asBinder()));
        assertNotSame(copy.binder, proxy);

        Bundle bundle = new Bundle();
        bundle.putString("word", "apple");
        copy.binder.onReceiveResult(7, bundle);
        proxy.onReceiveResult(3, bundle);                         // code 1 transaction, read by onTransact
        proxy.onReceiveResult(4, null);
        // Results arrive in call order: the direct call, the proxy with a bundle, then the proxy
        // with none.
        assertEquals(List.of("7:apple", "3:apple", "4:null"), recorder.results);
    }
}
