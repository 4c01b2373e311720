/*
 * Settings screens subclass this to refresh their preferences only while resumed, and it listens
 * on the default EventBus from onResume to onPause.
 */
package com.cyrivik.wolfwidget.fragments;

import android.content.SharedPreferences;

import androidx.preference.PreferenceFragmentCompat;

import com.cyrivik.wolfwidget.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseSettingsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private boolean resumed;

    protected BaseActivity activity;

    protected boolean premium;

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering delivers any sticky event before resumed is true, so that event's refresh is
        // skipped and the call below does the update.
        EventBus.getDefault().register(this);
        resumed = true;
        refreshIfResumed();
    }

    @Override
    public void onPause() {
        resumed = false;
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public final void refreshIfResumed() {
        if (resumed)
            updatePreferences();
    }

    abstract public void updatePreferences();
}
