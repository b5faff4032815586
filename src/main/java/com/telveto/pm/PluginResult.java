/*
 * Reports the outcome of a plugin call to native code through send, tagged with the callback id
 * given at construction. Of the error and success strings, one is always null and the other is
 * JSON text.
 */
package com.telveto.pm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginResult {
    private final int _callbackId;

    public PluginResult(int callbackId){
        _callbackId=callbackId;
    }

    private static native void send(String err, String success, int callbackId);

    public void error(){
        send(new JSONObject().toString(), null, _callbackId);
    }

    public void error(Exception e){
        // Prefers the cause's message, which for a reflected plugin call is the plugin's own
        // exception; otherwise it sends the exception's class name and message.
        if (e.getCause() != null)
            error(e.getCause().getMessage());
        else error(e.toString());
    }

    public void error(String msg){
        error(msg, 0);
    }

    public void error(String msg, int code){
        final JSONObject obj = new JSONObject();
        try {
            obj.put("msg", msg);
            obj.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(obj.toString(), null, _callbackId);
    }

    public void success(){
        send(null, new JSONObject().toString(), _callbackId);
    }

    public void success(JSONArray data){
        send(null, data.toString(), _callbackId);
    }

    public void success(JSONObject data){
        send(null, data.toString(), _callbackId);
    }
}
