// Stand-in for the Play Core app update library's AppUpdateManagerFactory: an AppUpdateManager for the app.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {
    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager(context);
    }
}
