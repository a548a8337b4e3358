/*
 * View side of the thumbnail screen, shown a single count.
 */
package app.ui.adapter;

public interface ThumbnailContract {

    interface ThumbnailView extends ContextProvider {

        void showThumbnailCount(int count);
    }
}
