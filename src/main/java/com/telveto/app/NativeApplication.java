/*
 * Application subclass whose onCreate logs, calls the DexBridge hook, then runs the superclass
 * startup and hands the application to the PluginManager singleton, so plugins are loaded before
 * any activity starts.
 */
package com.telveto.app;

import androidx.multidex.MultiDexApplication;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.telveto.pm.PluginManager;

public class NativeApplication extends MultiDexApplication {
	public static void safedk_NativeApplication_onCreate(NativeApplication application) {
		application.superOnCreate();
		PluginManager.getInstance().onApplicationCreate(application);
	}

	@Override
	public void onCreate() {
		Logger.d("SafeDK|SafeDK: App> Lcom/telveto/app/NativeApplication;->onCreate()V");
		// The hook runs before both the superclass onCreate and plugin setup.
		DexBridge.appClassOnCreateBefore(this);
		safedk_NativeApplication_onCreate(this);
	}

	// Lets the static entry point reach the superclass implementation
	private void superOnCreate() {
		super.onCreate();
	}
}
