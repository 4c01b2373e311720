/*
 * Runs the app end to end on Robolectric. It starts RedditStandIn's local server and points the
 * reddit.www and reddit.oauth system properties at it. It then opens WWConfigureActivity, places a
 * widget through the shadow AppWidgetManager and configures it through WWEditActivity's fab. Next
 * it drives WWRemoteViewsService's factory until the widget's isGotoReddit flag clears, inflates
 * the rows into the widget's ListView by hand and saves both screens as PNGs. The finally block
 * clears the properties and stops the server, so nothing later in the same JVM uses them.
 */
package com.cyrivik.wolfwidget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViewsService;

import com.cyrivik.wolfwidget.helpers.IntentFactory;
import com.cyrivik.wolfwidget.stubs.RedditStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start: Robolectric hosts the app. It opens the launcher screen, places a widget the way a
 * launcher does, fills its list from the reddit stand-in, and writes both pictures under target/.
 * Run by name (mvn test -Dtest=AppStart); surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        RedditStandIn reddit = RedditStandIn.start();
        // Both hosts point at the same local server.
        System.setProperty("reddit.www", reddit.url());
        System.setProperty("reddit.oauth", reddit.url());
        try {
            WWConfigureActivity launcher = Robolectric.setupActivity(WWConfigureActivity.class);
            // Runs work posted to the main looper during setup, so the screen is complete before
            // it is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            save(launcher.getWindow().getDecorView(), "target/launcher.png");

            Context context = RuntimeEnvironment.getApplication();
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Returns the new widget id, bound to WWAppWidgetProvider with the widget_main layout.
            int id = shadowOf(manager).createWidget(WWAppWidgetProvider.class, R.layout.widget_main);
            // The configure action and widget id extra, as a launcher sends them when a widget is
            // placed.
            Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            WWEditActivity edit = Robolectric.buildActivity(WWEditActivity.class, configure).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            edit.findViewById(R.id.fab).performClick();

            RemoteViewsService service = Robolectric.buildService(WWRemoteViewsService.class).create().get();
            RemoteViewsService.RemoteViewsFactory factory =
                    service.onGetViewFactory(IntentFactory.widgetIntent(context, id, WWRemoteViewsService.class));
            // The loop waits up to 200 × 50 ms, about 10 s, for isGotoReddit to turn false, idling
            // the main looper each round so posted work runs; the second onDataSetChanged then
            // reloads the rows.
            factory.onDataSetChanged();
            for (int i = 0; i < 200 && WWApp.getWidget(id).isGotoReddit(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            factory.onDataSetChanged();

            // The view the shadow manager built from the widget's last RemoteViews.
            View widget = shadowOf(manager).getViewFor(id);
            ListView list = widget.findViewById(R.id.widget_list);
            List<View> rows = new ArrayList<>();
            // Each row's RemoteViews is applied with the list as parent, and the plain BaseAdapter
            // below serves the resulting views.
            for (int i = 0; i < factory.getCount(); i++) {
                rows.add(factory.getViewAt(i).apply(context, list));
            }
            list.setAdapter(new BaseAdapter() {
                public int getCount() { return rows.size(); }
                public Object getItem(int position) { return rows.get(position); }
                public long getItemId(int position) { return position; }
                public View getView(int position, View convertView, ViewGroup parent) { return rows.get(position); }
            });
            // Gray makes the widget's transparent areas visible in the picture.
            widget.setBackgroundColor(Color.GRAY);
            // save sizes the bitmap from getWidth and getHeight, so this fixed 720 × 900 px
            // measure and layout gives the picture its size.
            widget.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
            widget.layout(0, 0, 720, 900);
            save(widget, "target/widget.png");
            System.out.println("Widget " + id + " shows " + rows.size() + " posts; pictures in target/launcher.png"
                    + " and target/widget.png");
        } finally {
            System.clearProperty("reddit.www");
            System.clearProperty("reddit.oauth");
            reddit.stop();
        }
    }

    /**
     * Draws the view at its current size into an ARGB_8888 bitmap and writes it as PNG, where the
     * quality 100 has no effect. A zero width or height makes createBitmap throw, and the target/
     * directory must already exist.
     */
    private static void save(View view, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
