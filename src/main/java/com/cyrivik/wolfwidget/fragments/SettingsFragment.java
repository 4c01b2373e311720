/*
 * Shows and edits one widget's settings, which live in a WidgetVO handed over through setWidget
 * before the fragment is used. Changes to the shared preferences for theme, sort order, colorized
 * posts and bigger thumbnails are copied into that widget and then trigger refreshIfResumed, while
 * updatePreferences rewrites each row's summary and visibility from the widget. A premium flag,
 * delivered by a sticky event, decides which theme entries are offered, whether three extra rows
 * are shown, and whether a transparent theme falls back to dark. The floating action button saves
 * the widget, redraws it and returns RESULT_OK with its id; the toolbar's close icon finishes
 * without saving.
 */
package com.cyrivik.wolfwidget.fragments;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.cyrivik.wolfwidget.BaseActivity;
import com.cyrivik.wolfwidget.R;
import com.cyrivik.wolfwidget.WWApp;
import com.github.clans.fab.FloatingActionButton;
import com.cyrivik.wolfwidget.dev.preferences.ChipPreference;
import com.cyrivik.wolfwidget.dev.preferences.MyListPreference;
import com.cyrivik.wolfwidget.dev.preferences.SubredditSelectionDialog;
import com.cyrivik.wolfwidget.dev.preferences.WidgetTitleDialog;
import com.cyrivik.wolfwidget.enums.SortOrder;
import com.cyrivik.wolfwidget.enums.Theme;
import com.cyrivik.wolfwidget.events.PremiumEvent;
import com.cyrivik.wolfwidget.helpers.WidgetViews;
import com.cyrivik.wolfwidget.model.WidgetVO;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsFragment extends BaseSettingsFragment {


    /**
     * The widget being edited, dereferenced without a null check by the change listener,
     * updatePreferences, the dialogs and finishWithResult, so setWidget must run before any of
     * them.
     */
    private WidgetVO widget;
    /**
     * The activity's shared button, found in onCreateView; onPreferenceTreeClick and
     * onOptionsItemSelected hide it, so they rely on onCreateView having run first.
     */
    private FloatingActionButton fab;


    /**
     * Saves the widget, pushes freshly built RemoteViews to the home screen and ends the activity
     * with RESULT_OK plus EXTRA_APPWIDGET_ID, the result a widget configuration activity must
     * return for the widget to be kept.
     */
    private void finishWithResult() {
        WWApp.saveWidget(widget);
        // The id is stored as a long and narrowed to int, the type AppWidgetManager works with.
        int appWidgetId = (int) widget.getWidgetID();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
        RemoteViews views = WidgetViews.buildWidgetViews(activity, widget, appWidgetId);
        // Marks the list's data as changed so its remote adapter reloads the posts with the new
        // settings, not just the frame drawn by updateAppWidget.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list);
        appWidgetManager.updateAppWidget(appWidgetId, views);
        Intent resultValue = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        activity.setResult(Activity.RESULT_OK, resultValue);
        activity.finish();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pref_main);
        // Without this registration, picks made in the list rows would never reach
        // onSharedPreferenceChanged or the widget.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // get refs to Preference objects to add icons.
        Preference subredditListPref = findPreference("SUBREDDITS");
        // findPreference returns null when a key is missing from pref_main, so every key looked up
        // here must exist in that XML or setIcon throws.
        IconicsDrawable subredditListIcon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_reddit_alien).sizeDp(32).colorRes(R.color.md_grey_400);

        subredditListPref.setIcon(subredditListIcon);

        Preference widgetTitlePref = findPreference("WIDGET_TITLE");
        IconicsDrawable widgetTitleIcon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_heading).sizeDp(32).colorRes(R.color.md_grey_400);

        widgetTitlePref.setIcon(widgetTitleIcon);

        Preference sortOrderPref = findPreference("SORT_ORDER");
        IconicsDrawable sortOrderIcon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_sort_amount_down).sizeDp(32).colorRes(R.color.md_grey_400);

        sortOrderPref.setIcon(sortOrderIcon);

        Preference themePref = findPreference("THEME");
        IconicsDrawable themeIcon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_file_image1).sizeDp(32).colorRes(R.color.md_grey_400);

        themePref.setIcon(themeIcon);

        Preference themeCustomPref = findPreference("THEME_CUSTOMIZE");
        // The three red-tinted rows are exactly the ones updatePreferences shows only when premium
        // is set.
        IconicsDrawable themeCustomIcon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_paint_brush).sizeDp(32).colorRes(R.color.md_red_A400);

        themeCustomPref.setIcon(themeCustomIcon);

        Preference colorizedPref = findPreference("COLORIZED_POSTS");
        IconicsDrawable colorizePostsIcon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_paint_roller).sizeDp(32).colorRes(R.color.md_red_A400);

        colorizedPref.setIcon(colorizePostsIcon);

        Preference biggerThumbPref = findPreference("BIGGER_THUMBNAILS");

        IconicsDrawable biggerThumbIcon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_expand).sizeDp(32).colorRes(R.color.md_red_A400);

        biggerThumbPref.setIcon(biggerThumbIcon);

    }


    /**
     * Because the subscription is sticky, the most recent PremiumEvent is delivered as soon as
     * this subscriber registers, so the flag is set even when the event was posted earlier.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPremiumEvent(PremiumEvent event) {

        this.premium = event.getEnabled();
        refreshIfResumed();

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only these four keys are copied into the widget; SUBREDDITS and WIDGET_TITLE are edited
        // by dialogs that receive the widget itself. The fallback defaults apply only when the key
        // has no stored value.
        switch (key) {
            case "THEME": {
                widget.setTheme(sharedPreferences.getString(key, Theme.theme_dark.name()));
                break;

            }
            case "SORT_ORDER": {
                widget.setSortOrder(sharedPreferences.getString(key, SortOrder.sort_whats_hot.name()));
                break;
            }
            case "COLORIZED_POSTS": {
                widget.setColorizedPosts(sharedPreferences.getBoolean(key, false));
                break;
            }
            case "BIGGER_THUMBNAILS": {
                widget.setBiggerThumbnails(sharedPreferences.getBoolean(key, false));
                break;
            }

        }
        // Runs for every key, including ones no case matched.
        refreshIfResumed();
    }


    // update preference summaries and visibility in case of preference change.
    @Override
    public void updatePreferences() {

        Preference subRedditPref = findPreference("SUBREDDITS");
        Preference widgetTitlePref = findPreference("WIDGET_TITLE");
        Preference sortOrderPref = findPreference("SORT_ORDER");
        Preference themePref = findPreference("THEME");
        Preference themeCustomPref = findPreference("THEME_CUSTOMIZE");
        Preference colorizedPref = findPreference("COLORIZED_POSTS");
        Preference biggerThumbPref = findPreference("BIGGER_THUMBNAILS");
        // A widget that has not been saved yet takes its values from the stored preferences, and
        // each read falls back to the widget's current value when the key is absent.
        if (WWApp.getWidget(widget.getWidgetID()) == null) {
            SharedPreferences prefs = sortOrderPref.getPreferenceManager().getSharedPreferences();
            widget.setSortOrder(prefs.getString("SORT_ORDER", widget.getSortOrder()));
            // setTheme resets the five colors, so it only runs when the stored theme differs.
            String theme = prefs.getString("THEME", widget.getTheme());
            if (!theme.equals(widget.getTheme())) widget.setTheme(theme);
            widget.setColorizedPosts(prefs.getBoolean("COLORIZED_POSTS", widget.getColorizedPosts()));
            widget.setBiggerThumbnails(prefs.getBoolean("BIGGER_THUMBNAILS", widget.getBiggerThumbnails()));
        }
        // Summaries are cut to 27 characters plus "..." by truncateTitle.
        subRedditPref.setSummary(truncateTitle(widget.getSubreddits()));
        widgetTitlePref.setSummary(truncateTitle(widget.getDisplayTitle()));

        // for sort order preference
        sortOrderPref.setSummary(SortOrder.valueOf(widget.getSortOrder()).getTitleRes());
        // for theme preference
        if (premium) {
            // With premium the entries are replaced by the full theme arrays; without it they stay
            // as they are.
            ListPreference listPreference = (ListPreference) themePref;
            if (listPreference != null) {
                listPreference.setEntries(getActivity().getResources().getStringArray(R.array.theme_titles));
                listPreference.setEntryValues(getActivity().getResources().getStringArray(R.array.theme_names));
            }

        }
        Theme t = Theme.valueOf(widget.getTheme());

        // the transparent theme is only available with premium.
        if (t.equals(Theme.theme_transparent) && !premium) {
            // setValue also persists the value, which fires onSharedPreferenceChanged and writes
            // theme_dark into the widget only when the stored value differs, so it is set here too.
            t = Theme.theme_dark;
            ((ListPreference) themePref).setValue(t.name());
            widget.setTheme(t.name());

        }
        // Uses the possibly corrected theme, so a non-premium user sees the dark title rather than
        // transparent.
        themePref.setSummary(t.getTitleRes());

        // These three rows are hidden without premium, so their clicks are only reachable with it.
        themeCustomPref.setVisible(premium);
        themeCustomPref.setSummary("Set transparency");

        colorizedPref.setVisible(premium);
        colorizedPref.setSummary(widget.isColorizedPosts() ? R.string.on : R.string.off);

        biggerThumbPref.setVisible(premium);
        biggerThumbPref.setSummary(widget.isBiggerThumbnails() ? R.string.on : R.string.off);


    }

    /**
     * Only THEME_CUSTOMIZE with premium is handled here: the button is hidden and the options
     * fragment replaces this one. Every other click, and every click without premium, goes to the
     * base behavior.
     */
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {

        if (premium) {
            if (preference.getKey().equals("THEME_CUSTOMIZE")) {
                fab.hide(true);
                activity.showOptionsFragment();
                return false;
            } else {
                return super.onPreferenceTreeClick(preference);
            }
        } else {
            return super.onPreferenceTreeClick(preference);
        }

    }

    /**
     * The config item hides the button and swaps in the config fragment; the base method is still
     * called for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.widget_config) {
            fab.hide(true);
            activity.showConfigFragment();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Null gives an empty string. At 27 or more characters the first 27 are kept plus "...", so a
     * 27-character title becomes 30 characters and a 40-character one also 30; a 26-character
     * title is returned unchanged.
     */
    private String truncateTitle(String title) {
        if (title == null) {
            return "";
        } else if (title.length() >= 27) {
            return title.substring(0, 27) + "...";
        } else {
            return title;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The activity reference is assigned first because every later step in this method, and
        // the button handlers, go through it.
        activity = (BaseActivity) getActivity();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the config item never appears.
        setHasOptionsMenu(true);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        Toolbar toolbar = activity.getToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        // The close icon leaves without saving; this replaces the handler another fragment set on
        // the shared toolbar.
        toolbar.setNavigationOnClickListener((view1) -> activity.finish());
        toolbar.setTitle(R.string.title_activity_widget_settings);
        // The button lives in the activity's layout, so it is looked up there rather than in this
        // fragment's view.
        fab = activity.findViewById(R.id.fab);
        fab.show(true);
        // Tapping the button is the only path here that saves the widget.
        fab.setOnClickListener((view1) ->
                finishWithResult()
        );

        refreshIfResumed();
        return view;
    }


    /**
     * Replaces the standard dialogs for the subreddit chips and the widget title with custom
     * dialogs that edit the widget directly, each given the preference key and widget id in its
     * arguments and this fragment as target. An EditTextPreference other than WIDGET_TITLE opens
     * nothing.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {

        if (preference instanceof ChipPreference) {
            SubredditSelectionDialog dialog = new SubredditSelectionDialog();
            dialog.setWidget(widget);

            final Bundle b = new Bundle(1);
            b.putString("key", preference.getKey());
            b.putInt("WIDGET_ID", (int) widget.getWidgetID());
            dialog.setArguments(b);
            dialog.setTargetFragment(this, 0);


            dialog.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else if (preference instanceof EditTextPreference) {
            if (preference.getKey().equals("WIDGET_TITLE")) {

                WidgetTitleDialog wtd = new WidgetTitleDialog();
                wtd.setWidget(widget);
                final Bundle b = new Bundle(1);
                b.putString("key", preference.getKey());
                b.putInt("WIDGET_ID", (int) widget.getWidgetID());

                wtd.setArguments(b);
                wtd.setTargetFragment(this, 0);
                wtd.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
            }
        } else if (preference instanceof MyListPreference) {
            // Before the standard list dialog opens, the row's value is updated to the widget's
            // current theme or sort order.
            MyListPreference listPref = (MyListPreference) preference;
            if (preference.getKey().equals("THEME")) {
                listPref.updateValue(widget.getTheme());
            } else if (preference.getKey().equals("SORT_ORDER")) {
                listPref.updateValue(widget.getSortOrder());
            }
            super.onDisplayPreferenceDialog(preference);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.widget_settings, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Must be called before the fragment is shown.
     */
    public void setWidget(WidgetVO widget) {
        this.widget = widget;
    }
}
