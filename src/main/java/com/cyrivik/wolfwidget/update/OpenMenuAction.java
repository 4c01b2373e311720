/*
 * Shows or hides the widget menu by sending a partial update built from the widget_main layout.
 */
package com.cyrivik.wolfwidget.update;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import com.cyrivik.wolfwidget.R;
import com.cyrivik.wolfwidget.helpers.WidgetViews;

class OpenMenuAction extends BaseWidgetAction
{
    /**
     * True for opening; CloseMenuAction sets it to false after construction, before execute reads
     * it.
     */
    protected boolean menuOpen = true;

    OpenMenuAction(Integer widgetId)
    {
        super(widgetId);
    }

    @Override
    public void execute()
    {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
        WidgetViews.setMenuOpen(views, menuOpen);
        appWidgetManager.partiallyUpdateAppWidget(widgetId, views);
    }
}
