/*
 * Checks y_2's helpers against the standard library and ByteString: boolean and long hashes match
 * the boxed types, byte-array hashes match ByteString's, also over a sub-range, UTF-8 decoding and
 * validation handle multi-byte, truncated and overlong input, and checkNotNull returns its
 * argument or throws NullPointerException with the given message or none.
 */
package com.google.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;

/** y_2 is protobuf's Internal, joined to the served protobuf-javalite classes. */
public class InternalTest {

    @Test
    public void hashHelpersAgreeWithBoxedTypesAndNeverGiveZero() {
        assertEquals(Boolean.hashCode(true), y_2.hashBoolean(true));
        assertEquals(Boolean.hashCode(false), y_2.hashBoolean(false));
        // The values include both extremes and one with bits in both 32-bit halves, which
        // Long.hashCode folds together.
        for (long n : new long[] {0L, 1L, -1L, Long.MAX_VALUE, Long.MIN_VALUE, 0x1234567890ABCDEFL}) {
            assertEquals(Long.hashCode(n), y_2.hashLong(n));
        }
        // byte arrays hash as ByteString does; a hash of 0 (1 * 31 - 31) becomes 1
        for (byte[] bytes : new byte[][] {{1, 2, (byte) 0x80, -1}, y_2.EMPTY_BYTE_ARRAY, {-31}}) {
            assertEquals(ByteString.copyFrom(bytes).hashCode(), y_2.hashCode(bytes));
        }
        assertEquals(1, y_2.hashCode(new byte[] {-31}));
        // Offset 1 and length 2 pick {2, 3} out of the array, so only those bytes may enter the
        // hash.
        assertEquals(y_2.hashCode(new byte[] {2, 3}), y_2.hashCode(new byte[] {9, 2, 3, 9}, 1, 2));
    }

    @Test
    public void utf8DecodeAndValidity() {
        // The text holds two-byte (ü, ß), three-byte (世界) and four-byte (emoji) UTF-8 sequences.
        byte[] text = "Grüße, 世界 😀".getBytes(StandardCharsets.UTF_8);
        assertEquals("Grüße, 世界 😀", y_2.toStringUtf8(text));
        assertTrue(y_2.isValidUtf8(text));
        assertFalse(y_2.isValidUtf8(new byte[] {(byte) 0xC3}));              // truncated sequence
        assertFalse(y_2.isValidUtf8(new byte[] {(byte) 0xC0, (byte) 0x80})); // overlong
        assertFalse(y_2.isValidUtf8(Arrays.copyOf(text, text.length - 1)));   // cut emoji
    }

    @Test
    public void nullChecksThrowWithTheirMessage() {
        // assertSame shows the argument itself comes back, and the message goes unused when it is
        // not null.
        assertSame(y_2.EMPTY_BYTE_ARRAY, y_2.checkNotNull(y_2.EMPTY_BYTE_ARRAY, "unused"));
        try {
            y_2.checkNotNull(null);
            fail();
        } catch (NullPointerException expected) {
            // The one-argument form throws with no message at all.
            assertEquals(null, expected.getMessage());
        }
        try {
            y_2.checkNotNull(null, "value is null");
            fail();
        } catch (NullPointerException expected) {
            assertEquals("value is null", expected.getMessage());
        }
    }
}
