package app.context;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import kotlin.jvm.internal.Intrinsics;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds at most one Context and tells listeners when one is attached; detaching clears it without
 * notifying anyone.
 */
public final class ContextHolder {
    private volatile Context context;
    private final Set<OnContextAvailableListener> listeners = new CopyOnWriteArraySet();

    public final void addListener(OnContextAvailableListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");

        // Added before the context is read, so an attach running at the same moment is never
        // missed, though it may deliver the context twice.
        listeners.add(listener);

        // Check and deliver immediately if context is already attached
        Context currentContext = this.context;
        if (currentContext != null) {
            listener.onContextAvailable(currentContext);
        }
    }

    public final void detachContext() {
        context = null;
    }

    public final void attachContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        this.context = context;

        // Notify all listeners
        for (OnContextAvailableListener listener : listeners) {
            listener.onContextAvailable(context);
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public final void removeListener(OnContextAvailableListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        listeners.remove(listener);
    }
}
