// Stand-in for the Facebook SDK's GraphRequest: the server answers an object with the path, the
// parameters given and the user's id, or an error once the token's session has ended.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers locally on the main looper without any network call, while the Facebook SDK sends
     * the request to the Graph API and returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answer()));
    }

    private GraphResponse answer() {
        if (accessToken != AccessToken.getCurrentAccessToken()) {
            return new GraphResponse(null, new FacebookException("The session has ended"));
        }
        try {
            final JSONObject params = new JSONObject();
            for (String key : parameters.keySet()) params.put(key, parameters.get(key));
            return new GraphResponse(new JSONObject().put("path", graphPath).put("params", params)
                    .put("userId", accessToken.getUserId()), null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookException(e.getMessage()));
        }
    }
}
