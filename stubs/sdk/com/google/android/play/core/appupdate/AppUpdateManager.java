// Stand-in for the Play Core app update library's AppUpdateManager, backed by a local store that has
// no update of this app until a test publishes one with the update types it allows.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.Map;
import java.util.WeakHashMap;

public class AppUpdateManager {
    // Application -> the update types its published update allows
    private static final Map<Context, int[]> _published = new WeakHashMap<>();
    private final Context _application;

    AppUpdateManager(Context context) {
        _application = context.getApplicationContext();
    }

    /** For tests only: the store publishes an update of the app that allows these update types. */
    public static void publishUpdate(Context context, int... allowedUpdateTypes) {
        _published.put(context.getApplicationContext(), allowedUpdateTypes);
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        final int[] allowed = _published.get(_application);
        if (allowed == null) return Tasks.forResult(new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, new int[0]));
        return Tasks.forResult(new AppUpdateInfo(UpdateAvailability.UPDATE_AVAILABLE, allowed));
    }

    public Task<Integer> startUpdateFlow(AppUpdateInfo appUpdateInfo, Activity activity, AppUpdateOptions options) {
        // The flow installs the update, so the store has none left for this app
        _published.remove(_application);
        Log.i("AppUpdateManager", "update flow of type " + options.appUpdateType() + " installed the update");
        return Tasks.forResult(Activity.RESULT_OK);
    }
}
