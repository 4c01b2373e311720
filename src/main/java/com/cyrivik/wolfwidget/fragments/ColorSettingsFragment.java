/*
 * Lets the user pick five widget colors, each kept in a WidgetVO and mirrored in a picker
 * preference with a tinted circle icon. A click opens a color dialog seeded from the widget. A
 * chosen color, or an int written to shared preferences, goes through saveColor into both the
 * widget and the matching picker, and then updatePreferences repaints the icons and hex summaries.
 * setWidget must be called before any click, change or refresh, and createColorDialog needs
 * activity, which onCreateView sets.
 */
package com.cyrivik.wolfwidget.fragments;

import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.pes.androidmaterialcolorpickerdialog.ColorPicker;
import com.pes.androidmaterialcolorpickerdialog.ColorPickerCallback;
import com.cyrivik.wolfwidget.BaseActivity;
import com.cyrivik.wolfwidget.R;
import com.cyrivik.wolfwidget.dev.preferences.ColorPickerPreference;
import com.cyrivik.wolfwidget.events.PremiumEvent;
import com.cyrivik.wolfwidget.model.WidgetVO;

import com.mikepenz.iconics.IconicsDrawable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ColorSettingsFragment extends BaseSettingsFragment {
    private ColorPickerPreference widgetTitlePicker;
    private ColorPickerPreference postTitlePicker;
    private ColorPickerPreference postSecondaryPicker;
    private ColorPickerPreference listDividerPicker;
    private ColorPickerPreference backgroundPicker;

    /**
     * Kept as fields so updatePreferences can recolor these same drawables instead of building new
     * icons.
     */
    private IconicsDrawable widgetTitleIcon;
    private IconicsDrawable postTitleIcon;
    private IconicsDrawable postSecondaryIcon;
    private IconicsDrawable listDividerIcon;
    private IconicsDrawable backgroundIcon;
    /**
     * The accent color, resolved in onCreateView and 0 until then; it is the fallback whenever a
     * color preference is absent.
     */
    private int defaultColor;

    private WidgetVO widget;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.fragment_color_settings);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        widgetTitleIcon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_circle).sizeDp(32).colorRes(R.color.colorAccent);
        postTitleIcon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_circle).sizeDp(32).colorRes(R.color.colorAccent);
        postSecondaryIcon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_circle).sizeDp(32).colorRes(R.color.colorAccent);
        listDividerIcon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_circle).sizeDp(32).colorRes(R.color.colorAccent);
        backgroundIcon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_circle).sizeDp(32).colorRes(R.color.colorAccent);
        // These keys must match the settings XML and the switch cases in createColorDialog,
        // saveColor and updatePreferences.
        widgetTitlePicker = findPreference("COLOR_WIDGET_TITLE");
        postTitlePicker = findPreference("COLOR_POST_TITLE");
        postSecondaryPicker = findPreference("COLOR_POST_SECONDARY");
        listDividerPicker = findPreference("COLOR_LIST_DIVIDER");
        backgroundPicker = findPreference("COLOR_BACKGROUND");
        widgetTitlePicker.setIcon(widgetTitleIcon);
        postTitlePicker.setIcon(postTitleIcon);
        postSecondaryPicker.setIcon(postSecondaryIcon);
        listDividerPicker.setIcon(listDividerIcon);
        backgroundPicker.setIcon(backgroundIcon);
    }

    /**
     * Builds a picker dialog whose starting color is the widget's current value for key, split
     * into channels; for 0xFF336699 that gives alpha 255, red 51, green 102 and blue 153.
     */
    private ColorPicker createColorDialog(String key) {
        int color;
        switch (key) {
            case "COLOR_WIDGET_TITLE":
                color = widget.getResColorWidgetTitle();
                break;

            case "COLOR_POST_TITLE":
                color = widget.getResColorPostTitle();
                break;

            case "COLOR_POST_SECONDARY":
                color = widget.getResColorPostSecondary();
                break;

            case "COLOR_LIST_DIVIDER":
                color = widget.getResColorListSeparator();
                break;

            case "COLOR_BACKGROUND":
                color = widget.getResColorBackground();
                break;

            // Any other key starts the dialog from 0.
            default:
                color = 0;
        }

        return new ColorPicker(activity, Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Every preference on this screen opens the dialog, since the key is not filtered here.
        final String key = preference.getKey();
        final ColorPicker dialog = createColorDialog(key);
        dialog.setCallback(new ColorPickerCallback() {
            @Override
            public void onColorChosen(int color) {
                saveColor(key, color);
                refreshIfResumed();
                dialog.cancel();
            }
        });
        dialog.show();
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        try {
            // A value stored under another type makes getInt throw ClassCastException, so that key
            // is skipped but the screen still refreshes; a missing key yields defaultColor, and
            // keys outside the five colors are ignored by saveColor.
            int color = sharedPreferences.getInt(key, defaultColor);
            saveColor(key, color);
        } catch (ClassCastException ignore) {
        }
        refreshIfResumed();
    }

    /**
     * Updates both the widget model and the picker preference for one of the five keys; the
     * divider key maps to the widget's list separator color, and unknown keys change nothing.
     */
    private void saveColor(String key, int color) {
        switch (key) {
            case "COLOR_WIDGET_TITLE":
                widget.setResColorWidgetTitle(color);
                widgetTitlePicker.setColor(color);
                break;

            case "COLOR_POST_TITLE":
                widget.setResColorPostTitle(color);
                postTitlePicker.setColor(color);
                break;

            case "COLOR_POST_SECONDARY":
                widget.setResColorPostSecondary(color);
                postSecondaryPicker.setColor(color);
                break;

            case "COLOR_LIST_DIVIDER":
                widget.setResColorListSeparator(color);
                listDividerPicker.setColor(color);
                break;

            case "COLOR_BACKGROUND":
                widget.setResColorBackground(color);
                backgroundPicker.setColor(color);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // activity is assigned inside this call, before getColor reads it, and createColorDialog
        // and the toolbar listener both depend on it later.
        defaultColor = ContextCompat.getColor(activity = (BaseActivity) getActivity(), R.color.colorAccent);
        if (activity.getSupportActionBar() != null)
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Toolbar toolbarView = activity.getToolbar();
        toolbarView.setTitle(R.string.settings_colors);
        toolbarView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.navigateBack();
            }
        });
        // onCreateView runs before onResume, so resumed is false here and this call does nothing;
        // onResume performs the refresh.
        refreshIfResumed();
        return root;
    }

    /**
     * Because it is sticky, the latest PremiumEvent arrives as soon as onResume registers; it runs
     * on the main thread because the refresh touches preferences.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPremiumEvent(PremiumEvent premiumEvent) {
        premium = premiumEvent.getEnabled();
        refreshIfResumed();
    }

    @Override
    public void updatePreferences() {
        // Without a widget id the colors come from the stored preferences
        if (widget.getWidgetID() == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Any color never stored falls back to defaultColor, the accent color.
            SharedPreferences sharedPreferences = widgetTitlePicker.getPreferenceManager().getSharedPreferences();
            widget.setResColorWidgetTitle(sharedPreferences.getInt("COLOR_WIDGET_TITLE", defaultColor));
            widget.setResColorPostTitle(sharedPreferences.getInt("COLOR_POST_TITLE", defaultColor));
            widget.setResColorPostSecondary(sharedPreferences.getInt("COLOR_POST_SECONDARY", defaultColor));
            widget.setResColorListSeparator(sharedPreferences.getInt("COLOR_LIST_DIVIDER", defaultColor));
            widget.setResColorBackground(sharedPreferences.getInt("COLOR_BACKGROUND", defaultColor));
        }

        // Each summary shows the color as eight uppercase hex digits with alpha first, so
        // 0xFF336699 reads #FF336699 and -1 reads #FFFFFFFF.
        int color = widget.getResColorWidgetTitle();
        widgetTitleIcon.color(color);
        widgetTitlePicker.setSummary(String.format("#%08X", color));

        color = widget.getResColorPostTitle();
        postTitleIcon.color(color);
        postTitlePicker.setSummary(String.format("#%08X", color));

        color = widget.getResColorPostSecondary();
        postSecondaryIcon.color(color);
        postSecondaryPicker.setSummary(String.format("#%08X", color));

        color = widget.getResColorListSeparator();
        listDividerIcon.color(color);
        listDividerPicker.setSummary(String.format("#%08X", color));

        color = widget.getResColorBackground();
        backgroundIcon.color(color);
        backgroundPicker.setSummary(String.format("#%08X", color));
    }

    /**
     * The fragment edits this object in place, so callers holding the same WidgetVO see every
     * chosen color.
     */
    public void setWidget(WidgetVO widget) {
        this.widget = widget;
    }
}
