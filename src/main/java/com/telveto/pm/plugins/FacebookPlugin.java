/*
 * Connects plugin calls to the Facebook SDK for login, logout, Graph API requests, app event
 * logging, game requests and link sharing, and reports each outcome through the PluginResult
 * passed in. init must run first, because it creates the CallbackManager and AppEventsLogger that
 * the other calls use. Login and dialog outcomes arrive after the activity returns.
 * onActivityResult forwards them to the CallbackManager, which then fires the callback registered
 * by the call that opened the flow. A cancel is reported as an error with no details, and an SDK
 * failure is reported as an error carrying the exception.
 */
package com.telveto.pm.plugins;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.telveto.pm.Plugin;
import com.telveto.pm.PluginOption;
import com.telveto.pm.PluginResult;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookPlugin extends Plugin {

    private AppEventsLogger _eventLogger;
    /**
     * Set only by init and null until then, which is why onActivityResult checks it before
     * forwarding.
     */
    private CallbackManager _callbackManager;

    /**
     * Builds the {userId, permissions} object that login returns, both for an existing token and
     * for a fresh login; permissions becomes a JSON array of the token's permission names.
     */
    private JSONObject serializeAccessToken(AccessToken token) throws Exception {
        JSONObject jsonToken = new JSONObject();

        jsonToken.put("userId", token.getUserId());
        jsonToken.put("permissions", new JSONArray(token.getPermissions()));

        return jsonToken;
    }

    /**
     * The callback is registered before the dialog is shown so the result, delivered through
     * _callbackManager, reaches this call's pluginResult; a success answers with the request id
     * and the recipient list.
     */
    public void gameRequest(PluginOption o, PluginResult pluginResult) throws Exception {
        GameRequestDialog dialog = new GameRequestDialog(getActivity());
        dialog.registerCallback(_callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            public void onSuccess(GameRequestDialog.Result result) {
                try {
                    JSONObject dialogResult = new JSONObject();

                    dialogResult.put("requestId", result.getRequestId());
                    dialogResult.put("recipients", new JSONArray(result.getRequestRecipients()));

                    pluginResult.success(dialogResult);
                } catch (Exception e) {
                    pluginResult.error(e);
                }
            }

            public void onCancel() {
                pluginResult.error();
            }

            public void onError(FacebookException error) {
                pluginResult.error(error);
            }
        });

        GameRequestContent.Builder builder = new GameRequestContent.Builder()
                .setMessage(o.getString("message"))
                .setRecipients(o.getArrayString("recipients", new ArrayList<>()));

        // actionType must exactly match a GameRequestContent.ActionType constant name, otherwise
        // valueOf throws IllegalArgumentException and this method exits without showing the
        // dialog.
        if (o.has("actionType")) {
            builder.setActionType(GameRequestContent.ActionType.valueOf(o.getString("actionType", null)));
        }

        if (o.has("objectId")) {
            builder.setObjectId(o.getString("objectId"));
        }

        dialog.show(builder.build());
    }

    public void graphRequest(PluginOption o, PluginResult pluginResult) throws Exception {
        // Without a current access token no request is sent and the call fails with no details.
        if (AccessToken.getCurrentAccessToken() != null) {
            GraphRequest request = GraphRequest.newGraphPathRequest(
                    AccessToken.getCurrentAccessToken(),
                    o.getString("path"),
                    response -> {
                        // A Graph error is reported in its string form; otherwise the response's
                        // JSON object is returned as is.
                        if (null == response.getError()) {
                            pluginResult.success(response.getJSONObject());
                        } else {
                            pluginResult.error(response.getError().toString());
                        }
                    });

            request.setParameters(o.getBundle("params"));
            request.executeAsync();
        } else {
            pluginResult.error();
        }
    }

    /**
     * Auto-init is enabled and full initialization is forced before automatic event logging and
     * advertiser ID collection are turned on.
     */
    public void init(PluginOption o, PluginResult pluginResult) throws Exception {
        _callbackManager = CallbackManager.Factory.create();
        _eventLogger = AppEventsLogger.newLogger(getApplication());

        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);

        // Applies the LDU (Limited Data Use) processing option, passing 0 for both the country and
        // state arguments.
        FacebookSdk.setDataProcessingOptions(new String[]{"LDU"}, 0, 0);

        pluginResult.success();
    }

    /**
     * Depends on init having created _eventLogger; the params option is passed as the event's
     * parameter Bundle.
     */
    public void logEvent(PluginOption o, PluginResult pluginResult) throws Exception {
        String event = o.getString("event");
        Bundle bundle = o.getBundle("params");

        _eventLogger.logEvent(event, bundle);

        pluginResult.success();
    }

    public void login(PluginOption o, PluginResult pluginResult) throws Exception {
        AccessToken currentToken = AccessToken.getCurrentAccessToken();

        // An existing token is returned at once with no login prompt, and no permissions are
        // requested in that case.
        if (currentToken != null) {
            pluginResult.success(serializeAccessToken(currentToken));
        } else {
            // The set collapses duplicate permission names; an absent list starts a login that
            // requests no extra permissions.
            HashSet<String> permissions = new HashSet<>(o.getArrayString("permissions", new ArrayList<>()));

            // Registered before the login is launched so the result that comes back through
            // onActivityResult and _callbackManager completes this call.
            LoginManager.getInstance().registerCallback(_callbackManager, new FacebookCallback<LoginResult>() {
                public void onSuccess(LoginResult loginResult) {
                    try {
                        pluginResult.success(serializeAccessToken(loginResult.getAccessToken()));
                    } catch (Exception e) {
                        pluginResult.error(e);
                    }
                }

                public void onCancel() {
                    pluginResult.error();
                }

                public void onError(FacebookException error) {
                    pluginResult.error(error);
                }
            });

            LoginManager.getInstance().logInWithReadPermissions(getActivity(), permissions);
        }
    }

    /**
     * Succeeds whether or not a user was logged in.
     */
    public void logout(PluginOption o, PluginResult pluginResult) throws Exception {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }

        pluginResult.success();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (_callbackManager != null) {
            // This forwarding is what completes login, gameRequest and shareLink; before init
            // there is no manager, so results are not passed on.
            _callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The url option is parsed into the shared link, and the outcome comes back through the
     * registered callback, like gameRequest.
     */
    public void shareLink(PluginOption o, PluginResult pluginResult) throws Exception {
        ShareDialog dialog = new ShareDialog(getActivity());
        dialog.registerCallback(_callbackManager, new FacebookCallback<Sharer.Result>() {
            public void onSuccess(Sharer.Result result) {
                pluginResult.success();
            }

            public void onCancel() {
                pluginResult.error();
            }

            public void onError(FacebookException error) {
                pluginResult.error(error);
            }
        });

        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(o.getString("url")))
                .build();

        // If the dialog cannot show this content, the call fails immediately with no details and
        // no dialog appears.
        if (dialog.canShow(shareLinkContent)) {
            dialog.show(shareLinkContent);
        } else {
            pluginResult.error();
        }
    }

}
