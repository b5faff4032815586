// Stand-in for the Play Games Services v2 SDK's PlayersClient: getCurrentPlayer answers the signed-in
// player, and fails while nobody is signed in.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final Context _application;

    PlayersClient(Context application) {
        _application = application;
    }

    public Task<Player> getCurrentPlayer() {
        final Player player = PlayGamesSdk.players.get(_application);
        if (player == null)
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "Nobody is signed in")));
        return Tasks.forResult(player);
    }
}
