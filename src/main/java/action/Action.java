package action;

/**
 * An action handed to BaseTask.handle and Callback.handle; it carries nothing of its own.
 */
public interface Action {
}
