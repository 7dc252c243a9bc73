/*
 * Holds one ExampleLoader whose start call runs a WordListLoaderTask in the background, creating
 * the instance and first task together and starting a replacement task only after the current one
 * has finished or been cancelled.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

public class ExampleLoader {
    private static volatile ExampleLoader instance = null;
    
    private static WordListLoaderTask task;
    
    public static ExampleLoader start(Context context) {
        ExampleLoader localInstance = instance;

        if (localInstance == null) {
            synchronized (ExampleLoader.class) {
                localInstance = ExampleLoader.instance;
                
                if (localInstance == null) {
                    localInstance = new ExampleLoader();
                    ExampleLoader.instance = localInstance;
                    
                    task = new WordListLoaderTask(context);
                    task.execute();
                }
            }
        }

        // Right after execute the status is RUNNING, so a first call never starts a second task;
        // later calls restart only a finished or cancelled one.
        if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled()) {
        	task = new WordListLoaderTask(context);
        	task.execute();
        }

        return localInstance;
    }
    
    public void cancel() {
        if (task == null) return;
        // Cancelling without interruption only sets the cancelled flag; the next start sees
        // isCancelled and launches a fresh task.
        task.cancel(false);
    }
}
