/*
 * Drives the launcher activity and the per-widget edit activity under Robolectric by clicking
 * preferences, dialog buttons, chips and toolbar controls, then checks summaries, started intents
 * and what WWApp stores. The helpers chain together: widget() clears stored state for an id,
 * launcher() and edit() build an activity and drain the main looper, click() and press() act and
 * idle again, and save() presses the save button and reads the stored WidgetVO back. The Host
 * shadow keeps every RemoteViews handed to updateAppWidget in a static map keyed by widget id, so
 * a test can check the layout pushed after saving. Sticky EventBus events are cleared before every
 * test so none carries over.
 */
package com.cyrivik.wolfwidget;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.android.vending.billing.StoreStandIn;
import com.cyrivik.wolfwidget.adapters.ChipFilterAdapter;
import com.cyrivik.wolfwidget.dev.chips.ChipGroup;
import com.cyrivik.wolfwidget.fragments.ColorSettingsFragment;
import com.cyrivik.wolfwidget.fragments.MainSettingsFragment;
import com.cyrivik.wolfwidget.fragments.SettingsFragment;
import com.cyrivik.wolfwidget.model.Subreddit;
import com.cyrivik.wolfwidget.model.WidgetVO;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The launcher and widget settings screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsScreensTest.Host.class)
public class SettingsScreensTest {

    /** Widget host that keeps pushed views: Robolectric's own skips onDataSetChanged before getCount. */
    @Implements(AppWidgetManager.class)
    public static class Host extends ShadowAppWidgetManager {
        /**
         * Static, so it is shared by all tests in the class and its entries outlive each test;
         * every test uses its own widget id, and the last update for an id wins.
         */
        static final Map<Integer, RemoteViews> views = new HashMap<>();

        @Implementation
        protected void updateAppWidget(int id, RemoteViews v) {
            // Stores the views without applying or inflating them;
            // saveButtonStoresWidgetAndAnswersOk reads the layout id back from here.
            views.put(id, v);
        }
    }

    @Before
    public void clearSticky() {
        // A sticky event keeps being delivered to every new subscriber, so one left behind by an
        // earlier test's activity would reach the activities built here.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as fragment transactions, dialog shows
        // and posted clicks, so the state asserted afterwards has settled; every helper that acts
        // calls this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WidgetVO widget(int id) {
        // Deletes whatever an earlier test stored under this id; the returned WidgetVO is not
        // stored until the caller passes it to WWApp.saveWidget.
        WWApp.deleteWidget(id);
        WidgetVO w = new WidgetVO();
        w.setWidgetID(id);
        return w;
    }

    private static WWConfigureActivity launcher() {
        WWConfigureActivity a = Robolectric.setupActivity(WWConfigureActivity.class);
        idle();
        return a;
    }

    private static WWEditActivity edit(int id) {
        // "appWidgetId" is the value of AppWidgetManager.EXTRA_APPWIDGET_ID, the key the edit
        // activity reads its widget id from.
        WWEditActivity a = Robolectric.buildActivity(WWEditActivity.class,
                new Intent().putExtra("appWidgetId", id)).setup().get();
        idle();
        return a;
    }

    private static PreferenceFragmentCompat screen(AppCompatActivity a) {
        // Returns whichever preference fragment is in R.id.container at the moment; it changes
        // when the edit screen moves into the colour or main settings, and tests detect this with
        // instanceof.
        return (PreferenceFragmentCompat) a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static Preference click(AppCompatActivity a, String key) {
        // A key that is not on the current screen gives null here, and the click then fails the
        // test with a NullPointerException.
        Preference p = screen(a).findPreference(key);
        p.performClick();
        idle();
        return p;
    }

    private static AlertDialog dialog() {
        // Returns the most recently shown dialog, so once a nested dialog opens this returns the
        // nested one; tests keep a reference to the outer dialog before that happens.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    private static WidgetVO save(WWEditActivity a, int id) {
        // R.id.fab is the save button; the stored widget is read back from WWApp, so this returns
        // null if nothing was saved.
        a.findViewById(R.id.fab).performClick();
        idle();
        return WWApp.getWidget(id);
    }

    private static void back(AppCompatActivity a) {
        // The navigation (back) arrow is an ImageButton child of the toolbar, and every
        // ImageButton found there is clicked.
        ViewGroup bar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        idle();
    }

    private static String chips(ViewGroup group) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Joins the text of each chip with commas, e.g. chips "/r/aww" and "/r/pics" give
            // "/r/aww,/r/pics"; every child must contain R.id.chip_text.
            b.append(i > 0 ? "," : "").append(((TextView) group.getChildAt(i).findViewById(R.id.chip_text)).getText());
        }
        return b.toString();
    }

    private static String viewed(Activity a) {
        // Takes the next started intent off the queue, so two calls in a row read two links in the
        // order they were opened.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    /** Launcher screen opens with its four rows. */
    @Test
    public void launcherShowsFourRowsWithIcons() {
        PreferenceScreen s = screen(launcher()).getPreferenceScreen();
        String[] keys = {"LOGIN", "PRIVACY_POLICY", "GIVE_5_STARS", "ABOUT"};
        for (int i = 0; i < keys.length; i++) {
            // Checks both the order of the rows and that each one has an icon.
            assertEquals(keys[i], s.getPreference(i).getKey());
            assertNotNull(s.getPreference(i).getIcon());
        }
    }

    /** About dialog shows the version and "free (limited)"; CONTACT DEVELOPER starts the mail chooser. */
    @Test
    public void aboutDialogShowsVersionAndSendsFeedback() {
        WWConfigureActivity a = launcher();
        click(a, "ABOUT");
        AlertDialog d = dialog();
        assertEquals("1.0", ((TextView) d.findViewById(R.id.version_text)).getText().toString());
        assertEquals("free (limited)", ((TextView) d.findViewById(R.id.version_type_text)).getText().toString());
        // The neutral button is CONTACT DEVELOPER; it starts a chooser that wraps a SEND intent.
        press(d, BUTTON_NEUTRAL);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /** Privacy and rate links open their URLs. */
    @Test
    public void privacyAndRateOpenLinks() {
        WWConfigureActivity a = launcher();
        click(a, "PRIVACY_POLICY");
        assertEquals("https://policy.example/privacy", viewed(a));
        click(a, "GIVE_5_STARS");
        assertEquals("https://play.google.com/store/apps/details?id=com.cyrivik.wolfwidget", viewed(a));
    }

    /** Edit screen refuses a missing id. */
    @Test
    public void editWithoutIdToastsAndFinishes() {
        // Only create() runs: with no widget id extra the activity shows a toast and finishes
        // itself at once.
        WWEditActivity a = Robolectric.buildActivity(WWEditActivity.class).create().get();
        assertTrue(a.isFinishing());
        assertEquals("Error : Invalid Widget ID", ShadowToast.getTextOfLatestToast());
    }

    /** Subreddit selection saved as "a+b". */
    @Test
    public void subredditDialogEditsChipsAndSaves() {
        WidgetVO w = widget(504);
        w.setSubreddits("aww");
        WWApp.saveWidget(w);
        WWEditActivity a = edit(504);
        click(a, "SUBREDDITS");
        AlertDialog d = dialog();
        // The chip text's grandparent is the chip group, because each text sits inside a chip view
        // whose parent is the group.
        ViewGroup group = (ViewGroup) d.findViewById(R.id.chip_text).getParent().getParent();
        // The neutral button opens a second dialog for adding a subreddit; from here dialog()
        // returns that one.
        press(d, BUTTON_NEUTRAL);
        AlertDialog add = dialog();
        EditText name = add.findViewById(R.id.add_subreddit_edit);
        press(add, BUTTON_POSITIVE);
        assertEquals("Name Required", name.getError().toString());
        // An empty name sets an error on the field and leaves the dialog open, so a second press
        // can retry.
        assertTrue(add.isShowing());
        name.setText("pics");
        press(add, BUTTON_POSITIVE);
        assertEquals("/r/aww,/r/pics", chips(group));
        // The negative button does not close anything here; it opens a picker listing subreddits.
        press(d, BUTTON_NEGATIVE);
        ListView list = dialog().findViewById(R.id.subreddit_list);
        int pos = 0;
        while (!"popular".equals(list.getAdapter().getItem(pos))) pos++;
        // Builds the row view from the adapter and clicks it; choosing "popular" appends a chip.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        assertEquals("/r/aww,/r/pics,/r/popular", chips(group));
        // Clicking a chip removes it, so removing "/r/aww" leaves two chips.
        group.getChildAt(0).performClick();
        assertEquals("/r/pics,/r/popular", chips(group));
        press(d, BUTTON_POSITIVE);
        // The chips are stored without the "/r/" prefix and joined with "+".
        assertEquals("pics+popular", save(a, 504).getSubreddits());
    }

    /** Title set and cleared. */
    @Test
    public void titleDialogSetsAndClearsTitle() {
        widget(505);
        WWEditActivity a = edit(505);
        Preference p = click(a, "WIDGET_TITLE");
        AlertDialog d = dialog();
        EditText text = d.findViewById(android.R.id.edit);
        press(d, BUTTON_POSITIVE);
        assertEquals("Name Required", text.getError().toString());
        text.setText("My News");
        press(d, BUTTON_POSITIVE);
        assertEquals("My News", p.getSummary());
        click(a, "WIDGET_TITLE");
        // The neutral button clears the title, so the summary falls back to the display title
        // "reddit front page" and the saved title is null.
        press(dialog(), BUTTON_NEUTRAL);
        assertEquals("reddit front page", p.getSummary());
        assertNull(save(a, 505).getTitle());
    }

    /** Sort order and theme stored. */
    @Test
    public void sortOrderAndThemeListsStoreChoice() {
        WidgetVO w = widget(506);
        w.setSortOrder("sort_top");
        WWApp.saveWidget(w);
        WWEditActivity a = edit(506);
        Preference sort = click(a, "SORT_ORDER");
        ListView list = dialog().getListView();
        // The stored value "sort_top" maps to row 4 of the list; picking row 1 stores "sort_new"
        // and shows "New".
        assertEquals(4, list.getCheckedItemPosition());
        // No row view is needed; the click goes by position, so row 1 is chosen.
        list.performItemClick(null, 1, 1);
        idle();
        assertEquals("New", sort.getSummary());
        Preference theme = click(a, "THEME");
        dialog().getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("Light", theme.getSummary());
        WidgetVO stored = save(a, 506);
        assertEquals("sort_new", stored.getSortOrder());
        assertEquals("theme_light", stored.getTheme());
    }

    /** Colour chosen and stored (premium). */
    @Test
    public void premiumColorPickerStoresColor() {
        // Marks the premium product as owned so the colour screen opens; the finally block resets
        // this so later tests run without premium.
        StoreStandIn.markOwned("com.cyrivik.wolfwidget.premium");
        try {
            widget(507);
            WWEditActivity a = edit(507);
            assertTrue(click(a, "THEME_CUSTOMIZE").isVisible());
            PreferenceFragmentCompat colors = screen(a);
            assertTrue(colors instanceof ColorSettingsFragment);
            for (String k : new String[]{"COLOR_WIDGET_TITLE", "COLOR_POST_TITLE", "COLOR_POST_SECONDARY",
                    "COLOR_LIST_DIVIDER", "COLOR_BACKGROUND"}) {
                // Every colour summary is "#" followed by eight uppercase hex digits in ARGB
                // order.
                assertTrue(colors.findPreference(k).getSummary().toString().matches("#[0-9A-F]{8}"));
            }
            Preference bg = colors.findPreference("COLOR_BACKGROUND");
            // Parsed as a long because a colour with alpha 0x80 or more is too large for
            // Integer.parseInt; e.g. "FF000000" gives 0xFF000000L, which casts to -16777216.
            int old = (int) Long.parseLong(bg.getSummary().toString().substring(1), 16);
            bg.performClick();
            idle();
            // In the picker's content root, children 1 to 4 are the alpha, red, green and blue
            // seek bars, in the order the argb check below needs, and child 5 confirms.
            ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                    .findViewById(android.R.id.content)).getChildAt(0);
            int[] v = new int[4];
            for (int i = 0; i < 4; i++) {
                SeekBar bar = (SeekBar) root.getChildAt(i + 1);
                v[i] = bar.getProgress();
                // Sets the bars to 0x11, 0x22, 0x33 and 0x44, which should give "#11223344".
                bar.setProgress(0x11 * (i + 1));
            }
            // Uses the values read before the change, proving the bars opened at the stored
            // colour.
            assertEquals(old, Color.argb(v[0], v[1], v[2], v[3]));
            root.getChildAt(5).performClick();
            idle();
            assertEquals("#11223344", bg.getSummary());
            back(a);
            // The back arrow leaves the colour screen for the widget's SettingsFragment.
            assertTrue(screen(a) instanceof SettingsFragment);
            assertEquals(0x11223344, (int) save(a, 507).getResColorBackground());
        } finally {
            StoreStandIn.reset();
        }
    }

    /** Save button answers RESULT_OK with the id; the menu's settings screen returns by its back arrow. */
    @Test
    public void saveButtonStoresWidgetAndAnswersOk() {
        widget(508);
        WWEditActivity a = edit(508);
        // The widget_config menu item swaps in MainSettingsFragment.
        shadowOf(a).clickMenuItem(R.id.widget_config);
        idle();
        assertTrue(screen(a) instanceof MainSettingsFragment);
        back(a);
        assertTrue(screen(a) instanceof SettingsFragment);
        assertNotNull(save(a, 508));
        // Saving pushes the widget_main layout for this id, which the Host shadow recorded.
        assertEquals(R.layout.widget_main, Host.views.get(508).getLayoutId());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result intent carries the widget id; the default 0 would only appear if it were
        // missing.
        assertEquals(508, shadowOf(a).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    /** Rules: front-page fallback and no duplicate chip in ChipFilterAdapter. */
    @Test
    public void chipAdapterFallsBackToFrontPageAndSkipsDuplicates() {
        Context c = RuntimeEnvironment.getApplication();
        ChipGroup group = new ChipGroup(c);
        // Starts with one chip, for "pics".
        ChipFilterAdapter adapter = new ChipFilterAdapter(c, group, "pics");
        // Removing the last chip leaves the single "reddit front page" chip.
        adapter.deselect(new Subreddit("pics"));
        assertEquals("reddit front page", chips(group));
        adapter.select(new Subreddit("aww"));
        // Selecting the same subreddit a second time adds no second chip.
        adapter.select(new Subreddit("aww"));
        assertEquals("/r/aww", chips(group));
    }

    /** Rules: transparent theme falls back to dark without premium; title summary cut at 27 characters. */
    @Test
    public void transparentFallbackAndTitleTruncation() {
        WidgetVO w = widget(509);
        w.setTheme("theme_transparent");
        WWApp.saveWidget(w);
        WWEditActivity a = edit(509);
        // Without premium, a stored "theme_transparent" shows as Dark and is saved as
        // "theme_dark".
        assertEquals("Dark", screen(a).findPreference("THEME").getSummary());
        assertEquals("theme_dark", save(a, 509).getTheme());
        String t26 = "abcdefghijklmnopqrstuvwxyz";
        // A 26-character title is shown as is; the 27-character one is shown in full with "..."
        // added.
        String[][] cases = {{t26, t26}, {t26 + "!", t26 + "!..."}};
        for (int i = 0; i < 2; i++) {
            // Each case uses its own id, 510 or 511.
            w = widget(510 + i);
            w.setTitle(cases[i][0]);
            WWApp.saveWidget(w);
            assertEquals(cases[i][1], screen(edit(510 + i)).findPreference("WIDGET_TITLE").getSummary());
        }
    }
}
