/*
 * Supplies Glide's RequestManagerRetriever with GlideRequestManager instances instead of its
 * default managers. The Glide instance, lifecycle, tree node and application context are passed
 * through unchanged.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public final class AdViewFactory implements RequestManagerRetriever.RequestManagerFactory {

    /**
     * Returns a new {@link GlideRequestManager} built from the given parts.
     */
    @NonNull
    @Override
    public RequestManager build(@NonNull Glide requests,
                                @NonNull Lifecycle lifecycle,
                                @NonNull RequestManagerTreeNode treeNode,
                                @NonNull Context appContext) {
        // Nothing is cached here; each call creates a new manager, and Glide decides when to call.
        return new GlideRequestManager(requests, lifecycle, treeNode, appContext);
    }
}
