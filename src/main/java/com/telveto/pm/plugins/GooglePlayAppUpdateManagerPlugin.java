/*
 * Checks Google Play for an app update that may be installed in immediate mode and, when one
 * exists, starts that update flow. hasAppUpdate must succeed first: it keeps the AppUpdateInfo in
 * a field that startAppUpdate needs, and startAppUpdate errors while that field is still null.
 */
package com.telveto.pm.plugins;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.telveto.pm.PluginOption;
import com.telveto.pm.PluginResult;

public class GooglePlayAppUpdateManagerPlugin extends AppUpdateManagerPlugin {

    /**
     * Set only when hasAppUpdate finds an allowed immediate update. It is never cleared, so later
     * calls to startAppUpdate reuse it.
     */
    private AppUpdateInfo _appUpdateInfo = null;

    @Override
    public void hasAppUpdate(PluginOption option, final PluginResult result) throws Exception {

        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(getActivity());

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // Both conditions must hold; an update that allows only the flexible type is
                // reported as an error.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    _appUpdateInfo = appUpdateInfo;
                    result.success();
                } else {
                    result.error();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                result.error(e);
            }
        });
    }

    @Override
    public void startAppUpdate(PluginOption option, PluginResult result) throws Exception {

        if (_appUpdateInfo != null) {
            AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(getActivity());
            // The Task returned here is not awaited, so the success below means only that the flow
            // was requested, not that the update finished.
            appUpdateManager.startUpdateFlow(_appUpdateInfo, getActivity(), AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE));
            result.success();
        } else {
            result.error();
        }

    }

}
