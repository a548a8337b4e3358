/*
 * InputStream decorator that counts the bytes the source delivers. It reports the running total
 * after every read call, including a final one that returns end of stream.
 */
package app.ui.adapter;

import java.io.IOException;
import java.io.InputStream;

class ProgressInputStream extends InputStream {

    public interface ProgressListener {
        void onProgress(long progressValue);
    }

    private InputStream source;

    private ProgressListener progressListener;

    // Keep track of the number of bytes loaded
    private long offset = 0;

    public ProgressInputStream(InputStream source, ProgressListener progressListener) {
        this.source = source;
        this.progressListener = progressListener;
    }

    @Override
    public int read() throws IOException {
        int readVal = source.read();
        if (readVal != -1) {
            offset++;
        }
        progressListener.onProgress(offset);
        return readVal;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int readVal = source.read(buffer, byteOffset, byteCount);
        // Only positive counts advance the total; -1 and 0 leave it unchanged. A 20000-byte file
        // read in 8192-byte chunks reports 8192, 16384, 20000, then 20000 again at end of stream.
        if (readVal > 0) {
            offset += readVal;
        }
        progressListener.onProgress(offset);
        return readVal;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
