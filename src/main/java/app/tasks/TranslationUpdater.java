/*
 * Keeps one TranslationUpdater and runs a PurchaseRestoreTask with the given string and toast;
 * later start calls launch a new task only after the current one has finished or been cancelled.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public class TranslationUpdater {
	private static volatile TranslationUpdater instance = null;
	
	private static PurchaseRestoreTask task;
	
	public static TranslationUpdater start(Context context, String forUpdate,
		Toast toast) {
		TranslationUpdater localInstance = instance;

		if (localInstance == null) {
			synchronized (TranslationUpdater.class) {
				localInstance = TranslationUpdater.instance;

				if (localInstance == null) {
					localInstance = new TranslationUpdater();
					TranslationUpdater.instance = localInstance;

					task = new PurchaseRestoreTask(context, toast);
					task.execute(forUpdate);
				}
			}
		}

		// A busy task is not replaced, so the forUpdate string and toast from a call made during a
		// run are dropped.
		if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled()) {
			task = new PurchaseRestoreTask(context, toast);
			task.execute(forUpdate);
		}

		return localInstance;
	}

	// cancels task
	public void cancel() {
		if (task == null) return;
		
		// Only flags the task as cancelled; the next start then launches a fresh one.
		task.cancel(false);
	}
}
