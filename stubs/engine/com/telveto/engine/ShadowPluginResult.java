// Stand-in for the game engine's native side: implements PluginResult.send, which on a phone the
// engine's native code implements, and keeps each answer for ScriptHost to print.
package com.telveto.engine;

import com.telveto.pm.PluginResult;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PluginResult.class)
public class ShadowPluginResult {
    static final List<String> answers = new ArrayList<>();

    @Implementation
    protected static void send(String err, String success, int callbackId) {
        answers.add(callbackId + (err != null ? " error " + err : " ok " + success));
    }
}
