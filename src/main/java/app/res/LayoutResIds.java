/*
 * Holds one layout resource id as a constant assigned in a static initializer.
 */
package app.res;

public final class LayoutResIds {
    public static final int RES_ID;

    static {
        RES_ID = 2130969524;
    }
}
