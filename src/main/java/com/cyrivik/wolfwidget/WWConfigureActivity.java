package com.cyrivik.wolfwidget;

import com.cyrivik.wolfwidget.fragments.MainSettingsFragment;

public class WWConfigureActivity extends BaseActivity {
    public WWConfigureActivity() {
        this.titleRes = R.string.app_name;
        // Only the config fragment is set. Edit and options stay null, which refreshFragments allows.
        this.defaultFragment = this.configFragment = new MainSettingsFragment();
    }
}
