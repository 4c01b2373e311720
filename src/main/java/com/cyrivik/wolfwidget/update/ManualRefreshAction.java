/*
 * Handles a manual refresh: marks the stored widget for a reload, closes the menu, clears the
 * loading text and tells the host to refetch the widget_list data.
 */
package com.cyrivik.wolfwidget.update;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import com.cyrivik.wolfwidget.R;
import com.cyrivik.wolfwidget.WWApp;
import com.cyrivik.wolfwidget.helpers.WidgetViews;
import com.cyrivik.wolfwidget.model.WidgetVO;

class ManualRefreshAction extends BaseWidgetAction
{
    ManualRefreshAction(Integer widgetId)
    {
        super(widgetId);
    }

    @Override
    public void execute()
    {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        WidgetVO vo = WWApp.getWidget(widgetId);
        // Saved before the notify, so the flag is stored before the list reloads;
        // RedditFetchAction sets it back to false after a fetch.
        vo.setGotoReddit(true);
        WWApp.saveWidget(vo);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
        WidgetViews.setMenuOpen(views, false);
        // Clears any text previously shown in loading_view before the list reloads.
        views.setTextViewText(R.id.loading_view, "");
        // A partial update applies only these changes and keeps the widget's other views as they
        // are.
        appWidgetManager.partiallyUpdateAppWidget(widgetId, views);

        // OK, do the refresh
        appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.widget_list);
    }
}
