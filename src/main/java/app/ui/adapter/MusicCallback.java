/*
 * Single-method listener handed a list of Music results.
 */
package app.ui.adapter;

import java.util.List;

import manager.lhy.com.filemanager.model.bean.Music;

public interface MusicCallback {
    void onMusic(List<Music> musicList);
}
