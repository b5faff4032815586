// Stand-in for SafeDK's DexBridge, the ad SDK's own tooling, which is not served. Does nothing.
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }
}
