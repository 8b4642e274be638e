package com.meldatia.app.notepadpro;

import android.content.Context;
import android.graphics.Color;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * A colour setting typed as #RRGGBB or #AARRGGBB (or a colour name) and stored as an int.
 */
public class ColorPreference extends EditTextPreference {

	public ColorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean persistString(String value) {
		try {
			return persistInt(Color.parseColor(value.trim()));
		} catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
			return false;
		}
	}

	@Override
	protected String getPersistedString(String defaultReturnValue) {
		return getSharedPreferences().contains(getKey()) ? String.format("#%08X",
				getPersistedInt(0)) : defaultReturnValue;
	}
}
