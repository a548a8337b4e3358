/*
 * Holds its input for the runner; the package-private getParam lets code in this package hand it
 * to doInBackground.
 */
package app.ui.adapter;

/**
 * One unit of work for TaskRunner: doInBackground runs on a worker thread with the value given to
 * the constructor, then onPostExecute gets its result on the main thread.
 */
public abstract class BackgroundTask<P, R> {

    private final P param;

    public BackgroundTask(P param) {
        this.param = param;
    }

    P getParam() {
        return param;
    }

    public abstract R doInBackground(P param);

    public abstract void onPostExecute(R result);
}
