package app.res;

/**
 * Holds one string resource id as a constant assigned in a static initializer.
 */
public final class StringResIds {
    public static final int RES_ID;

    static {
        RES_ID = 2131296708;
    }
}
