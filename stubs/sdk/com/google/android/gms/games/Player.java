// Stand-in for the Play Games Services v2 SDK's Player: a signed-in player and its id.
package com.google.android.gms.games;

public class Player {
    private final String _playerId;

    Player(String playerId) {
        _playerId = playerId;
    }

    public String getPlayerId() {
        return _playerId;
    }
}
