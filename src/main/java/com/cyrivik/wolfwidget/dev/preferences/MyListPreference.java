package com.cyrivik.wolfwidget.dev.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

public class MyListPreference extends ListPreference {

	/**
	 * With no attributes, only framework defaults apply, so entries and values must be set in
	 * code.
	 */
	public MyListPreference(Context context) {
		super(context, null);
	}

	public MyListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void updateValue(String value) {
		setValue(value);
	}
}
