package com.meldatia.app.notepadpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part: starts the activity that the manifest's launcher intent names.
 */
public class Launcher {

	public static Intent launchIntent() {
		Context context = RuntimeEnvironment.getApplication();

		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	@SuppressWarnings("unchecked")
	public static ActivityController<MainActivity> start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
				intent.getComponent().getClassName());

		ActivityController<MainActivity> controller = (ActivityController<MainActivity>)
				(ActivityController<?>) Robolectric.buildActivity(type, intent).setup();

		ShadowLooper.idleMainLooper();

		return controller;
	}
}
