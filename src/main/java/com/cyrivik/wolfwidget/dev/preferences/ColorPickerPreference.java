package com.cyrivik.wolfwidget.dev.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class ColorPickerPreference extends Preference {

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		// No range check is made; any int is passed on unchanged, alpha bits included.
		persistInt(color);
	}
}
