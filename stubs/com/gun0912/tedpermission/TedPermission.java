// Stand-in for the TedPermission library: checks runtime permissions and asks the platform for
// the missing ones. The answer is read when the asking activity resumes after the system dialog.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for missing permissions through the calling activity itself and reads the answer on its
 * next resume, while a context that is not an Activity gets every missing permission reported as
 * denied at once, unlike TedPermission, which asks from its own screen whatever the context is.
 */
public class TedPermission {

    private static final int REQUEST_CODE = 0x7ed;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        private String[] permissions = new String[0];
        private PermissionListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions.clone();
            return this;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * All granted: onPermissionGranted() at once. Otherwise an Activity asks the platform and
         * the answer comes after it resumes; any other context reports the missing ones at once.
         */
        public void check() {
            List<String> denied = denied(context, Arrays.asList(permissions));
            if (denied.isEmpty()) {
                if (listener != null) {
                    listener.onPermissionGranted();
                }
                return;
            }
            if (!(context instanceof Activity)) {
                if (listener != null) {
                    listener.onPermissionDenied(denied);
                }
                return;
            }
            Activity activity = (Activity) context;
            activity.getApplication().registerActivityLifecycleCallbacks(
                    new AnswerWatcher(activity, denied, listener));
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    private static List<String> denied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * The system dialog pauses the asking activity; when it resumes, the permissions asked for are
     * checked again and the result is reported once.
     */
    private static class AnswerWatcher implements Application.ActivityLifecycleCallbacks {

        private final Activity activity;
        private final List<String> asked;
        private final PermissionListener listener;
        private boolean paused = false;

        AnswerWatcher(Activity activity, List<String> asked, PermissionListener listener) {
            this.activity = activity;
            this.asked = asked;
            this.listener = listener;
        }

        @Override
        public void onActivityPaused(Activity a) {
            if (a == activity) {
                paused = true;
            }
        }

        @Override
        public void onActivityResumed(Activity a) {
            if (a != activity || !paused) {
                return;
            }
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            if (listener == null) {
                return;
            }
            List<String> stillDenied = denied(activity, asked);
            if (stillDenied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(stillDenied);
            }
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a == activity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    }
}
