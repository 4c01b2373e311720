package com.cyrivik.wolfwidget;

import com.cyrivik.wolfwidget.fragments.MainSettingsFragment;

public class WWConfigureActivity extends BaseActivity {
    public WWConfigureActivity() {
        this.titleRes = 2131755036;
        // Only the config fragment is set. Edit and options stay null, which refreshFragments allows.
        this.defaultFragment = this.configFragment = new MainSettingsFragment();
    }
}
