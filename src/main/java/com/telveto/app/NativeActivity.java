/*
 * Gives the app one activity whose whole content is a single FrameLayout, and passes each
 * lifecycle step, activity result, new intent and permission answer to the PluginManager
 * singleton. Every override calls the Activity superclass first and only then forwards the same
 * arguments, so plugins see each event after the platform has handled it. The layout is handed to
 * the manager before onActivityCreate runs.
 */
package com.telveto.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.telveto.pm.PluginManager;

public class NativeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final FrameLayout frameLayout = new FrameLayout(this);
		setContentView(frameLayout);
		PluginManager.getInstance().setFrameLayout(frameLayout);
		PluginManager.getInstance().onActivityCreate(this, savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PluginManager.getInstance().onActivityResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PluginManager.getInstance().onActivityPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PluginManager.getInstance().onActivityNewIntent(this, intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PluginManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
