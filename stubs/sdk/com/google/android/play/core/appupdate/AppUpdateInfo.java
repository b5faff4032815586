// Stand-in for the Play Core app update library's AppUpdateInfo: whether the store has an update and
// which update types it allows.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    private final int _updateAvailability;
    private final int[] _allowedUpdateTypes;

    AppUpdateInfo(int updateAvailability, int[] allowedUpdateTypes) {
        _updateAvailability = updateAvailability;
        _allowedUpdateTypes = allowedUpdateTypes;
    }

    public int updateAvailability() {
        return _updateAvailability;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        for (int type : _allowedUpdateTypes) {
            if (type == appUpdateType) return true;
        }
        return false;
    }
}
