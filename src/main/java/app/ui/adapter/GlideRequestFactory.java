/*
 * Mirrors Glide.with for a Context, a FragmentActivity or a support Fragment, and returns the
 * manager already cast to GlideRequestManager.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideRequestFactory {

    @NonNull
    public static GlideRequestManager with(@NonNull Context context) {
        // The cast holds only when Glide creates GlideRequestManager instances; otherwise it
        // throws ClassCastException.
        return (GlideRequestManager) Glide.with(context);
    }

    @NonNull
    public static GlideRequestManager with(@NonNull FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }

    @NonNull
    public static GlideRequestManager with(@NonNull Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment);
    }
}
