/*
 * Holds one TestGenerator whose start call launches a TestBuilder on first use and launches a new
 * one on later calls once the previous run has finished or been cancelled.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

// class, which acts as TestBuilder controller, managing its behaviour
public class TestGenerator {
	private static volatile TestGenerator instance = null;

	private static TestBuilder task;

	public static TestGenerator start(Context context) {
		TestGenerator localInstance = instance;

		if (localInstance == null) {
			synchronized (TestGenerator.class) {
				localInstance = TestGenerator.instance;
				
				if (localInstance == null) {
					localInstance = new TestGenerator();
					TestGenerator.instance = localInstance;
					
					task = new TestBuilder(context);
					task.execute();
				}
			}
		}

		// A build still pending or running is not restarted, so overlapping calls share one run.
		if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled()) {
			task = new TestBuilder(context);
			task.execute();
		}

		return localInstance;
	}
}
