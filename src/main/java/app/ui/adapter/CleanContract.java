/*
 * View side of the cache-clean screen. The presenter pushes scan progress, the total size split
 * into number and unit, the group tree, and the end-of-clean signal.
 */
package app.ui.adapter;

import java.util.List;

import manager.lhy.com.filemanager.model.bean.CleanGroupItem;
import manager.lhy.com.filemanager.model.bean.CleanSubItem;
import manager.lhy.com.filemanager.model.bean.DataTree;

public interface CleanContract {

    interface CleanView extends ContextProvider {

        void showTotalSize(String size);

        void showSizeNumber(String number);

        void showSizeUnit(String unit);

        void showCleanGroups(List<DataTree<CleanGroupItem, CleanSubItem>> cleanGroups);

        void onCleanFinished();
    }
}
