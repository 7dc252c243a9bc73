package corruption;

import androidx.datastore.core.CorruptionException;

import xd.d_2;

public final class ThrowingCorruptionHandler<T> implements j0.a_2<T> {

    @Override
    public Object a(
        CorruptionException ex,
        d_2<? super T> continuation
    ) throws CorruptionException {
        // Rethrows the same exception unchanged. The continuation is not used.
        throw ex;
    }

}
