/*
 * Keeps one SyncLauncher and drives a QuizBuilderTask through it: the first start creates both and
 * executes the task, and later starts launch a new task only when the previous one has finished or
 * was cancelled.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

public class SyncLauncher {
    private static volatile SyncLauncher instance = null;
    
    private static QuizBuilderTask task;
    
    public static SyncLauncher start(Context context) {
        SyncLauncher localInstance = instance;

        if (localInstance == null) {
            synchronized (SyncLauncher.class) {
                localInstance = SyncLauncher.instance;
                
                if (localInstance == null) {
                    localInstance = new SyncLauncher();
                    SyncLauncher.instance = localInstance;
                    
                    task = new QuizBuilderTask(context);
                    task.execute();
                }
            }
        }

        // While a task is pending or running, this check fails and the call returns the existing
        // instance without starting anything.
        if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled()) {
            task = new QuizBuilderTask(context);
            task.execute();
        }

        return localInstance;
    }
    
    public void cancel() {
        if (task == null) return;
        // A no-op before the first start; otherwise it only marks the current task cancelled, so
        // the next start replaces it.
        task.cancel(false);
    }
}
