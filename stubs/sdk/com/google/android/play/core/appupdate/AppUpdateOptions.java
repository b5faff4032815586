// Stand-in for the Play Core app update library's AppUpdateOptions: the update type of a flow.
package com.google.android.play.core.appupdate;

public class AppUpdateOptions {
    private final int _appUpdateType;

    private AppUpdateOptions(int appUpdateType) {
        _appUpdateType = appUpdateType;
    }

    public static AppUpdateOptions defaultOptions(int appUpdateType) {
        return new AppUpdateOptions(appUpdateType);
    }

    int appUpdateType() {
        return _appUpdateType;
    }
}
