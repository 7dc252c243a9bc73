package corruption;

import androidx.datastore.core.CorruptionException;

import xd.d_2;

public final class SilentCorruptionHandler<T> implements j0.a_2<T> {

    @Override
    public Object a(
        CorruptionException ex,
        d_2<? super T> continuation
    ) throws CorruptionException {
        // Swallows the exception and returns null. The continuation is not used.
        return null;
    }

}
