/*
 * Builds the main settings list: login or logout, a privacy policy, a rating page, an about dialog
 * and, for users without premium, a premium entry. onPreferenceTreeClick dispatches clicks by
 * preference key, and logout clears the tokens in the shared ConfigurationVO from WWApp and saves
 * it. updatePreferences rereads that configuration to set the login summary and icon, and shows
 * the app's version name under about. A sticky PremiumEvent decides whether the premium entry is
 * on the screen and sets the premium flag that is passed to the about dialog.
 */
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

import com.mikepenz.iconics.IconicsDrawable;

import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainSettingsFragment extends BaseSettingsFragment {
    private Preference premiumPreference;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.fragment_main_settings);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        ConfigurationVO configuration = WWApp.getConfiguration();

        // The initial icon depends on whether a refresh token is stored; updatePreferences later
        // replaces it based on the access token.
        if (configuration.getRefreshToken() == null) {
            Preference loginPreference = findPreference("LOGIN");
            IconicsDrawable loginIcon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_sign_in_alt);
            loginIcon.sizeDp(32);
            loginIcon.colorRes(R.color.iconColor);
            loginPreference.setIcon(loginIcon);
        } else {
            Preference loginPreference = findPreference("LOGIN");
            IconicsDrawable loginIcon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_sign_out_alt);
            loginIcon.sizeDp(32);
            loginIcon.colorRes(R.color.iconColor);
            loginPreference.setIcon(loginIcon);
        }

        // Each entry gets a 32dp icon in the icon color; only the login icon is replaced on
        // refresh.
        Preference privacyPolicyPreference = findPreference("PRIVACY_POLICY");
        IconicsDrawable privacyPolicyIcon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_gavel);
        privacyPolicyIcon.sizeDp(32);
        privacyPolicyIcon.colorRes(R.color.iconColor);
        privacyPolicyPreference.setIcon(privacyPolicyIcon);

        Preference give5starsPreference = findPreference("GIVE_5_STARS");
        IconicsDrawable give5StarsIcon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_smile_wink1);
        give5StarsIcon.sizeDp(32);
        give5StarsIcon.colorRes(R.color.iconColor);
        give5starsPreference.setIcon(give5StarsIcon);

        Preference aboutPreference = findPreference("ABOUT");
        IconicsDrawable aboutIcon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_info_circle);
        aboutIcon.sizeDp(32);
        aboutIcon.colorRes(R.color.iconColor);
        aboutPreference.setIcon(aboutIcon);

        // This does nothing until onResume has set the resumed flag, and onResume then runs the
        // same update.
        refreshIfResumed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the rest of the view setup because the toolbar listener, updatePreferences
        // and the premium click all go through activity.
        activity = (BaseActivity) getActivity();
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The back arrow is shown only when hosted by WWEditActivity, though the navigation
        // listener is set in every host.
        if (activity instanceof WWEditActivity && activity.getSupportActionBar() != null)
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
        // Switching on the key throws NullPointerException for a preference without one, so every
        // clickable entry needs a key.
        switch (preference.getKey()) {
            case "LOGIN":
                ConfigurationVO configuration = WWApp.getConfiguration();
                // An access token means the user is logged in: clearing both tokens and the
                // subreddit list and saving logs them out, and then the refresh switches the entry
                // to its login state.
                if (configuration.getAccessToken() != null) {
                    configuration.setAccessToken(null);
                    configuration.setSubreddits(null);
                    configuration.setRefreshToken(null);
                    WWApp.saveConfiguration(configuration);
                    refreshIfResumed();
                } else {
                    // requireNonNull makes a null getActivity() fail here with NullPointerException.
                    // The result for request code 2001 goes to the activity, not to this fragment.
                    Objects.requireNonNull(getActivity()).startActivityForResult(IntentFactory.authorizationIntent(), 2001);
                }
                break;

            case "PRIVACY_POLICY":
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW);
                privacyIntent.setData(Uri.parse("https://policy.example/privacy"));
                // Both links open in whatever app handles ACTION_VIEW for the URI; if none is
                // installed, startActivity throws ActivityNotFoundException.
                startActivity(privacyIntent);
                break;

            case "GIVE_5_STARS":
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.cyrivik.wolfwidget"));
                startActivity(rateIntent);
                break;

            case "ABOUT":
                // Passes the premium flag last set by onPremiumEvent.
                AboutDialog aboutDialog = new AboutDialog(getActivity(), premium);
                aboutDialog.show();
                break;

            case "PREMIUM":
                // This key exists only on the entry that buildPremiumPreference adds when premium
                // is off.
                activity.openPremium();
                break;
        }

        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void updatePreferences() {
        ConfigurationVO configuration = WWApp.getConfiguration();
        Preference loginPreference = findPreference("LOGIN");
        Preference aboutPreference = findPreference("ABOUT");
        IconicsDrawable icon;

        // The logged-in state is judged by the access token alone, matching the LOGIN click
        // handler.
        if (configuration.getAccessToken() == null) {
            loginPreference.setSummary("Login to your Reddit Account");
            icon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_sign_in_alt);
            icon.sizeDp(32);
            icon.colorRes(R.color.iconColor);
            loginPreference.setIcon(icon);

        } else {
            loginPreference.setSummary("Logged in (Click to logout)");
            icon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_sign_out_alt);
            icon.sizeDp(32);
            icon.colorRes(R.color.iconColor);
            loginPreference.setIcon(icon);
        }

        // Stays empty if the package lookup fails, leaving the about summary blank.
        String versionName = "";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        aboutPreference.setSummary(versionName);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any shared preference change refreshes the screen, whichever key changed.
        refreshIfResumed();
    }

    /**
     * Creates the premium entry once and caches it, so later non-premium events reuse the same
     * object; spans covering the full length tint the title and summary with the accent color.
     */
    private  Preference buildPremiumPreference() {
        if (premiumPreference != null) {
            return premiumPreference;
        }
        // Uses getActivity, so it must run while attached; onPremiumEvent only fires while the
        // fragment is resumed.
        String premiumTitle = getActivity().getResources().getString(R.string.premium_title);
        String premiumSummary = getActivity().getResources().getString(R.string.premium_description);
        premiumPreference = new Preference(getActivity());
        premiumPreference.setKey("PREMIUM");
        IconicsDrawable icon = new IconicsDrawable(getContext(), FontAwesome.Icon.faw_shopping_cart);
        icon.sizeDp(32);
        icon.colorRes(R.color.colorAccent);
        premiumPreference.setIcon(icon);
        int color = ContextCompat.getColor(getContext(), R.color.colorAccent);
        Spannable title = new SpannableString(premiumTitle);
        title.setSpan(new ForegroundColorSpan(color), 0, title.length(), 0);
        premiumPreference.setTitle(title);
        Spannable description = new SpannableString(premiumSummary);
        description.setSpan(new ForegroundColorSpan(color), 0, description.length(), 0);
        premiumPreference.setSummary(description);
        return premiumPreference;
    }

    /**
     * Because delivery is sticky, the current premium state arrives as soon as onResume registers,
     * so an event posted while paused still updates the entry.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPremiumEvent(PremiumEvent premiumEvent) {
        PreferenceGroup preferenceGroup = getPreferenceScreen();
        premium = premiumEvent.getEnabled();
        // Premium removes the entry if it is present; otherwise the cached entry is appended to
        // the end of the root screen.
        if (premiumEvent.getEnabled()) {
            Preference existing = preferenceGroup.findPreference("PREMIUM");
            if (existing != null) {
                preferenceGroup.removePreference(existing);
            }
        } else {
            // This local shadows the premium field, which was already set above.
            Preference premium = buildPremiumPreference();
            preferenceGroup.addPreference(premium);
        }

        refreshIfResumed();
    }
}
