package com.meldatia.app.notepadpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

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

	/**
	 * FileProvider keeps its roots in a static map that outlives a test, while every test gets a
	 * new files folder, so the map is emptied first.
	 */
	@SuppressWarnings("unchecked")
	public static ActivityController<MainActivity> start(Intent intent) throws Exception {
		Field cache = FileProvider.class.getDeclaredField("sCache");

		cache.setAccessible(true);

		((Map<?, ?>) cache.get(null)).clear();

		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
				intent.getComponent().getClassName());

		ActivityController<MainActivity> controller = (ActivityController<MainActivity>)
				(ActivityController<?>) Robolectric.buildActivity(type, intent).setup();

		ShadowLooper.idleMainLooper();

		return controller;
	}
}
