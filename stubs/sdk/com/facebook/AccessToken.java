// Stand-in for the Facebook SDK's AccessToken: the signed-in user's id and granted permissions. The
// current token belongs to the app that signed in, so a new app process starts signed out.
package com.facebook;

import android.app.Application;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

public final class AccessToken {
    private static AccessToken current;

    private final Application app = FacebookSdk.getApplicationContext();
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String userId, Collection<String> permissions) {
        this.userId = userId;
        this.permissions = new TreeSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return current != null && current.app == FacebookSdk.getApplicationContext() ? current : null;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
