package com.cyrivik.wolfwidget.fragments;

import android.content.SharedPreferences;

import androidx.preference.PreferenceFragmentCompat;

import com.cyrivik.wolfwidget.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseSettingsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Gates refreshIfResumed: while false, updatePreferences is never called.
     */
    private boolean resumed;

    protected BaseActivity activity;

    protected boolean premium;

    @Override
    public void O() {
        super.O();
        p0().v().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void U() {
        super.U();
        EventBus.getDefault().c(this);
        // Set before refreshing, or the refresh on the next line would be skipped.
        resumed = true;
        refreshIfResumed();
    }

    @Override
    public void V() {
        // Cleared first, so no later refresh reaches updatePreferences.
        resumed = false;
        EventBus.getDefault().d(this);
        super.V();
    }

    public final void refreshIfResumed() {
        if (resumed)
            updatePreferences();
    }

    abstract public void updatePreferences();
}
