/*
 * Holds one fixed integer constant, exposed as the static field value.
 */
package app.resids;

public final class DimenIds
{
    public static final int value = 2131165292;
}
