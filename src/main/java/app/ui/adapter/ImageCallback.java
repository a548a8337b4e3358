/*
 * Single-method listener handed a list of Image results.
 */
package app.ui.adapter;

import java.util.List;

import manager.lhy.com.filemanager.model.bean.Image;

public interface ImageCallback {
    void onImages(List<Image> images);
}
