/*
 * Single-method listener handed a list of java.io.File objects.
 */
package app.ui.adapter;

import java.io.File;
import java.util.List;

public interface JavaFileCallback {
    void onJavaFiles(List<File> javaFiles);
}
