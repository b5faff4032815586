// Stand-in for Firebase Installations: the installation's auth token, made on first use and kept for
// the process; a forced refresh makes a new one. There is no server to issue it, so it is made here.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstallations {
    private static final FirebaseInstallations instance = new FirebaseInstallations();
    private InstallationTokenResult token;

    public static FirebaseInstallations getInstance() {
        return instance;
    }

    public synchronized Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        if (token == null || forceRefresh) token = new InstallationTokenResult(UUID.randomUUID().toString());
        return Tasks.forResult(token);
    }
}
