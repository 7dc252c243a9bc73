/*
 * Static helpers used by protobuf code: null checks, hashing of byte arrays, booleans and longs,
 * UTF-8 validation and decoding, and message merging. Shared charsets and empty byte constants are
 * built once in the static initializer. Nested interfaces describe the list and enum shapes that
 * generated code relies on.
 */
package com.google.protobuf;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.RandomAccess;

public final class y_2 {
    static final Charset US_ASCII;
    static final Charset UTF_8;
    static final Charset ISO_8859_1;
    public static final byte[] EMPTY_BYTE_ARRAY;
    public static final ByteBuffer EMPTY_BYTE_BUFFER;
    public static final com.google.protobuf.ByteString EMPTY_BYTE_STRING;

    /**
     * Returns the argument unchanged so a call can be wrapped around an assignment.
     */
    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        } else {
            return reference;
        }
    }

    static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        } else {
            return reference;
        }
    }

    public static int hashBoolean(boolean b) {
        // Same values as Boolean.hashCode.
        return b ? 1231 : 1237;
    }

    public static int hashCode(byte[] bytes) {
        return hashCode(bytes, 0, bytes.length);
    }

    /**
     * Seeds the hash with the length and maps 0 to 1. Example: bytes {1, 2} give 2, then
     * 2*31+1=63, then 63*31+2=1955. An empty range gives 0, which becomes 1.
     */
    static int hashCode(byte[] bytes, int offset, int length) {
        int h = partialHash(length, bytes, offset, length);
        return h == 0 ? 1 : h;
    }

    public static int hashLong(long n) {
        // XORs the high 32 bits into the low ones, as Long.hashCode does.
        return (int)(n ^ n >>> 32);
    }

    public static boolean isValidUtf8(byte[] byteString) {
        return Utf8.isValidUtf8(byteString);
    }

    static Object mergeMessage(Object destination, Object origin) {
        // Both objects must be MessageLite, else ClassCastException; buildPartial skips the
        // required-field check.
        return ((MessageLite) destination).toBuilder().mergeFrom((MessageLite) origin).buildPartial();
    }

    static int partialHash(int h, byte[] bytes, int offset, int length) {
        for(int i = offset; i < offset + length; ++i) {
            // Bytes are signed, so 0xFF adds -1 rather than 255.
            h = h * 31 + bytes[i];
        }

        return h;
    }

    public static String toStringUtf8(byte[] bytes) {
        // The String constructor replaces malformed UTF-8 sequences instead of throwing.
        return new String(bytes, UTF_8);
    }

    static {
        US_ASCII = Charset.forName("US-ASCII");
        UTF_8 = Charset.forName("UTF-8");
        ISO_8859_1 = Charset.forName("ISO-8859-1");
        EMPTY_BYTE_ARRAY = new byte[0];
        // Wraps the same empty array, so the buffer has zero capacity.
        EMPTY_BYTE_BUFFER = ByteBuffer.wrap(EMPTY_BYTE_ARRAY);
        EMPTY_BYTE_STRING = com.google.protobuf.ByteString.copyFrom(EMPTY_BYTE_ARRAY);
    }

    /**
     * Adds int-typed access and copying on top of the generic list operations.
     */
    public interface IntList extends ProtobufList<Integer> {
        void addInt(int value);

        int getInt(int index);

        IntList mutableCopyWithCapacity(int capacity);
    }

    public interface LongList extends ProtobufList<Long> {
    }

    public interface DoubleList extends ProtobufList<Double> {
    }

    public interface FloatList extends ProtobufList<Float> {
    }

    public interface BooleanList extends ProtobufList<Boolean> {
    }

    /**
     * Lists of this kind support fast index access and have a pair used to freeze and query
     * mutability.
     */
    public interface ProtobufList<E> extends List<E>, RandomAccess {
        /**
         * Freezes the list; isModifiable then reports whether changes are still allowed.
         */
        void makeImmutable();

        boolean isModifiable();

        /**
         * Returns a modifiable copy with room for the given capacity.
         */
        ProtobufList<E> mutableCopyWithCapacity(int capacity);
    }

    public interface EnumLiteMap<T extends EnumLite> {
        /**
         * Maps a wire number to its enum constant.
         */
        T findValueByNumber(int number);
    }

    public interface EnumLite {
        int getNumber();
    }

    public interface EnumVerifier {
        /**
         * Tells whether a wire number is a value the enum accepts.
         */
        boolean isInRange(int number);
    }
}
