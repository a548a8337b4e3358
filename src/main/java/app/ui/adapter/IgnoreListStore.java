/*
 * Reads a list of ProcessInfo objects, stored by Java serialization, from a named file in the
 * app's private files directory. Any failure, such as a missing file or another stored type,
 * leaves the fresh empty list as the result.
 */
package app.ui.adapter;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import manager.lhy.com.filemanager.model.bean.ProcessInfo;

public class IgnoreListStore {

    /**
     * This default name is a public, mutable field; loadIgnoreList reads whatever file name it is
     * passed.
     */
    public static String ignoreListFileName = "addIngoreList";

    public static ArrayList<ProcessInfo> loadIgnoreList(Context context, String fileName) {
        ObjectInputStream ois = null;

        FileInputStream bis = null;
        ArrayList<ProcessInfo> processInfoArrayList = new ArrayList<ProcessInfo>();
        try {
            File file = new File(context.getFilesDir().getAbsoluteFile(), fileName);
            bis = new FileInputStream(file.toString());
            ois = new ObjectInputStream(bis);
            processInfoArrayList = (ArrayList) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The outer stream is closed first, and each close has its own try so a failing close
            // does not skip the other.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return processInfoArrayList;
    }

}
