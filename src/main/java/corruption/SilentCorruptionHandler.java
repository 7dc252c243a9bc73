/*
 * Answers every DataStore corruption by returning null as the replacement value, ignoring the
 * exception and the continuation.
 */
package corruption;

import androidx.datastore.core.CorruptionException;

import kotlin.coroutines.Continuation;

public final class SilentCorruptionHandler<T> implements androidx.datastore.core.CorruptionHandler<T> {

    @Override
    public Object handleCorruption(
        CorruptionException ex,
        Continuation<? super T> continuation
    ) {
        return null;
    }

}
