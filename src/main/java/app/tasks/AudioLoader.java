/*
 * Keeps a single AudioLoader and runs a ProgressStatsTask through it: start creates the instance
 * and launches the task on first use, and launches a fresh task on later calls once the last one
 * has finished or been cancelled.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

public class AudioLoader {
    private static volatile AudioLoader instance = null;
    
    private static ProgressStatsTask task;
    
    public static AudioLoader start(Context context) {
        AudioLoader localInstance = instance;

        if (localInstance == null) {
            // The second null check under the class lock means two threads racing on the first
            // call create one instance and start one task.
            synchronized (AudioLoader.class) {
                localInstance = AudioLoader.instance;
                
                if (localInstance == null) {
                    localInstance = new AudioLoader();
                    AudioLoader.instance = localInstance;
                    
                    task = new ProgressStatsTask(context);
                    task.execute();
                }
            }
        }

        // A task still pending or running is left alone, so calls made during a run start nothing
        // and their context goes unused.
        if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled()) {
        	task = new ProgressStatsTask(context);
        	task.execute();
        }

        return localInstance;
    }
    
    public void cancel() {
        if (task == null) return;
        // Passing false only flags the task as cancelled without interrupting it; that flag lets
        // the next start launch a new task.
        task.cancel(false);
    }
}
