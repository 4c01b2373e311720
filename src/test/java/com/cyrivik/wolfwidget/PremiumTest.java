/*
 * Robolectric tests of premium status from StoreStandIn. A store that owns nothing leaves the user
 * free. A purchase the store refuses shows an error toast. An item marked owned is restored by the
 * purchase click and later found again at launch. Status is read from the sticky PremiumEvent on
 * the default EventBus, so sticky events are cleared before each test and the store is reset after
 * it.
 */
package com.cyrivik.wolfwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import com.android.vending.billing.StoreStandIn;
import com.cyrivik.wolfwidget.events.PremiumEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Premium status from the store. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * Keys of the edit-screen rows that are shown only with premium.
     */
    private static final String[] ROWS = {"THEME_CUSTOMIZE", "COLORIZED_POSTS", "BIGGER_THUMBNAILS"};

    @Before
    public void clearEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void resetStore() {
        StoreStandIn.reset();
    }

    /**
     * Idles the main looper first, so fragment work started during setup is done before
     * R.id.container is looked up.
     */
    private static PreferenceFragmentCompat screen(BaseActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static PreferenceFragmentCompat launcher() {
        return screen(Robolectric.setupActivity(WWConfigureActivity.class));
    }

    private static boolean premium() {
        // Needs a sticky PremiumEvent, so the tests call it only after launcher() has run.
        return EventBus.getDefault().getStickyEvent(PremiumEvent.class).getEnabled();
    }

    private static void assertEditRows(int widgetId, boolean visible) {
        // "appWidgetId" is the value of AppWidgetManager.EXTRA_APPWIDGET_ID.
        Intent intent = new Intent().putExtra("appWidgetId", widgetId);
        PreferenceFragmentCompat edit = screen(Robolectric.buildActivity(WWEditActivity.class, intent).setup().get());
        for (String key : ROWS) {
            assertEquals(key, visible, edit.findPreference(key).isVisible());
        }
    }

    /** Free: no premium owned, PREMIUM row offered, premium rows hidden. */
    @Test
    public void freeUserSeesPremiumOfferAndNoPremiumRows() {
        PreferenceFragmentCompat main = launcher();
        assertFalse(premium());
        assertNotNull(main.findPreference("PREMIUM"));
        assertEditRows(6001, false);
    }

    /** Purchase refused: the store's refusal is shown and premium stays off. */
    @Test
    public void refusedPurchaseShowsErrorAndStaysFree() {
        PreferenceFragmentCompat main = launcher();
        main.onPreferenceTreeClick(main.findPreference("PREMIUM"));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the toast's prefix is checked; the rest carries the store's response.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error : ("));
        assertFalse(premium());
        // Premium stays off, so the PREMIUM row is still offered.
        assertNotNull(main.findPreference("PREMIUM"));
    }

    /** Owned: buying an owned item restores premium; the inventory then finds it and unlocks everything. */
    @Test
    public void ownedPremiumIsRestoredAndUnlocks() {
        PreferenceFragmentCompat free = launcher();
        // Marked after launcher() has idled the looper, so premium is first found through the
        // PREMIUM click below.
        StoreStandIn.markOwned("com.cyrivik.wolfwidget.premium");
        free.onPreferenceTreeClick(free.findPreference("PREMIUM"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Purchase restored. Enjoy !", ShadowToast.getTextOfLatestToast());
        assertTrue(premium());
        // With premium on, the PREMIUM row is removed from the same screen.
        assertNull(free.findPreference("PREMIUM"));

        // Clearing the sticky event makes the second launch work out premium again from the store
        // instead of reusing the first result.
        EventBus.getDefault().removeAllStickyEvents();
        PreferenceFragmentCompat main = launcher();
        assertTrue(premium());
        main.onPreferenceTreeClick(main.findPreference("ABOUT"));
        shadowOf(Looper.getMainLooper()).idle();
        // The ABOUT dialog names the version type in this view.
        TextView type = ShadowDialog.getLatestDialog().findViewById(R.id.version_type_text);
        assertEquals("Premium", type.getText().toString());
        // A different widget id from the free test, 6002 against 6001.
        assertEditRows(6002, true);
    }
}
