/*
 * Builds the intents and pending intents the widget uses for its buttons, list, browser links and
 * feedback. Each widget intent carries its id as an extra and, unless a data string is given, as a
 * data URI of the form content:<id>. Because pending intents are matched by action and data but
 * not extras, that URI keeps the intents of different widgets apart even though every pending
 * intent uses request code 0.
 */
package com.cyrivik.wolfwidget.helpers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyrivik.wolfwidget.WWApp;
import com.cyrivik.wolfwidget.WWAppWidgetProvider;
import com.cyrivik.wolfwidget.WWAuthorizationActivity;

public class IntentFactory {

    public static Intent authorizationIntent() {
        return new Intent(WWApp.getContext(), WWAuthorizationActivity.class);
    }


    /**
     * A null data string yields Uri.fromParts("content", "7", null) for widget 7, read as
     * content:7; a given string is parsed and the id then lives only in the extra.
     */
    public static Intent buildIntent(Context context, int appWidgetId,
                                           Class widgetClass, String action, String data) {
        final Intent intent = new Intent(context, widgetClass);
        intent.setAction(action);
        intent.setData((data == null) ? Uri.fromParts("content",String.valueOf(appWidgetId), null) :
                Uri.parse(data));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return intent;
    }


    public static Intent actionIntent(Context context, Integer appWidgetId,
                                      Class widgetClass, String action) {
        return buildIntent(context, appWidgetId, widgetClass, action, null);
    }

    public static Intent widgetIntent(Context context, Integer appWidgetId, Class widgetClass) {
        return buildIntent(context, appWidgetId, widgetClass, null, null);
    }


    public static PendingIntent pendingBroadcast(Context context, int appWidgetId, Class widgetClass,
                                                 String action, String data) {

        final Intent intent = buildIntent(context, appWidgetId, widgetClass, action, data);
        // FLAG_UPDATE_CURRENT means an existing matching pending intent keeps its identity but has
        // its extras replaced by these.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent pendingAction(Context context, int appWidgetId, Class widgetClass,
                                              String action) {
        return pendingBroadcast(context, appWidgetId, widgetClass, action, null);
    }

    /**
     * The list template has no action; the intent from postClickIntent for each row is filled into
     * it, supplying the action and the post URL.
     */
    static PendingIntent postClickTemplate(Context context, int appWidgetId) {
        Intent pendingIntent = widgetIntent(context, appWidgetId, WWAppWidgetProvider.class);
        return PendingIntent.getBroadcast(context, 0, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static Intent postClickIntent(Context context, int appWidgetId, String url) {
        Intent intent = IntentFactory.actionIntent(context, appWidgetId,
                WWAppWidgetProvider.class, "com.cyrivik.wolfwidget.ACTION_POST_CLICK");
        intent.putExtra("com.cyrivik.wolfwidget.EXTRA_REDDIT_URL", url);
        return intent;
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK is required when the intent is started from a context that is not an
     * activity, such as a broadcast receiver.
     */
    public static Intent browserIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;

    }

    /**
     * Opens a chooser rather than a fixed mail app, so the user picks which app sends the message.
     */
    public static void sendFeedback(Context context) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/email");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                "feedback@mail.example"});

        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                "Feedback for WolfWidget");

        context.startActivity(Intent.createChooser(emailIntent,
                "Send Feedback:"));
    }


}
