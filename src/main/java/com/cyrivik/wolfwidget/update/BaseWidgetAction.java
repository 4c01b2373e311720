package com.cyrivik.wolfwidget.update;

import android.content.Context;
import android.content.Intent;

import com.cyrivik.wolfwidget.WWApp;

public abstract class BaseWidgetAction implements WidgetAction
{
    protected Integer widgetId;
    protected Context context;

    protected BaseWidgetAction(Integer widgetId)
    {
        this.widgetId = widgetId;
        // Context comes from WWApp, not from whoever delivered the intent.
        this.context = WWApp.getContext();
        WWApp.getWidget(widgetId);
    }

    /**
     * Maps the intent action string to a new action object. Returns null when the intent has no
     * action or an unrecognised one, so callers must check for null before calling execute.
     */
    public static WidgetAction fromIntent(Intent intent, Integer widgetId)
    {
        String action = intent.getAction();
        if (action == null)
        {
            return null;
        }

        switch (action)
        {
            case "com.cyrivik.wolfwidget.ACTION_MANUAL_REFRESH":
                return new ManualRefreshAction(widgetId);
            case "com.cyrivik.wolfwidget.ACTION_POST_CLICK":
                return new PostClickAction(widgetId, intent);
            case "com.cyrivik.wolfwidget.ACTION_OPEN_MENU":
                return new OpenMenuAction(widgetId);
            case "com.cyrivik.wolfwidget.ACTION_CLOSE_MENU":
                return new CloseMenuAction(widgetId);
            case "com.cyrivik.wolfwidget.ACTION_SETTINGS":
                return new SettingsAction(widgetId);
            default:
                return null;
        }
    }
}
