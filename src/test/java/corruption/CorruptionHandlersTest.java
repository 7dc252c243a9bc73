/*
 * Checks the two DataStore corruption handlers: the silent one answers with null, and the throwing
 * one rethrows the exact exception it was given.
 */
package corruption;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.core.CorruptionHandler;
import org.junit.Test;

public class CorruptionHandlersTest {

    @Test
    public void silentReturnsNullAndThrowingRethrowsTheSameException() {
        CorruptionException ex = new CorruptionException("bad file", new RuntimeException("cause"));
        CorruptionHandler<Object> silent = new SilentCorruptionHandler<>();
        assertNull(silent.handleCorruption(ex, null));   // neither handler uses the continuation

        CorruptionHandler<Object> throwing = new ThrowingCorruptionHandler<>();
        // Throwable is caught because the method declares no checked exception. fail's
        // AssertionError is caught too, but assertSame then fails, so a missing throw still fails
        // the test.
        try {
            throwing.handleCorruption(ex, null);
            fail("expected the CorruptionException");
        } catch (Throwable thrown) {
            assertSame(ex, thrown);
        }
    }
}
