package com.cyrivik.wolfwidget.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.cyrivik.wolfwidget.BaseActivity;
import com.cyrivik.wolfwidget.R;
import com.cyrivik.wolfwidget.WWApp;
import com.cyrivik.wolfwidget.WWEditActivity;
import com.cyrivik.wolfwidget.dialogs.AboutDialog;
import com.cyrivik.wolfwidget.events.PremiumEvent;
import com.cyrivik.wolfwidget.helpers.IntentFactory;
import com.cyrivik.wolfwidget.model.ConfigurationVO;

import e.d.a.c_2;

import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainSettingsFragment extends BaseSettingsFragment {
    private Preference premiumPreference;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        d(R.xml.fragment_main_settings);
        o0().h().registerOnSharedPreferenceChangeListener(this);

        ConfigurationVO configuration = WWApp.getConfiguration();

        // The initial icon depends on the refresh token. updatePreferences later replaces it based
        // on the access token.
        if (configuration.getRefreshToken() == null) {
            Preference loginPreference = a("LOGIN");
            c_2 loginIcon = new c_2(m(), FontAwesome.Icon.faw_sign_in_alt);
            loginIcon.m(32);
            loginIcon.d(R.color.iconColor);
            loginPreference.a(loginIcon);
        } else {
            Preference loginPreference = a("LOGIN");
            c_2 loginIcon = new c_2(m(), FontAwesome.Icon.faw_sign_out_alt);
            loginIcon.m(32);
            loginIcon.d(R.color.iconColor);
            loginPreference.a(loginIcon);
        }

        Preference privacyPolicyPreference = a("PRIVACY_POLICY");
        c_2 privacyPolicyIcon = new c_2(m(), FontAwesome.Icon.faw_gavel);
        privacyPolicyIcon.m(32);
        privacyPolicyIcon.d(R.color.iconColor);
        privacyPolicyPreference.a(privacyPolicyIcon);

        Preference give5starsPreference = a("GIVE_5_STARS");
        c_2 give5StarsIcon = new c_2(m(), FontAwesome.Icon.faw_smile_wink1);
        give5StarsIcon.m(32);
        give5StarsIcon.d(R.color.iconColor);
        give5starsPreference.a(give5StarsIcon);

        Preference aboutPreference = a("ABOUT");
        c_2 aboutIcon = new c_2(m(), FontAwesome.Icon.faw_info_circle);
        aboutIcon.m(32);
        aboutIcon.d(R.color.iconColor);
        aboutPreference.a(aboutIcon);

        // This only takes effect if already resumed. Otherwise the resume path runs the refresh.
        refreshIfResumed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached here and used by updatePreferences and the click handlers, so those rely on this
        // method having run first.
        activity = (BaseActivity) f();
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (activity instanceof WWEditActivity && activity.k() != null)
            activity.k().d(true);
        Toolbar toolbarView = activity.getToolbar();
        toolbarView.setTitle(R.string.settings_title);
        toolbarView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.navigateBack();
            }
        });
        return root;
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        switch (preference.o()) {
            case "LOGIN":
                ConfigurationVO configuration = WWApp.getConfiguration();
                // Logging out clears the access token, subreddits and refresh token together, then
                // saves them before the view is refreshed.
                if (configuration.getAccessToken() != null) {
                    configuration.setAccessToken(null);
                    configuration.setSubreddits(null);
                    configuration.setRefreshToken(null);
                    WWApp.saveConfiguration(configuration);
                    refreshIfResumed();
                } else {
                    // requireNonNull makes a null f() fail here with NullPointerException. The
                    // result for request code 2001 goes to the object f() returns, not to this
                    // fragment.
                    Objects.requireNonNull(f()).startActivityForResult(IntentFactory.authorizationIntent(), 2001);
                }
                break;

            case "PRIVACY_POLICY":
                Intent action1 = new Intent(Intent.ACTION_VIEW);
                action1.setData(Uri.parse("https://policy.example/privacy"));
                a(action1);
                break;

            case "GIVE_5_STARS":
                Intent action2 = new Intent(Intent.ACTION_VIEW);
                action2.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.cyrivik.wolfwidget"));
                a(action2);
                break;

            case "ABOUT":
                // Passes the premium flag from the most recent PremiumEvent.
                AboutDialog alertDialog = new AboutDialog(f(), premium);
                alertDialog.show2();
                break;

            case "PREMIUM":
                activity.openPremium();
                break;
        }

        // The superclass result is always returned, so handling a key here does not consume the
        // click. Keys not listed get only the superclass handling.
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void updatePreferences() {
        ConfigurationVO configuration = WWApp.getConfiguration();
        Preference loginPreference = a("LOGIN");
        Preference aboutPreference = a("ABOUT");
        c_2 icon;

        if (configuration.getAccessToken() == null) {
            loginPreference.a("Login to your Reddit Account");
            icon = new c_2(m(), FontAwesome.Icon.faw_sign_in_alt);
            icon.m(32);
            icon.d(R.color.iconColor);
            loginPreference.a(icon);

        } else {
            loginPreference.a("Logged in (Click to logout)");
            icon = new c_2(m(), FontAwesome.Icon.faw_sign_out_alt);
            icon.m(32);
            icon.d(R.color.iconColor);
            loginPreference.a(icon);
        }

        // If the package lookup fails, the summary stays empty.
        String versionName = "";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        aboutPreference.a(versionName);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any change, whatever the key, triggers a full refresh.
        refreshIfResumed();
    }

    /**
     * Built once and cached, so every non-premium event passes the same instance.
     */
    private  Preference buildPremiumPreference() {
        if (premiumPreference != null) {
            return premiumPreference;
        }
        String premiumTitle = f().getResources().getString(R.string.premium_title);
        String premiumSummary = f().getResources().getString(R.string.premium_description);
        premiumPreference = new Preference(f());
        premiumPreference.d("PREMIUM");
        c_2 icon = new c_2(m(), FontAwesome.Icon.faw_shopping_cart);
        icon.m(32);
        icon.d(R.color.colorAccent);
        premiumPreference.a(icon);
        int color = ContextCompat.getColor(m(), R.color.colorAccent);
        Spannable title = new SpannableString(premiumTitle);
        // The span covers the whole text, from 0 to length, with flags 0.
        title.setSpan(new ForegroundColorSpan(color), 0, title.length(), 0);
        premiumPreference.b(title);
        Spannable description = new SpannableString(premiumSummary);
        description.setSpan(new ForegroundColorSpan(color), 0, description.length(), 0);
        premiumPreference.a(description);
        return premiumPreference;
    }

    /**
     * Sticky: the last posted PremiumEvent is delivered as soon as this fragment is subscribed, so
     * the flag matches the latest state. It is handled on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPremiumEvent(PremiumEvent premiumEvent) {
        PreferenceGroup preferenceGroup = p0();
        // Stored before the group changes, so the About dialog shows the new value.
        premium = premiumEvent.getEnabled();
        if (premiumEvent.getEnabled()) {
            Preference existing = preferenceGroup.c("PREMIUM");
            // Only a non-null result is passed on, so a missing PREMIUM entry is simply skipped.
            if (existing != null) {
                preferenceGroup.e(existing);
            }
        } else {
            // This local shadows the premium field inside this branch only.
            Preference premium = buildPremiumPreference();
            preferenceGroup.c(premium);
        }

        refreshIfResumed();
    }
}
