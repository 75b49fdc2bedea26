// Stand-in for RxPermissions (RxJava 2) on Android's permission API: granted permissions answer at
// once; the others are asked through a headless Fragment's requestPermissions and answered from its
// onRequestPermissionsResult. Subscribe on the main thread.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Empty input is not rejected here, unlike the library, which throws IllegalArgumentException when
 * no permission is given; here request emits true and requestEachCombined emits one granted
 * Permission.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public boolean isGranted(String permission) {
        FragmentActivity host = activity != null ? activity : fragment.requireActivity();
        return ContextCompat.checkSelfPermission(host, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits once: true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(p -> p.granted).toObservable();
    }

    /** Emits one Permission per asked permission, then completes. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.create(emitter -> {
            List<String> ask = new ArrayList<>();
            for (String permission : permissions) {
                if (isGranted(permission)) {
                    emitter.onNext(new Permission(permission, true, false));
                } else {
                    ask.add(permission);
                }
            }
            if (ask.isEmpty()) {
                emitter.onComplete();
            } else {
                holder().ask(ask.toArray(new String[0]), emitter);
            }
        });
    }

    /** Emits once for all the permissions: granted when every one is; rationale when any asks for it. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            boolean granted = true;
            boolean rationale = false;
            for (Permission p : list) {
                granted &= p.granted;
                rationale |= p.shouldShowRequestPermissionRationale;
            }
            return new Permission(String.join(", ", permissions), granted, rationale);
        }).toObservable();
    }

    private ResultFragment holder() {
        FragmentManager manager = activity != null ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
        ResultFragment holder = (ResultFragment) manager.findFragmentByTag(TAG);
        if (holder == null) {
            holder = new ResultFragment();
            manager.beginTransaction().add(holder, TAG).commitNow();
        }
        return holder;
    }

    /** Headless fragment that asks the system and hands the answers to the waiting emitters. */
    public static class ResultFragment extends Fragment {
        /**
         * The library's fragment calls setRetainInstance(true) and this one does not, so an answer
         * that arrives after the activity is recreated finds no emitter and is dropped.
         */
        private final SparseArray<String[]> askedNames = new SparseArray<>();
        private final SparseArray<ObservableEmitter<Permission>> emitters = new SparseArray<>();
        private int nextRequestCode = 1;

        void ask(String[] permissions, ObservableEmitter<Permission> emitter) {
            int requestCode = nextRequestCode++;
            askedNames.put(requestCode, permissions);
            emitters.put(requestCode, emitter);
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            String[] asked = askedNames.get(requestCode);
            ObservableEmitter<Permission> emitter = emitters.get(requestCode);
            askedNames.remove(requestCode);
            emitters.remove(requestCode);
            if (emitter == null) {
                return;
            }
            for (String name : asked) {
                boolean granted = false;
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (name.equals(permissions[i])) {
                        granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                emitter.onNext(new Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name)));
            }
            emitter.onComplete();
        }
    }
}
