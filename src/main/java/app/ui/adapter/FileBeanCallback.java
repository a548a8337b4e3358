/*
 * Receives a list of FileBean results through its single method.
 */
package app.ui.adapter;

import java.util.List;

import manager.lhy.com.filemanager.model.bean.FileBean;

public interface FileBeanCallback {
    void onFileBeans(List<FileBean> fileBeans);
}
