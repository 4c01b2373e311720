package com.cyrivik.wolfwidget.dialogs;

import android.content.Context;

/**
 * Holds the context that subclasses use in show(). The constructor is package-private, so
 * subclasses must live in this package.
 */
abstract public class BaseDialog {
	protected Context context;
	
	BaseDialog(Context context) { this.context = context; }
}
