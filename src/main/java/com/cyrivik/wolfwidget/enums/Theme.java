package com.cyrivik.wolfwidget.enums;

import androidx.core.content.ContextCompat;

import com.cyrivik.wolfwidget.R;
import com.cyrivik.wolfwidget.WWApp;

/**Enum with Support for different themes*/
public enum Theme {
	theme_dark(1,R.string.theme_string_dark,
			ContextCompat.getColor(WWApp.getContext(), R.color.bg_dark),
			ContextCompat.getColor(WWApp.getContext(), R.color.bg_dark),
			ContextCompat.getColor(WWApp.getContext(), R.color.text_light),
			ContextCompat.getColor(WWApp.getContext(), R.color.text_light),
			ContextCompat.getColor(WWApp.getContext(),R.color.bg_light)),
	
	theme_light(2,R.string.theme_string_light,
			ContextCompat.getColor(WWApp.getContext(), R.color.bg_light),
			ContextCompat.getColor(WWApp.getContext(), R.color.bg_light),
			ContextCompat.getColor(WWApp.getContext(), R.color.bg_light),
			ContextCompat.getColor(WWApp.getContext(), R.color.bg_light),
			ContextCompat.getColor(WWApp.getContext(), R.color.bg_dark)),
			
	theme_transparent(3,R.string.theme_string_transparent,
			ContextCompat.getColor(WWApp.getContext(), R.color.bg_dark),
			ContextCompat.getColor(WWApp.getContext(), R.color.bg_dark),
			ContextCompat.getColor(WWApp.getContext(), R.color.bg_dark),
			ContextCompat.getColor(WWApp.getContext(), R.color.dark_divider),
			ContextCompat.getColor(WWApp.getContext(),R.color.text_dark));
	
	/**
	 * The colour fields hold resolved colour ints, not resource ids; only titleRes is a resource
	 * id.
	 */
	private final int titleRes, backgroundColor, textColor, accentColor, dividerColor, iconColor;
	
	/**
	 * After the first int, arguments run title resource, background, text, accent, divider, icon.
	 * For example, theme_transparent gets dark_divider as its divider colour and text_dark as its
	 * icon colour.
	 */
	Theme(int value, int titleRes, int backgroundColor, int textColor,int accentColor, int dividerColor, int iconColor) {
		this.titleRes = titleRes;
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
		this.accentColor = accentColor; 
		this.dividerColor = dividerColor;
		this.iconColor = iconColor;
	}
	
	public int getIconColor()  { return iconColor; }
	
	public int getDividerColor() { return dividerColor; }

	public int getAccentColor()  { return accentColor; }
	
	public int getTextColor()  { return textColor; }
	
	public int getBackgroundColor()	 { return backgroundColor; }
	
	public int getTitleRes()  { return titleRes; }

}
