/*
 * Upload content for a local file that forwards read progress to a ProgressCallback by wrapping
 * each stream it opens in ProgressInputStream. The value sent is the cumulative number of bytes
 * read, passed to onProgress as a float, not a fraction of the length.
 */
package app.ui.adapter;

import android.util.Log;

import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.util.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ProgressFileContent extends AbstractInputStreamContent {

    private final File file;

    public ProgressFileContent(String type, File file) {
        super(type);
        this.file = Preconditions.checkNotNull(file);
    }

    /** Progress listener. */
    ProgressCallback listener;

    public void setListener(ProgressCallback listener) {
        this.listener = listener;
    }

    @Override
    public long getLength() {
        return file.length();
    }

    @Override
    public boolean retrySupported() {
        // Retry works because getInputStream opens a fresh stream on each call, and that stream's
        // byte count starts again at zero.
        return true;
    }

    @Override
    public InputStream getInputStream() throws FileNotFoundException {
        return new ProgressInputStream(new FileInputStream(file), new ProgressInputStream.ProgressListener() {
            @Override
            public void onProgress(long progressValue) {
                Log.i("ProgressInputStream", "onProgressChanged: " + progressValue);
                // Without a listener, progress is only logged.
                if(listener != null) {
                    listener.onProgress(progressValue);
                }
            }
        });
    }

    @Override
    public ProgressFileContent setType(String type) {
        return (ProgressFileContent) super.setType(type);
    }

    @Override
    public ProgressFileContent setCloseInputStream(boolean closeInputStream) {
        return (ProgressFileContent) super.setCloseInputStream(closeInputStream);
    }

}
