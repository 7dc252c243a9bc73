package com.google.protobuf;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.RandomAccess;

/**
 * Shared helpers for generated messages: null checks, hash codes matching the boxed types,
 * charsets and empty-byte constants.
 */
public final class y_2 {
    static final Charset a;
    static final Charset b;
    static final Charset c;
    public static final byte[] d;
    public static final ByteBuffer e;
    public static final com.google.protobuf.ByteString f;

    static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        } else {
            return reference;
        }
    }

    static <T> T b(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        } else {
            return reference;
        }
    }

    public static int c(boolean b) {
        // Same values Boolean.hashCode returns, so hashes agree with boxed booleans.
        return b ? 1231 : 1237;
    }

    public static int d(byte[] bytes) {
        return e(bytes, 0, bytes.length);
    }

    static int e(byte[] bytes, int offset, int length) {
        // Seeds the hash with the length; a zero result becomes 1, so a computed hash is never 0.
        int h = i(length, bytes, offset, length);
        return h == 0 ? 1 : h;
    }

    public static int f(long n) {
        // Folds the high 32 bits into the low ones, as Long.hashCode does.
        return (int)(n ^ n >>> 32);
    }

    public static boolean g(byte[] byteString) {
        return Utf8.isValidUtf8(byteString);
    }

    static Object h(Object destination, Object origin) {
        return ((MessageLite) destination).toBuilder().mergeFrom((MessageLite) origin).buildPartial();
    }

    static int i(int h, byte[] bytes, int offset, int length) {
        for(int i = offset; i < offset + length; ++i) {
            // Signed bytes feed the sum, so bytes of 0x80 and above lower the hash; overflow wraps
            // silently.
            h = h * 31 + bytes[i];
        }

        return h;
    }

    public static String j(byte[] bytes) {
        return new String(bytes, b);
    }

    static {
        a = Charset.forName("US-ASCII");
        b = Charset.forName("UTF-8");
        c = Charset.forName("ISO-8859-1");
        // One shared empty array; any buffer or string built from it must not be written to.
        d = new byte[0];
        e = ByteBuffer.wrap(d);
        f = com.google.protobuf.ByteString.copyFrom(d);
    }

    public interface g_2 extends i_2<Integer> {
        void n(int value);

        int getInt(int index);

        g_2 a(int capacity);
    }

    public interface h_2 extends i_2<Long> {
    }

    public interface b_2 extends i_2<Double> {
    }

    public interface f_2 extends i_2<Float> {
    }

    public interface a_2 extends i_2<Boolean> {
    }

    /**
     * Lists of this kind support fast index access and have a b/h pair used to freeze and query
     * mutability.
     */
    public interface i_2<E> extends List<E>, RandomAccess {
        void b();

        boolean h();

        i_2<E> a(int capacity);
    }

    public interface d_2<T extends c_2> {
        T a(int number);
    }

    public interface c_2 {
        int a();
    }

    public interface e_2 {
        boolean a(int number);
    }
}
