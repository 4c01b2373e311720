/*
 * Robolectric tests for reddit login, logout and post fetching against RedditStandIn's local
 * server, plus rules for listing URLs and SubredditUtils. Each test starts a fresh server, points
 * reddit.www and reddit.oauth at it and clears the stored tokens and subreddits; tearDown stops
 * the server and removes the properties. WidgetTest.Host stands in for AppWidgetManager and
 * records widget updates. A fetch's execute returns before its request completes, so await polls a
 * condition while idling the main looper. Two tests use their own HttpServer, one to hold a
 * response open and one to record request paths.
 */
package com.cyrivik.wolfwidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.cyrivik.wolfwidget.helpers.IntentFactory;
import com.cyrivik.wolfwidget.helpers.SubredditUtils;
import com.cyrivik.wolfwidget.model.ConfigurationVO;
import com.cyrivik.wolfwidget.model.RedditPostVO;
import com.cyrivik.wolfwidget.model.Subreddit;
import com.cyrivik.wolfwidget.model.WidgetVO;
import com.cyrivik.wolfwidget.stubs.RedditStandIn;
import com.cyrivik.wolfwidget.update.RedditFetchAction;
import com.cyrivik.wolfwidget.update.TokenRefreshAction;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Login, logout and fetching posts from reddit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.Host.class)
public class RedditJobsTest {
    /**
     * Nothing listens on loopback port 1, so connections are refused; it makes one host or both
     * unreachable.
     */
    private static final String DEAD = "http://127.0.0.1:1";
    private RedditStandIn s;

    @Before
    public void setUp() {
        EventBus.getDefault().removeAllStickyEvents();
        s = RedditStandIn.start();
        point(s.url(), s.url());
        // Stored configuration outlives a test, so each one starts logged out with no subreddits.
        config(null, null, null);
    }

    @After
    public void tearDown() {
        s.stop();
        System.clearProperty("reddit.www");
        System.clearProperty("reddit.oauth");
    }

    private static void point(String www, String oauth) {
        System.setProperty("reddit.www", www);
        System.setProperty("reddit.oauth", oauth);
    }

    /**
     * Null arguments clear each field, so config(null, null, null) is the logged-out state.
     */
    private static void config(String access, String refresh, String subs) {
        ConfigurationVO c = WWApp.getConfiguration();
        c.setAccessToken(access);
        c.setRefreshToken(refresh);
        c.setSubreddits(subs);
        WWApp.saveConfiguration(c);
    }

    /**
     * Also deletes any saved posts for the id, so post counts start at zero. Returns the id so
     * calls can be nested.
     */
    private static int widget(int id, String subs, String sort) {
        WidgetVO w = new WidgetVO();
        w.setWidgetID(id);
        w.setSubreddits(subs);
        w.setSortOrder(sort);
        WWApp.saveWidget(w);
        WWApp.deletePostsForWidget(id);
        return id;
    }

    /**
     * Up to 200 rounds of 50 ms, about 10 s, idling the main looper each round so posted callbacks
     * run; the final assert fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Hands the activity's WebViewClient a redirect carrying the fixed state string and the given
     * code, as if the page had loaded, then waits for the activity to finish itself.
     */
    private static Activity authorize(Intent intent, String code) throws InterruptedException {
        Activity a = Robolectric.buildActivity(WWAuthorizationActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageStarted(web,
                "https://localhost:8080/ww?state=wolfwidgetrequeststate&code=" + code, null);
        await(a::isFinishing);
        return a;
    }

    /**
     * Returns the preference so the caller can check its summary after the click.
     */
    private static Preference login(WWConfigureActivity launcher) {
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) launcher.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        Preference login = f.findPreference("LOGIN");
        f.onPreferenceTreeClick(login);
        return login;
    }

    /**
     * A failed fetch shows exactly this text in the widget's updated-text view; v is null until
     * the manager holds views for the id.
     */
    private static boolean showsError(int id) {
        View v = shadowOf(AppWidgetManager.getInstance(WWApp.getContext())).getViewFor(id);
        return v != null && "Error : Could not connect to Reddit.".equals(
                ((TextView) v.findViewById(R.id.widget_updated_text)).getText().toString());
    }

    private static void fetchFails(int id) throws InterruptedException {
        Context ctx = WWApp.getContext();
        // Binds the id to WWAppWidgetProvider, so the manager keeps views for it that showsError
        // can read.
        shadowOf(AppWidgetManager.getInstance(ctx)).bindAppWidgetId(id, new ComponentName(ctx, WWAppWidgetProvider.class));
        new TokenRefreshAction(widget(id, "pics", "sort_new")).execute();
        await(() -> showsError(id));
    }

    /** Login: LOGIN exchanges the code for tokens and subreddits; a refused code leaves nothing. */
    @Test
    public void loginStoresTokensAndSubreddits() throws Exception {
        WWConfigureActivity launcher = Robolectric.setupActivity(WWConfigureActivity.class);
        Preference login = login(launcher);
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        // The request code the launcher uses for authorization.
        assertEquals(2001, started.requestCode);
        Activity auth = authorize(started.intent, "test-code");
        ConfigurationVO c = WWApp.getConfiguration();
        assertNotNull(c.getAccessToken());
        assertNotNull(c.getRefreshToken());
        // The server's subreddits, joined with '+'.
        assertEquals("pics+aww", c.getSubreddits());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        // Robolectric does not pass the finished activity's result back, so it is delivered to the
        // launcher by hand.
        shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Authorization succeeded !", ShadowToast.getTextOfLatestToast());
        assertEquals("Logged in (Click to logout)", login.getSummary());

        // Same intent with a code the server refuses: the tokens and subreddits from the login
        // above are gone afterwards.
        Activity refused = authorize(started.intent, "unknown-code");
        c = WWApp.getConfiguration();
        assertNull(c.getAccessToken());
        assertNull(c.getRefreshToken());
        assertNull(c.getSubreddits());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());

        // Both hosts unreachable: the activity cancels and its toast starts with "e:".
        point(DEAD, DEAD);
        Activity offline = authorize(started.intent, "test-code");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(offline).getResultCode());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("e:"));
    }

    /** Logout: LOGIN while logged in clears both tokens and the subreddits. */
    @Test
    public void logoutClearsTokensAndSubreddits() {
        config("access", "refresh", "pics");
        WWConfigureActivity launcher = Robolectric.setupActivity(WWConfigureActivity.class);
        // Already logged in, so the click logs out and starts no activity.
        login(launcher);
        ConfigurationVO c = WWApp.getConfiguration();
        assertNull(c.getAccessToken());
        assertNull(c.getRefreshToken());
        assertNull(c.getSubreddits());
        assertNull(shadowOf(launcher).getNextStartedActivityForResult());
    }

    /** Fetch: the refresh token gives a new access token, then the widget's posts are saved. */
    @Test
    public void fetchRefreshesTokenAndSavesPosts() throws Exception {
        // Logs in first so a refresh token exists, and keeps the current access token to compare
        // after the refresh.
        authorize(IntentFactory.authorizationIntent(), "test-code");
        String old = WWApp.getConfiguration().getAccessToken();
        int id = widget(3101, "pics+aww", "sort_top");
        new TokenRefreshAction(id).execute();
        WidgetTest.Host host = Shadow.extract(AppWidgetManager.getInstance(WWApp.getContext()));
        // host.changed maps a widget id to the view id reported as changed; waiting on it follows
        // the background fetch to its end.
        await(() -> host.changed.containsKey(id));
        // The list view is what the finished fetch reports as changed.
        assertEquals(R.id.widget_list, (int) host.changed.get(id));
        // isGotoReddit false marks the fetch as finished.
        assertFalse(WWApp.getWidget(id).isGotoReddit());
        String access = WWApp.getConfiguration().getAccessToken();
        assertTrue(access != null && !access.equals(old));
        List<String> ids = new ArrayList<>();
        int thumbs = 0;
        for (RedditPostVO p : WWApp.getPostsForWidget(id)) {
            ids.add(p.getId());
            if (SubredditUtils.isUrl(p.getThumbnail())) {
                // & binds tighter than |, so the expected pixel is opaque black OR the low 24 bits
                // of the post id's hashCode. For post "a1b2c3" that is 0xFF000000 |
                // ("a1b2c3".hashCode() & 0xFFFFFF), checked at pixel (5, 5) of its decoded bitmap.
                assertEquals(0xFF000000 | p.getId().hashCode() & 0xFFFFFF, BitmapFactory
                        .decodeByteArray(p.getBitmap(), 0, p.getBitmap().length).getPixel(5, 5));
                thumbs++;
            }
        }
        // Six posts from pics and aww, in the order the fetch saved them.
        assertEquals(Arrays.asList("a1b2c3", "p1a2b3", "a4d5e6", "p4c5d6", "a7f8g9", "p7e8f9"), ids);
        // Four of the six have URL thumbnails; the other two skip the pixel check.
        assertEquals(4, thumbs);
    }

    /** Fetch: without tokens the public listing is used; a failed or refused answer shows the error. */
    @Test
    public void fetchUsesPublicListingAndShowsErrors() throws Exception {
        // The oauth host is dead, yet with no tokens stored the fetch reaches www and saves 3
        // posts, so the public listing was used.
        point(s.url(), DEAD);
        int id = widget(3201, "aww", "sort_new");
        new TokenRefreshAction(id).execute();
        await(() -> !WWApp.getWidget(id).isGotoReddit());
        assertEquals(3, WWApp.getPostsForWidget(id).size());

        point(DEAD, DEAD);
        // Both hosts dead: widget 3202 shows the connection error.
        fetchFails(3202);
        point(s.url(), s.url());
        // A refresh token the server never issued: the refresh is refused, and widget 3203 shows
        // the same error.
        config(null, "never-issued", null);
        fetchFails(3203);
    }

    /** Fetch: settings saved while the listing loads are kept when the refresh flag is cleared. */
    @Test
    public void fetchKeepsSettingsSavedMeanwhile() throws Exception {
        // asked counts down when the request reaches the server; edited counts down when the test
        // has saved its edit. The handler waits on edited, so the edit lands while the fetch is
        // still open.
        CountDownLatch asked = new CountDownLatch(1), edited = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", x -> {
            asked.countDown();
            try {
                // The 10 s limit keeps a failing test from hanging the server thread.
                edited.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // An empty listing, so the fetch saves no posts.
            byte[] b = "{\"data\":{\"children\":[]}}".getBytes();
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        slow.start();
        point("http://127.0.0.1:" + slow.getAddress().getPort(), DEAD);
        try {
            int id = widget(3401, "aww", "sort_new");
            // No tokens are stored and oauth is dead, so the listing request goes to the slow
            // server.
            new RedditFetchAction(id).execute();
            assertTrue(asked.await(10, TimeUnit.SECONDS));
            WidgetVO w = WWApp.getWidget(id);
            w.setTitle("Edited");
            WWApp.saveWidget(w);
            edited.countDown();
            await(() -> !WWApp.getWidget(id).isGotoReddit());
            // The fetch's final save must keep the title saved while it waited.
            assertEquals("Edited", WWApp.getWidget(id).getTitle());
        } finally {
            slow.stop(0);
        }
    }

    /** Rule: the listing URL for the front page and for "a+b" under each sort order. */
    @Test
    public void listingUrlFollowsSubredditsAndSort() throws Exception {
        BlockingQueue<String> urls = new LinkedBlockingQueue<>();
        HttpServer rec = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        rec.createContext("/", x -> {
            // Records only the path and query of each request.
            urls.add(x.getRequestURI().toString());
            byte[] b = "{\"data\":{\"children\":[]}}".getBytes();
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        rec.start();
        point("http://127.0.0.1:" + rec.getAddress().getPort(), DEAD);
        String[][] sorts = {{"sort_whats_hot", "/hot.json?limit=25"}, {"sort_new", "/new.json?limit=25"},
                {"sort_rising", "/rising.json?limit=25"}, {"sort_controversial", "/controversial.json?t=all&limit=25"},
                {"sort_top", "/top.json?t=all&limit=25"}};
        try {
            int id = 3300;
            for (String[] sort : sorts) {
                // Ten fresh widget ids from 3301 to 3310. "reddit front page" gives the bare sort
                // path, for example "/top.json?t=all&limit=25", and "a+b" gives the same path
                // after "/r/a+b".
                new RedditFetchAction(widget(++id, "reddit front page", sort[0])).execute();
                // poll returns null after 10 s, so a missing request fails the comparison instead
                // of hanging.
                assertEquals(sort[1], urls.poll(10, TimeUnit.SECONDS));
                new RedditFetchAction(widget(++id, "a+b", sort[0])).execute();
                assertEquals("/r/a+b" + sort[1], urls.poll(10, TimeUnit.SECONDS));
            }
        } finally {
            rec.stop(0);
        }
    }

    /** Rule: SubredditUtils parses, lists and joins subreddit names. */
    @Test
    public void subredditUtilsParseAndJoin() throws Exception {
        // Null, or any list that contains "reddit front page", collapses to the front page alone;
        // other names get the "/r/" prefix.
        assertEquals("[reddit front page]", Arrays.toString(SubredditUtils.parseSubreddits(null)));
        assertEquals("[/r/a, /r/b]", Arrays.toString(SubredditUtils.parseSubreddits("a+b")));
        assertEquals("[reddit front page]", Arrays.toString(SubredditUtils.parseSubreddits("reddit front page+x")));
        List<String> all = SubredditUtils.subredditList(null);
        // Null gives a list of 38 names, from AdviceAnimals to worldnews.
        assertEquals(38, all.size());
        assertEquals("AdviceAnimals", all.get(0));
        assertEquals("worldnews", all.get(37));
        // The given names come back in code-point order, where uppercase sorts before lowercase,
        // with "popular" last in this case.
        assertEquals(Arrays.asList("Z", "b", "popular"), SubredditUtils.subredditList("b+Z"));
        assertEquals("pics+aww", SubredditUtils.joinDisplayNames(new JSONArray(
                "[{\"data\":{\"display_name\":\"pics\"}},{\"data\":{\"display_name\":\"aww\"}}]")));
        // One child without display_name makes the whole join null, while an empty array gives the
        // empty string.
        assertNull(SubredditUtils.joinDisplayNames(new JSONArray("[{\"data\":{}}]")));
        assertEquals("", SubredditUtils.joinDisplayNames(new JSONArray()));
        // The joined string keeps the set's order: b before a.
        assertEquals("b+a", SubredditUtils.joinSubreddits(new LinkedHashSet<>(
                Arrays.asList(new Subreddit("b"), new Subreddit("a")))));
        assertEquals(12, SubredditUtils.parseIntOrZero("12"));
        // Null, non-numeric and out-of-range input each give 0; 99999999999 exceeds
        // Integer.MAX_VALUE, 2147483647.
        assertEquals(0, SubredditUtils.parseIntOrZero(null) + SubredditUtils.parseIntOrZero("abc")
                + SubredditUtils.parseIntOrZero("99999999999"));
    }
}
