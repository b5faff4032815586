/*
 * Connects plugin calls to Google Play Games Services. onApplicationCreate initializes the SDK,
 * init gets the sign-in client, signIn authenticates and answers with the player id, and
 * getAuthToken requests a server-side access code for the OAuth client id stored in resources.
 * signIn and getAuthToken both use _gamesSignInClient, so init must run before them. All results
 * arrive asynchronously through Task listeners.
 */
package com.telveto.pm.plugins;

import android.app.Application;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.telveto.pm.Plugin;
import com.telveto.pm.PluginOption;
import com.telveto.pm.PluginResult;
import com.telveto.pm.plugins.GooglePlayGames.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayGamesPlugin extends Plugin {

    private GamesSignInClient _gamesSignInClient;

    /**
     * Loads the current player and answers {userId}. If the task failed, getResult throws, and the
     * catch turns that into an error, so an unsuccessful sign-in ends here as an error.
     */
    private void _getUserInfo(PluginResult pluginResult) {
        PlayGames.getPlayersClient(getActivity())
                .getCurrentPlayer()
                .addOnCompleteListener(new OnCompleteListener<Player>() {
                    public void onComplete(Task<Player> task) {
                        try {
                            Player player = task.getResult();

                            JSONObject userInfo = new JSONObject();

                            userInfo.put("userId", player.getPlayerId());

                            pluginResult.success(userInfo);
                        } catch (Exception e) {
                            pluginResult.error(e);
                        }
                    }
                });
    }

    public void getAuthToken(PluginOption o, PluginResult pluginResult) {
        String serverClientId = getActivity().getResources().getString(R.string.game_services_oauth_client_id);

        // Request a server-side authorization code for the configured OAuth client ID.
        _gamesSignInClient.requestServerSideAccess(serverClientId, /* forceRefreshToken= */ true)
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    public void onComplete(Task<String> task) {
                        // On success the code is answered under the key authToken; a failed task
                        // reports its exception.
                        if (task.isSuccessful()) {
                            String authToken = task.getResult();

                            try {
                                JSONObject result = new JSONObject();
                                result.put("authToken", authToken);
                                pluginResult.success(result);
                            } catch (JSONException e) {
                                pluginResult.error(e);
                            }
                        } else {
                            pluginResult.error(task.getException());
                        }
                    }
                });
    }

    public void init(PluginOption o, PluginResult pluginResult) throws Exception {
        _gamesSignInClient = PlayGames.getGamesSignInClient(getActivity());

        pluginResult.success();
    }

    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);

        // Initializes the SDK once when the application is created, ahead of any plugin call.
        PlayGamesSdk.initialize(application);
    }

    public void signIn(PluginOption o, PluginResult pluginResult) throws Exception {
        _gamesSignInClient.isAuthenticated()
                .addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                    public void onComplete(Task<AuthenticationResult> task) {
                        // A failed authentication check counts as not authenticated and leads to
                        // an explicit sign-in.
                        boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());

                        if (isAuthenticated) {
                            _getUserInfo(pluginResult);
                        } else {
                            _gamesSignInClient.signIn()
                                    .addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                                        public void onComplete(Task<AuthenticationResult> signInTask) {
                                            // The sign-in result is not checked; the call's
                                            // outcome is whatever _getUserInfo then gets, either
                                            // the player id or an error.
                                            _getUserInfo(pluginResult);
                                        }
                                    });
                        }
                    }
                });
    }

}
