package com.meldatia.app.notepadpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import app.editor.DelayedRefreshChangeListener;
import app.editor.PreferenceValueListener;
import app.editor.RecreateOnChangeListener;
import app.editor.ResetColorsClickListener;

/**
 * The settings screen, over res/xml/preferences.xml.
 */
public class SettingsActivity extends PreferenceActivity {

	public static final String[] COLOR_KEYS = { "COLOR_STATUS", "COLOR_MENU",
			"COLOR_TOOLBAR", "COLOR_MAIN", "COLOR_NOTE", "COLOR_TEXT", "COLOR_LINE",
			"COLOR_SEARCH", "COLOR_LIST", "COLOR_LIST_SELECTED", "COLOR_LIST_SEARCH_BKG" };

	public Context context = this; // Reference to this activity as context.

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);

		// The new theme is passed on before it is stored.
		findPreference("THEME").setOnPreferenceChangeListener(
				new PreferenceValueListener(this));

		// Turning the custom theme on or off rebuilds the screen.
		findPreference("CUSTOM_THEME_ON").setOnPreferenceChangeListener(
				new RecreateOnChangeListener(this));

		// A colour is shown once it is stored.
		for (String key : COLOR_KEYS) {
			findPreference(key).setOnPreferenceChangeListener(
					new DelayedRefreshChangeListener(this));
		}

		findPreference("RESET_COLORS").setOnPreferenceClickListener(
				new ResetColorsClickListener(this));

		refreshPreferences(null);
	}

	public static SharedPreferences getPrefs(SettingsActivity settings) {
		return PreferenceManager.getDefaultSharedPreferences(settings);
	}

	/**
	 * Shows each colour in use: the custom one while the custom theme is on, else the theme's.
	 * 
	 * @param theme
	 *            - the theme to show, or null for the stored one.
	 */
	public void refreshPreferences(String theme) {
		SharedPreferences prefs = getPrefs(this);

		if (theme == null) {
			theme = prefs.getString("THEME", "yellow");
		}

		boolean custom = prefs.getBoolean("CUSTOM_THEME_ON", false);

		for (String key : COLOR_KEYS) {
			int color = prefs.getInt(key, 0);

			findPreference(key).setSummary(custom && color != 0
					? String.format("#%08X", color) : "Default of the " + theme + " theme");
		}
	}
}
