/*
 * Opens the share screen with an imagePath extra pointing at a small PNG and checks its startup
 * toast and its six labelled target buttons. Each app target toasts an install message until its
 * package is registered, then sends the PNG to that package. The last target wraps the send in a
 * chooser. Back and up each take two presses, and the first records a SHOW_INTERSTITIAL flag in
 * the default shared preferences that alternates between openings.
 */
package com.melbevio.instasquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The share screen: six targets, and the interstitial before leaving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstaCropShareActivityTest {

    /**
     * Each name is both an id resource name and the label text, in the order the buttons appear in
     * their container.
     */
    private static final String[] NAMES = {"whatsapp", "facebook", "instagram", "messenger", "twitter", "others"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File png;

    @Before
    public void savePng() throws Exception {
        // An 8x8 black and white PNG. Its pixels are never checked, only the file URI the shares
        // carry.
        png = TestSupport.writePng(folder.newFile("photo_blur0.png"), 8, 8, 0xFF000000, 0xFFFFFFFF);
    }

    /**
     * Each call builds a new activity from an explicit intent carrying the PNG's absolute path as
     * imagePath.
     */
    private InstaCropShareActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstaCropShareActivity.class)
                .putExtra("imagePath", png.getAbsolutePath());
        return Robolectric.buildActivity(InstaCropShareActivity.class, intent).setup().get();
    }

    @Test
    public void opensWithSixNamedButtonsInOrder() {
        InstaCropShareActivity activity = open();
        // The screen shows this toast as soon as it opens.
        assertEquals(activity.getString(R.string.save_to_sdcard_msg), ShadowToast.getTextOfLatestToast());
        ViewGroup buttons = (ViewGroup) activity.findViewById(R.id.share_imageLayout_container);
        assertEquals(NAMES.length, buttons.getChildCount());
        for (int i = 0; i < NAMES.length; i++) {
            ViewGroup item = (ViewGroup) buttons.getChildAt(i);
            // getIdentifier turns each name into its R.id value. Child 0 of each item is the
            // clickable view and child 1 its label.
            assertEquals(activity.getResources().getIdentifier(NAMES[i], "id", activity.getPackageName()),
                    item.getChildAt(0).getId());
            assertEquals(NAMES[i], ((TextView) item.getChildAt(1)).getText().toString());
        }
    }

    @Test
    public void eachTargetSendsThePngToItsAppOrAsksToInstallIt() {
        InstaCropShareActivity activity = open();
        // Parallel arrays: index i ties a button to the package it targets and the toast it shows
        // when that package is absent.
        int[] ids = {R.id.whatsapp, R.id.facebook, R.id.instagram, R.id.messenger, R.id.twitter};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.facebook.orca",
                "com.twitter.android"};
        int[] installMessages = {R.string.install_whatsapp_app_msg, R.string.install_facebook_app_msg,
                R.string.install_instagram_app_msg, R.string.install_messenger_app_msg,
                R.string.install_twitter_app_msg};
        for (int i = 0; i < ids.length; i++) {
            // No such package is installed yet, so the click only toasts the install message and
            // starts nothing.
            activity.findViewById(ids[i]).performClick();
            assertEquals(activity.getString(installMessages[i]), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());

            // Registering a PackageInfo with this name makes the shadow package manager report the
            // app as installed, so the same click now sends.
            PackageInfo app = new PackageInfo();
            app.packageName = packages[i];
            shadowOf(activity.getPackageManager()).installPackage(app);
            activity.findViewById(ids[i]).performClick();
            Intent send = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(packages[i], send.getPackage());
            // The shared stream is the file URI of the PNG passed in imagePath.
            assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));
            // Only the first target is checked for a text extra mentioning the app name.
            if (i == 0) {
                assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.app_name)));
            }
        }

        // This target names no package; the send intent sits inside a chooser under EXTRA_INTENT.
        activity.findViewById(R.id.others).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains(activity.getString(R.string.app_name)));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.app_name)));
    }

    @Test
    public void firstBackOrUpTriesAnInterstitialAlternatingNetworksThenLeaves() {
        // Preferences persist across both activities opened in this test, which is what lets the
        // flag alternate.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        InstaCropShareActivity activity = open();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The first opening stores true; the second, below, stores false.
        assertTrue(preferences.getBoolean("SHOW_INTERSTITIAL", false));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = open();
        // android.R.id.home is the id the up button reports, so this acts like pressing up.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(activity.isFinishing());
        assertFalse(preferences.getBoolean("SHOW_INTERSTITIAL", true));
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
