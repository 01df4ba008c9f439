/*
 * Checks the permissions first and answers at once when all of them are held; otherwise it adds a
 * headless fragment that asks for them and emits the dialog's single yes or no.
 */
package com.evterel.component.permission;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Asks for permissions and answers whether all of them are granted.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            // An empty list stays true and needs no dialog.
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        PermissionsFragment fragment = new PermissionsFragment();
        // commitNow attaches the fragment synchronously, because requestPermissions on an
        // unattached fragment throws.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(permissions, 1);
        // The answer arrives later through onRequestPermissionsResult, so the caller must
        // subscribe before the dialog returns.
        return fragment.result;
    }

    /** Receives the answer of the permission dialog. */
    public static class PermissionsFragment extends Fragment {
        final PublishSubject<Boolean> result = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // A cancelled request gives empty results, and the length check turns that into false;
            // asking for two permissions with one denied also gives false.
            boolean granted = grantResults.length == permissions.length;
            for (int grant : grantResults) {
                granted &= grant == PackageManager.PERMISSION_GRANTED;
            }
            result.onNext(granted);
            result.onCompleted();
            // The fragment is removed once answered, so a later request adds a fresh one.
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
