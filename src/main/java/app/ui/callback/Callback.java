/*
 * Single-method interface for anything that reacts to an Action by handling it.
 */
package app.ui.callback;

import action.Action;

public interface Callback
{
    void handle(Action action);
}
