/*
 * Settings activity for a single home-screen widget. The edit fragment shows first, the main
 * settings and color fragments are reachable from it, and initContent ties them to a WidgetVO
 * loaded for the widget id in the launching intent.
 */
package com.cyrivik.wolfwidget;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.widget.Toast;

import com.cyrivik.wolfwidget.fragments.ColorSettingsFragment;
import com.cyrivik.wolfwidget.fragments.MainSettingsFragment;
import com.cyrivik.wolfwidget.fragments.SettingsFragment;
import com.cyrivik.wolfwidget.model.WidgetVO;

public class WWEditActivity extends BaseActivity {
    private WidgetVO widget;

    public WWEditActivity() {
        this.titleRes = R.string.title_activity_widget_settings;
        this.defaultFragment = this.editFragment =  new SettingsFragment();
        this.configFragment = new MainSettingsFragment();
        this.optionsFragment = new ColorSettingsFragment();
    }

    protected void initContent(Bundle savedInstanceState) {
        // Set first so that finishing early, as on an invalid id below, reports a cancelled
        // result.
        this.setResult(RESULT_CANCELED);
        Bundle extras = this.getIntent().getExtras();
        int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        }

        // INVALID_APPWIDGET_ID is also the default when the extra is missing.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            Toast.makeText(this, "Error : Invalid Widget ID", Toast.LENGTH_SHORT).show();
            this.finish();

        } else {
            // Uses the stored record when there is one; otherwise a new WidgetVO carrying only the
            // id is built and is not saved here.
            WidgetVO widget = WWApp.getWidget(widgetId);
            if (widget == null) {
                widget = new WidgetVO();
                widget.setWidgetID(widgetId);
            }

            this.widget = widget;
            ((SettingsFragment)this.editFragment).setWidget(widget);
            ((ColorSettingsFragment)this.optionsFragment).setWidget(widget);
            Bundle arguments = new Bundle();
            // The edit fragment also receives the id as the WIDGET_ID argument.
            arguments.putInt("WIDGET_ID", widgetId);
            this.editFragment.setArguments(arguments);
        }

    }
}
