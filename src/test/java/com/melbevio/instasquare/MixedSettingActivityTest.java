/*
 * Checks that the system's intent for an app's own settings, aimed at this package, resolves to
 * MixedSettingActivity. It then drives that screen's preference rows by position: a checkbox
 * forced off only on the first opening and mirrored inverted into disableLink, then rows that open
 * an email chooser, a market link and the privacy page. It also checks that the privacy
 * WebActivity loads its page and keeps followed links inside its own WebView.
 */
package com.melbevio.instasquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings, opened as the system opens an app's own settings, and the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class MixedSettingActivityTest {

    private SharedPreferences preferences;

    @Before
    public void setUp() {
        // The same default store the assertions read, so values survive between openings within
        // one test.
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private MixedSettingActivity open() {
        Intent settings = new Intent(Intent.ACTION_APPLICATION_PREFERENCES)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving through the package manager checks that the manifest routes this intent to the
        // settings activity.
        assertEquals(MixedSettingActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(settings, 0).activityInfo.name);
        MixedSettingActivity activity = Robolectric.buildActivity(MixedSettingActivity.class, settings).setup().get();
        // Runs work posted to the main looper during setup, so preferences are settled before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Builds the view for the given row and clicks it on the ListView, which passes the click to
     * the preference at that position. Rows count from 0.
     */
    private static void clickRow(MixedSettingActivity activity, int row) {
        ListView list = activity.getListView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void firstOpeningUnticksTheCheckboxOnce() {
        // True is stored before both openings. Only the first opening unticks it, so the screen
        // keeps some record that it has run once.
        preferences.edit().putBoolean("checkbox_preference", true).commit();
        assertFalse(((CheckBoxPreference) open().findPreference("checkbox_preference")).isChecked());
        preferences.edit().putBoolean("checkbox_preference", true).commit();
        assertTrue(((CheckBoxPreference) open().findPreference("checkbox_preference")).isChecked());
    }

    @Test
    public void tickingStoresDisableLinkAsItsInverse() {
        MixedSettingActivity activity = open();
        // Each click toggles the checkbox. Ticked stores disableLink false, and unticked stores it
        // true.
        clickRow(activity, 0);
        assertFalse(preferences.getBoolean("disableLink", true));
        clickRow(activity, 0);
        assertTrue(preferences.getBoolean("disableLink", false));
    }

    @Test
    public void contactRateAndPolicyOpenTheirPages() {
        MixedSettingActivity activity = open();
        // Row 1 opens a chooser around an email whose subject is built from the app name.
        clickRow(activity, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@contact.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback for " + activity.getString(R.string.app_name),
                email.getStringExtra(Intent.EXTRA_SUBJECT));

        // Row 2 opens the store page for this package through a market URI.
        clickRow(activity, 2);
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        clickRow(activity, 3);
        assertEquals(WebActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyPageLoadsAndKeepsFollowedLinks() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView page = (WebView) activity.findViewById(R.id.webView1);
        // The page loads as soon as the activity is set up.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("privacy-policy-facebookads-privacy.html"));
        String link = "http://apps.example/p/other.html";
        // Returning true after loading the link itself keeps navigation inside this WebView, as
        // the last loaded URL shows.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
    }
}
