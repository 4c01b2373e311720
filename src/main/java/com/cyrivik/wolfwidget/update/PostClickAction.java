/*
 * Opens the clicked post's link in a browser, then sends a partial update to the widget.
 */
package com.cyrivik.wolfwidget.update;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViews;

import com.cyrivik.wolfwidget.R;
import com.cyrivik.wolfwidget.helpers.IntentFactory;

class PostClickAction extends BaseWidgetAction
{
    private Intent intent;

    PostClickAction(Integer widgetId, Intent intent)
    {
        super(widgetId);
        this.intent = intent;
    }

    @Override
    public void execute()
    {
        // Read from the intent extra at execute time; getStringExtra returns null when the extra
        // is absent.
        String url = intent.getStringExtra("com.cyrivik.wolfwidget.EXTRA_REDDIT_URL");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
        context.startActivity(IntentFactory.browserIntent(url));
        appWidgetManager.partiallyUpdateAppWidget(widgetId, views);
    }
}
