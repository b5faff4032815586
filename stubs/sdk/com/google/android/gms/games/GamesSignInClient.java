// Stand-in for the Play Games Services v2 SDK's GamesSignInClient: signIn signs a local player in,
// and requestServerSideAccess answers a new one-time code for the client id once someone is.
package com.google.android.gms.games;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Random;
import java.util.UUID;

public class GamesSignInClient {
    private final Context _application;

    GamesSignInClient(Context application) {
        _application = application;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGamesSdk.players.get(_application) != null));
    }

    public Task<AuthenticationResult> signIn() {
        if (PlayGamesSdk.players.get(_application) == null) {
            final Player player = new Player(String.format("g%019d", new Random().nextLong() & Long.MAX_VALUE));
            PlayGamesSdk.players.put(_application, player);
            Log.i("PlayGamesSdk", "signed in " + player.getPlayerId());
        }
        return Tasks.forResult(new AuthenticationResult(true));
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (PlayGamesSdk.players.get(_application) == null)
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "Nobody is signed in")));
        // A one-time code, issued for serverClientId
        return Tasks.forResult(serverClientId + ":" + UUID.randomUUID());
    }
}
