/*
 * A single final class carrying one fixed integer in static field value.
 */
package app.resids;

public final class StringIds
{
    public static final int value = 2131951917;
}
