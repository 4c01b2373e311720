/*
 * Opens WWEditActivity for this widget and closes the widget menu.
 */
package com.cyrivik.wolfwidget.update;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViews;

import com.cyrivik.wolfwidget.R;
import com.cyrivik.wolfwidget.WWEditActivity;
import com.cyrivik.wolfwidget.helpers.WidgetViews;

class SettingsAction extends BaseWidgetAction
{
    SettingsAction(Integer widgetId)
    {
        super(widgetId);
    }

    @Override
    public void execute()
    {
        Intent configIntent = new Intent(context, WWEditActivity.class);
        // The edit screen receives the widget id under the standard app-widget extra key.
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // NEW_TASK allows an activity to start from a non-activity context; CLEAR_TOP reuses a
        // running edit screen by clearing the activities above it.
        configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(configIntent);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
        WidgetViews.setMenuOpen(views, false);
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetId, views);
    }
}
