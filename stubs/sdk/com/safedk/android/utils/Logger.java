// Stand-in for SafeDK's Logger, the ad SDK's own tooling, which is not served. Writes through android.util.Log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
