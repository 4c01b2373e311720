/*
 * Exercises the home-screen widget end to end. WWAppWidgetProvider builds views for ids bound in
 * the AppWidgetManager shadow, action intents from IntentFactory open or close the menu, start the
 * editor or flag a refresh, and the factory of WWRemoteViewsService turns stored posts into list
 * rows. Tests seed widgets, posts and configuration through WWApp and read results from the
 * inflated views, started intents and WWApp again. The Host shadow reapplies partial updates onto
 * the view already shown and records which view each widget id was told to reload.
 */
package com.cyrivik.wolfwidget;

import static android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyrivik.wolfwidget.helpers.IntentFactory;
import com.cyrivik.wolfwidget.model.ConfigurationVO;
import com.cyrivik.wolfwidget.model.RedditPostVO;
import com.cyrivik.wolfwidget.model.WidgetVO;
import com.cyrivik.wolfwidget.stubs.RedditStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The widget shows, opens its menu, refreshes, edits, opens posts, lists rows and is removed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WidgetTest.Host.class, WidgetTest.Unbound.class})
public class WidgetTest {
    // Strings in the format menu() builds, using View.VISIBLE = 0 and GONE = 8: CLOSED shows only
    // the open button; OPEN hides it and shows the close button plus both flippers on child 1.
    private static final String CLOSED = "0 8:0 8:0 8", OPEN = "8 0:1 0:1 0";
    private final Application ctx = RuntimeEnvironment.getApplication();
    private final AppWidgetManager awm = AppWidgetManager.getInstance(ctx);

    @Implements(AppWidgetManager.class)
    public static class Host extends ShadowAppWidgetManager {
        /**
         * Holds, per widget id, the view id from the last data-changed notice; it belongs to the
         * shadow of awm and is read through Shadow.extract.
         */
        final Map<Integer, Integer> changed = new HashMap<>();

        @Implementation
        protected void partiallyUpdateAppWidget(int id, RemoteViews views) {
            // Ids with no shown view are skipped; otherwise the partial update is applied onto the
            // existing view, so menu() sees the change.
            if (getViewFor(id) != null) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int id, int viewId) {
            // Records the notice without reloading any list.
            changed.put(id, viewId);
        }
    }

    @Implements(RemoteViewsAdapter.class)
    public static class Unbound {
    }

    // Saves the widget with the refresh flag off so no fetch starts, turns colorized posts on,
    // removes old posts and binds the id to the provider so updates are shown.
    private WidgetVO widget(int id, String subreddits) {
        WidgetVO w = new WidgetVO();
        w.setWidgetID(id);
        w.setSubreddits(subreddits);
        w.setGotoReddit(false);
        w.setColorizedPosts(true);
        WWApp.saveWidget(w);
        WWApp.deletePostsForWidget(id);
        shadowOf(awm).bindAppWidgetId(id, new ComponentName(ctx, WWAppWidgetProvider.class));
        return w;
    }

    private View shown(int id) {
        // onUpdate pushes the views, and the shadow returns them inflated.
        new WWAppWidgetProvider().onUpdate(ctx, awm, new int[]{id});
        return shadowOf(awm).getViewFor(id);
    }

    private void send(int id, String action) {
        new WWAppWidgetProvider().onReceive(ctx, IntentFactory.actionIntent(ctx, id, WWAppWidgetProvider.class,
                "com.cyrivik.wolfwidget.ACTION_" + action));
    }

    private String menu(int id) {
        View v = shadowOf(awm).getViewFor(id);
        ViewFlipper r = v.findViewById(R.id.widget_refresh_flipper), c = v.findViewById(R.id.widget_config_flipper);
        return v.findViewById(R.id.widget_open_menu_button).getVisibility() + " " + r.getVisibility() + ":"
                + r.getDisplayedChild() + " " + c.getVisibility() + ":" + c.getDisplayedChild() + " "
                + v.findViewById(R.id.widget_close_menu_button).getVisibility();
    }

    private static RedditPostVO post(int id, String sub, int score) throws Exception {
        // The permalink reuses the score, e.g. score 7 in "pics" gives "/r/pics/comments/7/", so
        // the score also identifies the post in its URL.
        return new RedditPostVO(id, new JSONObject().put("title", "T" + score).put("score", score)
                .put("num_comments", 23456).put("domain", "i.redd.it").put("subreddit", sub)
                .put("permalink", "/r/" + sub + "/comments/" + score + "/"));
    }

    private RemoteViewsFactory factory(int id) {
        RemoteViewsFactory f = Robolectric.buildService(WWRemoteViewsService.class).create().get()
                .onGetViewFactory(IntentFactory.widgetIntent(ctx, id, WWRemoteViewsService.class));
        // Loads the stored posts; without this call, getCount would run before any data is loaded.
        f.onDataSetChanged();
        return f;
    }

    private List<View> rows(int id) {
        RemoteViewsFactory f = factory(id);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < f.getCount(); i++) {
            RemoteViews rv = f.getViewAt(i);
            // Marks the row as a collection item, as the list host would, so that fill-in click
            // intents set on it take effect when applied.
            rv.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            rows.add(rv.apply(ctx, new FrameLayout(ctx)));
        }
        return rows;
    }

    private static String text(View row, int res) {
        return ((TextView) row.findViewById(res)).getText().toString();
    }

    private static int color(View row, int res) {
        return ((TextView) row.findViewById(res)).getCurrentTextColor();
    }

    /** Show: an update shows the title, the closed menu and the widget's own list; unknown ids get none. */
    @Test
    public void updateShowsStoredWidget() {
        widget(4101, "pics");
        WWApp.deleteWidget(4102);
        shadowOf(awm).bindAppWidgetId(4102, new ComponentName(ctx, WWAppWidgetProvider.class));
        // 4102 is bound but has no stored widget, so the update must skip it.
        new WWAppWidgetProvider().onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{4101, 4102}));
        View v = shadowOf(awm).getViewFor(4101);
        assertEquals("r/pics", text(v, R.id.widget_title_text));
        assertEquals(CLOSED, menu(4101));
        // Reaches the private mRemoteAdapter field of the ListView to see which service intent the
        // list was bound to.
        Intent list = ReflectionHelpers.<RemoteViewsAdapter>getField(v.findViewById(R.id.widget_list), "mRemoteAdapter")
                .getRemoteViewsServiceIntent();
        assertEquals(WWRemoteViewsService.class.getName(), list.getComponent().getClassName());
        // The data string carries the widget id, so the intents of two widgets differ under
        // Intent.filterEquals, which ignores extras.
        assertEquals("content:4101", list.getDataString());
        assertNull(shadowOf(awm).getViewFor(4102));
    }

    /** Menu: open shows refresh and settings, close turns it back. */
    @Test
    public void menuOpensAndCloses() {
        widget(4201, "pics");
        shown(4201);
        send(4201, "OPEN_MENU");
        assertEquals(OPEN, menu(4201));
        send(4201, "CLOSE_MENU");
        assertEquals(CLOSED, menu(4201));
    }

    /** Manual refresh: the flag is saved, the menu closes and the list reloads. */
    @Test
    public void manualRefreshReloadsList() {
        widget(4301, "pics");
        shown(4301);
        send(4301, "OPEN_MENU");
        send(4301, "MANUAL_REFRESH");
        assertTrue(WWApp.getWidget(4301).isGotoReddit());
        assertEquals(CLOSED, menu(4301));
        // The reload notice for this widget names the list view.
        assertEquals(R.id.widget_list, (int) ((Host) Shadow.extract(awm)).changed.get(4301));
    }

    /** Settings button: the editor starts for this widget. */
    @Test
    public void settingsStartsEditor() {
        widget(4401, "pics");
        send(4401, "SETTINGS");
        Intent started = shadowOf(ctx).getNextStartedActivity();
        assertEquals(WWEditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4401, started.getIntExtra(EXTRA_APPWIDGET_ID, 0));
    }

    /** Post click: a row's click through the list template opens the post in the browser. */
    @Test
    public void postClickOpensPermalink() throws Exception {
        widget(4501, "pics");
        WWApp.savePosts(Arrays.asList(post(4501, "pics", 7)));
        ListView list = shown(4501).findViewById(R.id.widget_list);
        View row = rows(4501).get(0);
        // Sets the row's private parent field so the click handler can find the list and its click
        // template.
        ReflectionHelpers.setField(row, "mParent", list);
        // Calls the listener directly, with row 0 at position 0.
        list.getOnItemClickListener().onItemClick(list, row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(ctx).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The permalink is appended to the reddit web address.
        assertEquals("https://www.reddit.com/r/pics/comments/7/", started.getDataString());
    }

    /** Rows: one row per stored post with its texts and thumbnail; a refresh clears and fetches them. */
    @Test
    public void rowsShowPostsAndRefreshFetches() throws Exception {
        widget(4601, "pics");
        RedditPostVO withImage = post(4601, "pics", 12345);
        // A non-empty bitmap makes the image visible; the second post has none.
        withImage.setBitmap(new byte[]{1});
        WWApp.savePosts(Arrays.asList(withImage, post(4601, "reddit front page", 5)));
        List<View> rows = rows(4601);
        assertEquals(2, rows.size());
        View row = rows.get(0);
        // Counts are shown with grouping separators, e.g. 12345 becomes "12,345".
        assertEquals("T12345 12,345 23,456 i.redd.it r/pics", text(row, R.id.title) + " " + text(row, R.id.voteCount)
                + " " + text(row, R.id.numComments) + " " + text(row, R.id.domain) + " " + text(row, R.id.subreddit));
        assertEquals(VISIBLE, row.findViewById(R.id.bmpImage).getVisibility());
        assertEquals("reddit front page", text(rows.get(1), R.id.subreddit));
        factory(4601).getViewAt(1).reapply(ctx, row);
        // Reapplying a row without an image onto a row with one hides the image, so each row sets
        // GONE explicitly instead of relying on the layout default.
        assertEquals(GONE, row.findViewById(R.id.bmpImage).getVisibility());

        ConfigurationVO config = WWApp.getConfiguration();
        config.setAccessToken(null);
        config.setRefreshToken(null);
        WWApp.saveConfiguration(config);
        RedditStandIn standIn = RedditStandIn.start();
        // Both reddit base addresses point at the local server until the finally block clears
        // them.
        System.setProperty("reddit.www", standIn.url());
        System.setProperty("reddit.oauth", standIn.url());
        try {
            WidgetVO w = WWApp.getWidget(4601);
            w.setGotoReddit(true);
            WWApp.saveWidget(w);
            // With the refresh flag set, loading clears the rows and starts a fetch, so the count
            // is 0 at once.
            assertEquals(0, factory(4601).getCount());
            // Polls up to 100 times at 100 ms each, about ten seconds, draining the main looper
            // every round, until the fetch clears the flag.
            for (int i = 0; i < 100 && WWApp.getWidget(4601).isGotoReddit(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            assertFalse(WWApp.getWidget(4601).isGotoReddit());
            // The fetch stores the three posts served by RedditStandIn.
            assertEquals(3, WWApp.getPostsForWidget(4601).size());
        } finally {
            standIn.stop();
            System.clearProperty("reddit.www");
            System.clearProperty("reddit.oauth");
        }
    }

    /** Remove: deleting a widget removes it and its posts only. */
    @Test
    public void deleteRemovesOnlyThatWidget() throws Exception {
        widget(4701, "pics");
        widget(4702, "aww");
        WWApp.savePosts(Arrays.asList(post(4701, "pics", 1), post(4702, "aww", 2)));
        // The deleted broadcast carries a single id, 4701.
        new WWAppWidgetProvider().onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(EXTRA_APPWIDGET_ID, 4701));
        assertNull(WWApp.getWidget(4701));
        assertEquals(0, WWApp.getPostsForWidget(4701).size());
        assertEquals(0, factory(4701).getCount());
        assertEquals("aww", WWApp.getWidget(4702).getSubreddits());
        assertEquals(1, WWApp.getPostsForWidget(4702).size());
    }

    /** Rule: score tiers colour title and score from 20000 up, only with colorized posts. */
    @Test
    public void scoreTiersAtTheirEdges() throws Exception {
        WidgetVO w = widget(4801, "pics");
        // 19999 is just below the first tier and 20000 is its lower edge; 40000 and 80000 hit
        // tiers 2 and 4.
        WWApp.savePosts(Arrays.asList(post(4801, "pics", 19999), post(4801, "pics", 20000),
                post(4801, "pics", 40000), post(4801, "pics", 80000)));
        int[] expected = {w.getResColorPostTitle(), ctx.getColor(R.color.scoreTier1),
                ctx.getColor(R.color.scoreTier2), ctx.getColor(R.color.scoreTier4)};
        List<View> rows = rows(4801);
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], color(rows.get(i), R.id.title));
            // Below the tiers the score uses the secondary colour; in a tier it takes the same
            // colour as the title.
            assertEquals(i == 0 ? w.getResColorPostSecondary() : expected[i], color(rows.get(i), R.id.voteCount));
        }
        w.setColorizedPosts(false);
        WWApp.saveWidget(w);
        // With colorized posts off, even the 80000 post uses the plain title colour.
        assertEquals((int) w.getResColorPostTitle(), color(rows(4801).get(3), R.id.title));
    }

    /** Rule: the display title is the title, else "r/" + subreddits, the front page as is. */
    @Test
    public void displayTitle() {
        WidgetVO w = new WidgetVO();
        // With no subreddits and no title, the front-page name is returned as is.
        assertEquals("reddit front page", w.getDisplayTitle());
        w.setSubreddits("pics+aww");
        assertEquals("r/pics+aww", w.getDisplayTitle());
        w.setTitle("Mine");
        assertEquals("Mine", w.getDisplayTitle());
    }
}
