/*
 * Abstract base for the app's settings activities, which host one fragment at a time in
 * R.id.container. Subclass constructors fill titleRes and the fragment fields before onCreate
 * runs. onCreate then builds the toolbar, the check-mark button and the BillingManager. It calls
 * the initContent hook and finally shows defaultFragment. The navigation methods swap between the
 * edit, config and options fragments with a slide animation whose direction depends on the call.
 * onActivityResult routes billing results to the BillingManager and reacts to the authorization
 * result by refreshing the fragments and showing a toast.
 */
package com.cyrivik.wolfwidget;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.LayoutInflaterCompat;
import androidx.fragment.app.FragmentTransaction;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.github.clans.fab.FloatingActionButton;
import com.cyrivik.wolfwidget.fragments.BaseSettingsFragment;
import com.cyrivik.wolfwidget.model.BillingManager;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.context.IconicsLayoutInflater2;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * String resource id for the toolbar title, read once in onCreate, so subclasses must set it
     * in their constructor.
     */
    protected int titleRes;
    protected Toolbar toolbar;
    protected BillingManager billingManager;
    /**
     * Any of these four fields may be left null by a subclass; defaultFragment usually points at
     * the same object as one of the others.
     */
    protected BaseSettingsFragment defaultFragment;
    protected BaseSettingsFragment editFragment;
    protected BaseSettingsFragment configFragment;
    protected BaseSettingsFragment optionsFragment;

    /**
     * Passes a null direction, so the fragment appears without animation; onCreate uses it for the
     * first fragment.
     */
    private void showFragment(BaseSettingsFragment fragment) {
        this.showFragment(fragment, null);
    }

    public Toolbar getToolbar() {
        return this.toolbar;
    }

    /**
     * Relies on billingManager, which exists only once onCreate has run.
     */
    public void openPremium() {
        this.billingManager.launchPurchaseFlow();
    }

    /**
     * Hook that runs inside onCreate after billingManager is created and before defaultFragment is
     * shown, so a subclass can still set up fragments or finish here; the default does nothing.
     */
    protected void initContent(Bundle savedInstanceState) {
    }

    /**
     * 1001 is routed to the billing helper. 2001 is the authorization result, as set by
     * WWAuthorizationActivity.finishAuthorization.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 1001:
                this.billingManager.handleActivityResult(requestCode, resultCode, data);
                break;
            case 2001:
                this.refreshFragments();
                Toast.makeText(this, "Authorization " + (resultCode == RESULT_OK ? "succeeded" : "failed / canceled") + " !", Toast.LENGTH_SHORT).show();
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        // The Iconics factory wraps the AppCompat delegate so AppCompat's own view inflation still
        // applies, and it is installed before super.onCreate because a LayoutInflater accepts only
        // one factory.
        IconicsLayoutInflater2 inflaterFactory = new IconicsLayoutInflater2(this.getDelegate());
        LayoutInflaterCompat.setFactory2(this.getLayoutInflater(), inflaterFactory);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        this.toolbar = this.findViewById(R.id.toolbar);
        this.toolbar.setTitle(this.titleRes);
        this.setSupportActionBar(this.toolbar);
        FloatingActionButton fabOk = this.findViewById(R.id.fab);
        IconicsDrawable icon = new IconicsDrawable(this, FontAwesome.Icon.faw_check);
        icon.color(Color.WHITE);
        fabOk.setImageDrawable(icon);
        // Created before initContent so subclass setup can already reach it.
        this.billingManager = new BillingManager(this);
        this.initContent(savedInstanceState);
        this.showFragment(this.defaultFragment);
    }

    protected void onDestroy() {
        super.onDestroy();
        // billingManager is assigned partway through onCreate, so it can still be null here.
        if (this.billingManager != null) {
            this.billingManager.dispose();
        }

    }

    public void showOptionsFragment() {
        // false selects the forward animation, which slides the new fragment in from the right.
        this.showFragment(this.optionsFragment, false);
    }

    public void showConfigFragment() {
        this.showFragment(this.configFragment, false);
    }

    public void navigateBack() {
        // Back navigation always returns to editFragment, sliding in from the left, whatever
        // fragment is showing.
        this.showFragment(this.editFragment, true);
    }

    /**
     * Calls refreshIfResumed on each non-null fragment; onActivityResult calls this after the
     * authorization result arrives.
     */
    public void refreshFragments() {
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
    private void showFragment(BaseSettingsFragment fragment, Boolean back) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        if (back != null) {
            if (back) {
                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            } else {
                transaction.setCustomAnimations(R.anim.fab_slide_in_from_right, R.anim.fab_slide_out_to_left);
            }
        }

        // replace removes the fragment now in the container, and nothing is added to the back
        // stack, so these swaps cannot be undone with the system back button.
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }
}
