/*
 * Keeps a single string value for a dialog-backed preference. The default is read from the XML
 * defaultValue attribute as a string and written through persistString when the preference is
 * initialised.
 */
package com.cyrivik.wolfwidget.dev.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

public class ChipPreference extends DialogPreference {

	public ChipPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue) {
			// When asked to restore, the fixed text "reddit front page" is written rather than the
			// stored value being read back.
			persistString("reddit front page");
		} else {
			persistString((String) defaultValue);
		}
	}
	
}
