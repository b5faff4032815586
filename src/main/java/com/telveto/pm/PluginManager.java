/*
 * Singleton that, when the application starts, loads the plugin classes named in the pm.json
 * asset, keeps them by key, fans each activity lifecycle callback out to every plugin, and routes
 * exec calls to a plugin method on the UI thread. onApplicationCreate must run first, since it
 * sets the application used to read assets and fills the plugin map. exec also needs
 * onActivityCreate to have stored the activity. Results go back through a PluginResult carrying
 * the caller's callback id.
 */
package com.telveto.pm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginManager {
    private static final PluginManager _instance = new PluginManager();
    private Application     _application=null;
    private Activity        _activity=null;
    private HashMap<String, Plugin> _plugins = new HashMap<>();

    private PluginManager(){
    }

    /**
     * A missing or malformed config leaves the map empty, because getJSONArray throws on the empty
     * fallback object; a bad entry is logged and skipped so the rest still load.
     */
    private void _initialize(){
        try {
            final JSONObject config = _loadConfig();
            final JSONArray jsonArray = config.getJSONArray("plugins");
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // Entries are either "Name" or "key:Name"
                    String s = jsonArray.getString(i);
                    // For example, "foo:Bar" loads com.telveto.pm.plugins.BarPlugin under key
                    // "foo". Any other number of colons keeps the whole string as both key and
                    // name.
                    String[] params = s.split(":");
                    if (params.length == 2) {
                        s = params[0];
                        params[0] = params[1];
                    } else params[0] = s;
                    final String className = String.format("com.telveto.pm.plugins.%1$sPlugin", params[0]);
                    final Class<?> _class = Class.forName(className);
                    // newInstance needs a public no-argument constructor; the cast throws for a
                    // class that does not extend Plugin, which skips that entry.
                    final Plugin plugin = (Plugin) _class.newInstance();
                    // A duplicate key replaces the plugin loaded earlier.
                    _plugins.put(s, plugin);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private JSONObject _loadConfig(){
        JSONObject result=new JSONObject();
        final AssetManager assetManager = _application.getAssets();
        try (final InputStream inputStream = assetManager.open("pm.json")) {
            // available() is taken as the whole asset size, and the file is read with a single
            // read call.
            final byte[] buffer = new byte[inputStream.available()];
            final int readBytes = inputStream.read(buffer);
            // An empty file keeps the empty object, so _initialize finds no plugins array.
            if(readBytes>0){
                final String text = new String(buffer, "UTF-8");
                result = new JSONObject(text);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static void exec(final String key, final String method, final String rawParams, final int callbackId){
        // Plugin methods run on the activity's UI thread; a call made before onActivityCreate has
        // set _activity throws here.
        _instance._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final PluginResult callbackContext = new PluginResult(callbackId);
                final PluginOption options=new PluginOption(rawParams);
                final Plugin plugin = _instance._plugins.get(key);
                if(plugin!=null) {
                    try {
                        plugin.exec(method, options, callbackContext);
                    } catch (Exception e) {
                        // Reflection wraps a plugin's own exception in InvocationTargetException;
                        // error(Exception) reports that cause's message.
                        callbackContext.error(e);
                    }
                }else callbackContext.error("Plugin not found with: "+key);
            }
        });
    }

    public static PluginManager getInstance(){
        return _instance;
    }

    @SuppressWarnings("unchecked")
    public <T  extends Plugin> T getPlugin(Class<T> _class){
        for(Plugin plugin : _plugins.values()){
            if(_class.isInstance(plugin))
                return (T) plugin;
        }
        return null;
    }

    public Plugin getPlugin(String key){
        return _plugins.get(key);
    }


    public void onActivityCreate(Activity activity, Bundle savedInstanceState){
        // Kept for exec; plugins receive the activity through their own hook below.
        _activity=activity;
        for(Plugin plugin : _plugins.values()){
            plugin.onActivityCreate(activity, savedInstanceState);
        }
    }

    public void onActivityNewIntent(Activity activity, Intent intent){
        for(Plugin plugin : _plugins.values()){
            plugin.onActivityNewIntent(activity, intent);
        }
    }

    public void onActivityPause(){
        for(Plugin plugin : _plugins.values()){
            plugin.onActivityPause();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        for(Plugin plugin : _plugins.values()){
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onActivityResume(){
        for(Plugin plugin : _plugins.values()){
            plugin.onActivityResume();
        }
    }

    public void onApplicationCreate(Application application){
        _application=application;
        // Plugins get onApplicationCreate only after all of them are loaded; a second call would
        // reload and replace entries key by key.
        _initialize();
        for(Plugin plugin : _plugins.values()){
            plugin.onApplicationCreate(application);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        for(Plugin plugin : _plugins.values()){
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void setFrameLayout(FrameLayout frameLayout){
        for(Plugin plugin : _plugins.values()){
            plugin.setFrameLayout(frameLayout);
        }
    }
}
