/*
 * Base for tasks that carry a fixed priority and duration, set once, and handle an Action.
 */
package app.ui.callback;

import action.Action;

public abstract class BaseTask
{
    public final int priority;
    public final int duration;

    public BaseTask(int priority, int duration)
    {
        this.priority = priority;
        this.duration = duration;
    }

    public abstract void handle(Action action);
}
