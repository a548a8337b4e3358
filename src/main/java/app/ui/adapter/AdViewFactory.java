package app.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

final class AdViewFactory implements RequestManagerLookup.Factory {

    /**
     * Returns a new {@link GlideRequestManager} built from the given parts.
     */
    @NonNull
    @Override
    public RequestManagerBase create(@NonNull RequestManagers requests,
                                     @NonNull ConnectionTracker treeNode,
                                     @NonNull LifecycleListener lifecycle,
                                     @NonNull Context appContext) {
        // Each call builds a new request manager from the four given parts.
        return new GlideRequestManager(requests, treeNode, lifecycle, appContext);
    }
}
