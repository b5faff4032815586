/*
 * Base class for plugins: the manager pushes the application, activity and frame layout into it
 * through lifecycle hooks, and exec dispatches a named call by reflection to a public method
 * taking PluginOption and PluginResult. Subclasses override the empty hooks they need; one that
 * overrides onActivityCreate or onApplicationCreate without calling super leaves the matching
 * getter returning null.
 */
package com.telveto.pm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public abstract class Plugin{
	private Application     _application=null;
	private Activity 		_activity=null;
	private FrameLayout		_frameLayout=null;

	public void exec(String methodName, PluginOption options, PluginResult callbackContext) throws Exception{
		// getMethod finds only public methods with exactly this signature; otherwise
		// NoSuchMethodException propagates, and PluginManager.exec reports it as an error.
		final Method method = getClass().getMethod(methodName, PluginOption.class, PluginResult.class);
		method.invoke(this, options, callbackContext);
	}

	protected Activity getActivity(){
		return _activity;
	}

	protected Application getApplication(){
		return _application;
	}

	protected Bundle getApplicationMetaData(){
		final Bundle bundle=new Bundle();
		try {
			final PackageManager packageManager = _application.getPackageManager();
			final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(_application.getPackageName(), PackageManager.GET_META_DATA);
			// Falls back to an empty Bundle when the manifest has no meta-data or the lookup
			// throws, as it does before onApplicationCreate while _application is null.
			if(applicationInfo.metaData!=null) return applicationInfo.metaData;
		}catch(Exception ignored){}
		return bundle;
	}

	protected FrameLayout getFrameLayout(){
		return _frameLayout;
	}

	public void onActivityCreate(Activity activity, Bundle savedInstanceState){
		_activity=activity;
	}

	public void onActivityNewIntent(Activity activity, Intent intent){
	}

	public void onActivityPause(){
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){
	}

	public void onActivityResume(){
	}

	public void onApplicationCreate(Application application){
		_application=application;
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
	}

	public void setFrameLayout(FrameLayout frameLayout){
		_frameLayout=frameLayout;
	}


}
