/*
 * Single-method listener handed a list of Video results.
 */
package app.ui.adapter;

import java.util.List;

import manager.lhy.com.filemanager.model.bean.Video;

public interface VideoCallback {
    void onVideos(List<Video> videos);
}
