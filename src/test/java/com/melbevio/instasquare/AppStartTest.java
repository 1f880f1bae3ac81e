/*
 * Checks app start-up under Robolectric. It covers the application object from the manifest and
 * what it sets up, and that both the launcher intent and an image edit intent resolve to the main
 * activity. It also checks that the main activity opens with nothing in its overlay layout.
 */
package com.melbevio.instasquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The app's start: the application from the manifest, then its launcher activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void applicationSetsUpAndLauncherOpensWithAnEmptySquare() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof InstaCropMyApplication);
        // Start-up must have initialised the image loader singleton before any activity runs.
        assertTrue(ImageLoader.getInstance().isInited());
        // The stored screen width and density must match the display metrics.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, InstaCropMyApplication.screenSize.x);
        assertEquals(app.getResources().getDisplayMetrics().density, InstaCropMyApplication.density, 0);

        PackageManager packageManager = app.getPackageManager();
        Intent launch = packageManager.getLaunchIntentForPackage(app.getPackageName());
        assertEquals(InstaCropMainActivity.class.getName(), launch.getComponent().getClassName());
        // An edit of a PNG file must resolve to the main activity, so the manifest must declare a
        // filter for it.
        Intent edit = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.parse("file:///photo.png"), "image/png");
        assertEquals(InstaCropMainActivity.class.getName(),
                packageManager.resolveActivity(edit, 0).activityInfo.name);

        InstaCropMainActivity activity = Robolectric.buildActivity(InstaCropMainActivity.class, launch).setup().get();
        // The overlay layout has no child until a photo is chosen.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.overlay_image_layout)).getChildCount());
    }
}
