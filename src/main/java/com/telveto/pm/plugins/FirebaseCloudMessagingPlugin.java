/*
 * Requests the Firebase Cloud Messaging registration token when the activity is created and only
 * writes it to the log, or logs a warning with the exception if the request fails. The token is
 * never returned to a caller, and init simply reports success.
 */
package com.telveto.pm.plugins;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telveto.pm.Plugin;
import com.telveto.pm.PluginOption;
import com.telveto.pm.PluginResult;

public class FirebaseCloudMessagingPlugin extends Plugin {

    private static String TAG = "FirebaseCloudMessaging";

    public void init(PluginOption o, PluginResult pluginResult) throws Exception {
        pluginResult.success();
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        String token = task.getResult();
                        // The token is logged at debug level under TAG and not kept anywhere.
                        Log.d(TAG, token);
                    }
                });
    }

}
