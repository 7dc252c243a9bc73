package app.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

// class, which acts as WordDatabaseUpdater controller
// it does not allow to start new task if it was already started
public class WordUpdater {
	private static volatile WordUpdater instance = null;

	private static WordDatabaseUpdater task;

	/**
	 * Only the first call creates the instance; later calls reuse it and start a new task only
	 * after the previous one has finished or been cancelled.
	 */
	public static WordUpdater start(Context context, String forUpdate,
		Toast toast) {
		WordUpdater localInstance = instance;

		if (localInstance == null) {
			synchronized (WordUpdater.class) {
				localInstance = WordUpdater.instance;
				
				if (localInstance == null) {
					localInstance = new WordUpdater();
					instance = localInstance;

					task = new WordDatabaseUpdater(context, toast);
					task.execute(forUpdate);
				}
			}
		}

		// Compares the AsyncTask status by its enum name, so a running or pending task is never
		// started twice.
		if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled()) {
			task = new WordDatabaseUpdater(context, toast);
			task.execute(forUpdate);
		}

		return localInstance;
	}
	
	// cancels task
	public void cancel() {
		if (task == null) return;
		
		task.cancel(false);
	}
}
