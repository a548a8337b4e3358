/*
 * Single-method listener handed a list of FileBean file items.
 */
package app.ui.adapter;

import java.util.List;

import manager.lhy.com.filemanager.model.bean.FileBean;

public interface FileItemsCallback {
    void onFileItems(List<FileBean> fileItems);
}
