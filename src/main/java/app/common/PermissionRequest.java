/*
 * requestPermissions answers at once when every permission is already held. Otherwise it finds or
 * attaches a RequestFragment under TAG and returns that fragment's subject. The fragment asks the
 * system, and onRequestPermissionsResult folds the grant codes into one boolean, emits it and
 * completes.
 */
package app.common;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks for runtime permissions and emits true once if all were granted, false otherwise. The
 * request goes through a fragment without a view added to the activity, which receives the
 * system's answer.
 */
public class PermissionRequest {

    private static final String TAG = "PermissionRequest";
    private final FragmentActivity activity;

    public PermissionRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> requestPermissions(String... permissions) {
        // Nothing is shown and no fragment is added when all permissions are already held.
        if (allGranted(permissions)) {
            return Observable.just(true);
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitNow attaches the fragment before request runs; a fragment that is not yet
            // attached cannot ask for permissions.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment.request(permissions);
    }

    private boolean allGranted(String[] permissions) {
        // Below API level M, permissions are granted at install, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 0x5e;
        private PublishSubject<Boolean> result;

        Observable<Boolean> request(String[] permissions) {
            result = PublishSubject.create();
            requestPermissions(permissions, REQUEST_CODE);
            // A PublishSubject does not replay, so the caller must subscribe before the system
            // answers.
            return result;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || result == null) {
                return;
            }
            // An empty result, as when the request is interrupted, or a count mismatch gives
            // false. Otherwise every code must be PERMISSION_GRANTED.
            boolean granted = grantResults.length > 0 && grantResults.length == permissions.length;
            for (int grant : grantResults) {
                granted &= grant == PackageManager.PERMISSION_GRANTED;
            }
            PublishSubject<Boolean> subject = result;
            // Cleared before emitting, so a new request started from a subscriber gets its own
            // subject and this one does not clear it.
            result = null;
            subject.onNext(granted);
            subject.onComplete();
        }
    }
}
