/*
 * Single-method listener handed a list of FileBean files.
 */
package app.ui.adapter;

import java.util.List;

import manager.lhy.com.filemanager.model.bean.FileBean;

public interface FileBeanListCallback {
    void onFiles(List<FileBean> files);
}
