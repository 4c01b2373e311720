package com.cyrivik.wolfwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.cyrivik.wolfwidget.helpers.WidgetViews;
import com.cyrivik.wolfwidget.model.WidgetVO;
import com.cyrivik.wolfwidget.update.BaseWidgetAction;
import com.cyrivik.wolfwidget.update.WidgetAction;

/**
 * Receives the widget's own button broadcasts and the system's widget updates.
 */
public class WWAppWidgetProvider extends AppWidgetProvider {

    /**
     * Widgets not yet configured have no stored WidgetVO and are skipped.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            WidgetVO widget = WWApp.getWidget(appWidgetId);
            if (widget != null) {
                RemoteViews views = WidgetViews.buildWidgetViews(context, widget, appWidgetId);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }

    /**
     * The app's own actions run here; any other broadcast goes to AppWidgetProvider, which calls
     * onUpdate or onDeleted.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        WidgetAction action = BaseWidgetAction.fromIntent(intent, appWidgetId);
        if (action != null) {
            action.execute();
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            WWApp.deleteWidget(appWidgetId);
            WWApp.deletePostsForWidget(appWidgetId);
        }
    }
}
