/*
 * Holds one fixed integer constant, exposed as the static field value.
 */
package app.resids.drawable;

public final class DrawableIds
{
    public static final int value = 2131165323;
}
