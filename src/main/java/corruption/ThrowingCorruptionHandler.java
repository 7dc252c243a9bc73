package corruption;

import androidx.datastore.core.CorruptionException;

import kotlin.coroutines.Continuation;

public final class ThrowingCorruptionHandler<T> implements androidx.datastore.core.CorruptionHandler<T> {

    @Override
    public Object handleCorruption(
        CorruptionException ex,
        Continuation<? super T> continuation
    ) {
        // Rethrows the same exception unchanged. The continuation is not used. The interface
        // declares no checked exception, so it is rethrown through an unchecked cast.
        ThrowingCorruptionHandler.<RuntimeException>rethrow(ex);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void rethrow(Throwable ex) throws E {
        throw (E) ex;
    }

}
