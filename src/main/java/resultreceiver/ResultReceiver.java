package resultreceiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {
    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    /**
     * Null until the first writeToParcel on the sending side; on the receiving side it is set from
     * the parcel.
     */
    ResultCallback binder;
    final Handler handler;
    final boolean isLocal;

    class ResultRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        public void run() {
            ResultReceiver.this.onReceiveResult(this.resultCode, this.resultData);
        }
    }

    class ReceiverBinder extends ResultCallback.ResultCallbackStub {
        ReceiverBinder() {
        }

        public void onReceiveResult(int resultCode, Bundle resultData) {
            // With no handler, the result runs directly on the binder thread that delivered it.
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, resultData);
            }
        }
    }

    /**
     * Does nothing by default; subclasses override it to handle results.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    ResultReceiver(Parcel in) {
        this.isLocal = false;
        this.handler = null;
        // asInterface returns the local stub itself when the sender is in the same process.
        this.binder = ResultCallback.ResultCallbackStub.asInterface(in.readStrongBinder());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The lock means concurrent writes create only one ReceiverBinder, so every parcel carries
        // the same binder.
        synchronized (this) {
            if (this.binder == null) {
                this.binder = new ReceiverBinder();
            }
            dest.writeStrongBinder(this.binder.asBinder());
        }
    }
}
