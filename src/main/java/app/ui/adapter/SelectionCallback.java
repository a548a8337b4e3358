/*
 * Listener with separate methods for the chosen images and the chosen videos.
 */
package app.ui.adapter;

import java.util.List;

import manager.lhy.com.filemanager.model.bean.SelectImage;
import manager.lhy.com.filemanager.model.bean.SelectVideo;

public interface SelectionCallback {
    void onImagesSelected(List<SelectImage> selectImages);
    void onVideosSelected(List<SelectVideo> selectVideos);
}
