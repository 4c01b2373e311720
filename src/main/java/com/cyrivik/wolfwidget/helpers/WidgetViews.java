/*
 * Builds the RemoteViews for a widget's main layout. buildWidgetViews applies the widget's colors,
 * draws its icons, wires its four buttons to broadcast actions tagged with the widget id, binds
 * the post list to WWRemoteViewsService and sets the list click template, then returns the views
 * for the caller to push. buildErrorViews wires the same buttons onto the same layout, shows an
 * error line in place of the loading view and pushes the result itself. Both start with the menu
 * closed through setMenuOpen.
 */
package com.cyrivik.wolfwidget.helpers;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.cyrivik.wolfwidget.R;
import com.cyrivik.wolfwidget.WWAppWidgetProvider;
import com.cyrivik.wolfwidget.WWRemoteViewsService;
import com.cyrivik.wolfwidget.model.WidgetVO;

public class WidgetViews {

    /**
     * Closed shows only the open button; open hides it and shows both flippers on child 1 together
     * with the close button. Closing also resets each flipper to child 0.
     */
    public static void setMenuOpen(RemoteViews views, boolean isOpen) {
        views.setViewVisibility(R.id.widget_open_menu_button, (isOpen) ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.widget_refresh_flipper, (isOpen) ? View.VISIBLE : View.GONE);
        views.setDisplayedChild(R.id.widget_refresh_flipper, (isOpen) ? 1 : 0);
        views.setViewVisibility(R.id.widget_config_flipper, (isOpen) ? View.VISIBLE : View.GONE);
        views.setDisplayedChild(R.id.widget_config_flipper, (isOpen) ? 1 : 0);
        views.setViewVisibility(R.id.widget_close_menu_button, (isOpen) ? View.VISIBLE : View.GONE);

    }

    /**
     * appWidgetId is unboxed when passed to IntentFactory, so it must not be null.
     */
    public static RemoteViews buildWidgetViews(Context context, WidgetVO widget,
                                               Integer appWidgetId) {
        int textColor = widget.getTextColor();
        int bgColor = widget.getBackgroundColor();
        // the remote adapter takes the view defined in the list items layout and binds it onto the listview.

        // we need the remote Views to perform additional operations like setting intents to click.

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);

        // initialize colors
        views.setInt(R.id.widget_title_bar, "setBackgroundColor", bgColor);
        // Only the title bar is tinted; the list's own rows are not colored here.
        views.setInt(R.id.widget_title_text, "setTextColor", textColor);
        views.setInt(R.id.widget_updated_text, "setTextColor", textColor);

        // RemoteViews cannot carry a Drawable object, so each icon is rendered to a bitmap in the
        // widget's text color before being set.
        IconicsDrawable drawable = new IconicsDrawable(context, GoogleMaterial.Icon.gmd_keyboard_arrow_right).sizeDp(16).paddingDp(4).color(textColor);
        views.setImageViewBitmap(R.id.widget_open_menu_button, drawable.toBitmap());
        drawable = new IconicsDrawable(context, GoogleMaterial.Icon.gmd_keyboard_arrow_left).sizeDp(16).paddingDp(4).color(textColor);
        views.setImageViewBitmap(R.id.widget_close_menu_button, drawable.toBitmap());
        drawable = new IconicsDrawable(context, GoogleMaterial.Icon.gmd_refresh).sizeDp(16).paddingDp(1).color(textColor);
        views.setImageViewBitmap(R.id.widget_refresh_button, drawable.toBitmap());
        drawable = new IconicsDrawable(context, GoogleMaterial.Icon.gmd_mode_edit).sizeDp(16).paddingDp(1).color(textColor);
        views.setImageViewBitmap(R.id.widget_config_button, drawable.toBitmap());

        // The four actions all go to WWAppWidgetProvider; within one widget they differ by action,
        // and between widgets by the content:<id> data URI.
        views.setOnClickPendingIntent(R.id.widget_open_menu_button, IntentFactory.pendingAction(context, appWidgetId,
                WWAppWidgetProvider.class, "com.cyrivik.wolfwidget.ACTION_OPEN_MENU"));
        views.setOnClickPendingIntent(R.id.widget_close_menu_button, IntentFactory.pendingAction(context, appWidgetId,
                WWAppWidgetProvider.class, "com.cyrivik.wolfwidget.ACTION_CLOSE_MENU"));
        views.setOnClickPendingIntent(R.id.widget_refresh_button, IntentFactory.pendingAction(context, appWidgetId,
                WWAppWidgetProvider.class, "com.cyrivik.wolfwidget.ACTION_MANUAL_REFRESH"));
        views.setOnClickPendingIntent(R.id.widget_config_button, IntentFactory.pendingAction(context, appWidgetId,
                WWAppWidgetProvider.class, "com.cyrivik.wolfwidget.ACTION_SETTINGS"));

        // delegate the job of filling the list with data to the WWRemoteViewsService instance.

        views.setTextViewText(R.id.widget_title_text, widget.getDisplayTitle());
        // The update text starts empty on every rebuild.
        views.setTextViewText(R.id.widget_updated_text, "");
        // The content:<id> data on the service intent makes the adapter intents of different
        // widgets unequal, so the system keeps a separate list factory for each.
        views.setRemoteAdapter(R.id.widget_list, IntentFactory.widgetIntent(context, appWidgetId,
                WWRemoteViewsService.class));
        // The loading view stays visible for as long as the list has no items.
        views.setEmptyView(R.id.widget_list, R.id.loading_view);


        // Every rebuild starts with the menu closed, whatever state it was in before.
        WidgetViews.setMenuOpen(views, false);
        views.setPendingIntentTemplate(R.id.widget_list,
                IntentFactory.postClickTemplate(context, appWidgetId));

        return views;
    }


    /**
     * No colors, icons, title or list adapter are set, so the widget shows the layout's defaults
     * and only the buttons and the error text are active.
     */
    public static void buildErrorViews(Context context, Integer appWidgetId){
        // Set Intents for Buttons.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);

        WidgetViews.setMenuOpen(views, false);

        views.setOnClickPendingIntent(R.id.widget_open_menu_button, IntentFactory.pendingAction(context, appWidgetId,
                WWAppWidgetProvider.class, "com.cyrivik.wolfwidget.ACTION_OPEN_MENU"));
        views.setOnClickPendingIntent(R.id.widget_close_menu_button, IntentFactory.pendingAction(context, appWidgetId,
                WWAppWidgetProvider.class, "com.cyrivik.wolfwidget.ACTION_CLOSE_MENU"));
        views.setOnClickPendingIntent(R.id.widget_refresh_button, IntentFactory.pendingAction(context, appWidgetId,
                WWAppWidgetProvider.class, "com.cyrivik.wolfwidget.ACTION_MANUAL_REFRESH"));
        views.setOnClickPendingIntent(R.id.widget_config_button, IntentFactory.pendingAction(context, appWidgetId,
                WWAppWidgetProvider.class, "com.cyrivik.wolfwidget.ACTION_SETTINGS"));
        views.setTextViewText(R.id.widget_updated_text, "Error : Could not connect to Reddit.");
        // The loading view is hidden so the error line replaces it instead of the widget appearing
        // to load forever.
        views.setViewVisibility(R.id.loading_view, View.GONE);
        views.setViewVisibility(R.id.widget_updated_text, View.VISIBLE);
        // Unlike buildWidgetViews, this pushes the views to the widget itself and returns nothing.
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
    }
}
