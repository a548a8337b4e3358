// Stand-in for Luban's OnCompressListener (Luban is not served here): how an ImageCompressor run
// ends. onStart comes on the calling thread, the others on the main thread.
package app.ui.adapter;

import java.io.File;

public interface CompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
