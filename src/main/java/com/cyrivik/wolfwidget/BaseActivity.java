package com.cyrivik.wolfwidget;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.c_2;
import androidx.appcompat.widget.Toolbar;
import androidx.core.i.e_2;
import androidx.fragment.app.n;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.cyrivik.wolfwidget.dev.fab.FloatingActionButton;
import com.cyrivik.wolfwidget.fragments.BaseSettingsFragment;
import com.cyrivik.wolfwidget.model.BillingManager;

import e.d.a.e.d_2;

public abstract class BaseActivity extends c_2 {
    protected int titleRes;
    protected Toolbar toolbar;
    protected BillingManager modelHelper;
    protected BaseSettingsFragment defaultFragment;
    protected BaseSettingsFragment editFragment;
    protected BaseSettingsFragment configFragment;
    protected BaseSettingsFragment optionsFragment;

    public BaseActivity() {
    }

    private void showFragment(BaseSettingsFragment fragment) {
        this.showFragment(fragment, (Boolean)null);
    }

    public Toolbar getToolbar() {
        return this.toolbar;
    }

    public void refresh() {
        this.modelHelper.launchPurchaseFlow();
    }

    protected void initContent(Bundle savedInstanceState) {
    }

    /**
     * 1001 is routed to the billing helper. 2001 is the authorization result, where -1 is
     * RESULT_OK as set by WWAuthorizationActivity.finishAuthorization.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 1001:
                this.modelHelper.handleActivityResult(requestCode, resultCode, data);
                break;
            case 2001:
                this.hideFragments();
                Toast.makeText(this, "Authorization " + (resultCode == -1 ? "succeeded" : "failed / canceled") + " !", Toast.LENGTH_SHORT).show();
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and before setContentView inflates the layout.
        d_2 font = new d_2(this.j());
        e_2.b(this.getLayoutInflater(), font);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        this.toolbar = this.findViewById(R.id.toolbar);
        this.toolbar.setTitle(this.titleRes);
        this.a(this.toolbar);
        FloatingActionButton fabOk = this.findViewById(R.id.fabOk);
        e.d.a.c_2 icon = new e.d.a.c_2(this, FontAwesome.a.faw_check);
        icon.c(-1);
        fabOk.setImageDrawable(icon);
        // Created before initContent and showFragment so subclasses and fragments can use it.
        // onDestroy disposes it only when it was set.
        this.modelHelper = new BillingManager(this);
        // Subclasses finish wiring their fragments here, so this must precede showing the default
        // fragment.
        this.initContent(savedInstanceState);
        this.showFragment(this.defaultFragment);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.modelHelper != null) {
            this.modelHelper.dispose();
        }

    }

    public void showOptionsFragment() {
        this.showFragment(this.optionsFragment, false);
    }

    public void showConfigFragment() {
        this.showFragment(this.configFragment, false);
    }

    public void showEditFragment() {
        this.showFragment(this.editFragment, true);
    }

    /**
     * Only fragments that exist are refreshed. WWConfigureActivity, for example, sets just the
     * config fragment.
     */
    public void hideFragments() {
        if (this.editFragment != null) {
            this.editFragment.refreshIfResumed();
        }

        if (this.configFragment != null) {
            this.configFragment.refreshIfResumed();
        }

        if (this.optionsFragment != null) {
            this.optionsFragment.refreshIfResumed();
        }

    }

    // A null direction shows the fragment without animation.
    private void showFragment(BaseSettingsFragment fragment, Boolean edit) {
        n transaction = this.g().a();
        // true uses the platform slide animations, and false uses the other animation pair.
        if (edit != null) {
            if (edit) {
                transaction.a(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            } else {
                transaction.a(2130772007, 2130772008);
            }
        }

        transaction.a(R.id.container, fragment);
        transaction.a();
    }
}
