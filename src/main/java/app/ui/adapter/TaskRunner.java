/*
 * A shared cached thread pool runs the background steps. Each result is carried back to the main
 * thread by a Handler on the main looper.
 */
package app.ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {

    private static final String TAG = "TaskRunner";
    /**
     * The cached pool reuses idle threads and starts a new one when none is free, so tasks run
     * concurrently without a fixed limit.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Runs the task's doInBackground on a pooled thread and posts onPostExecute to the main
     * thread. A task whose background step throws is logged and gets no onPostExecute.
     */
    public static <P, R> void execute(final BackgroundTask<P, R> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final R result;
                try {
                    // getParam is read on the pool thread, not on the caller's thread.
                    result = task.doInBackground(task.getParam());
                } catch (Throwable e) {
                    Log.e(TAG, "background task failed", e);
                    return;
                }
                // result must be final to be captured by the posted Runnable. onPostExecute then
                // runs in order with the main thread's other queued messages.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute(result);
                    }
                });
            }
        });
    }
}
