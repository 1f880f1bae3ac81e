/*
 * Drives the photo-squaring screen under Robolectric with native graphics, so views really render
 * to pixels. Before each test a 200x100 PNG, red on its left half and blue on its right, is opened
 * through an edit intent. Tests then snapshot the square container and check where the photo, its
 * blurred copy or a pattern land. They also cover the gallery's blur cycle, saving on Next with
 * and without the storage permission, and the two-step back press.
 */
package com.melbevio.instasquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.melbevio.instasquare.customviews.OverlayImageView;
import com.melbevio.instasquare.utils.ScreenUtils;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/** The photo screen: the photo squared over its blur or a pattern, then Next. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstaCropMainActivityTest {

    /**
     * Opaque ARGB values, written by writePng exactly as given and lossless through PNG, so pixel
     * checks can use assertEquals.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so the photo never
     * outlives the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private InstaCropMainActivity activity;

    /**
     * setup() drives the activity through create, start, resume and visible, so the views are laid
     * out before any test takes a snapshot.
     */
    @Before
    public void openPhoto() throws Exception {
        // a 2:1 photo, red on the left and blue on the right, opened from another app
        File photo = TestSupport.writePng(folder.newFile("photo.png"), 200, 100, RED, BLUE);
        // A file URI with an explicit image/png type.
        Intent edit = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(photo), "image/png");
        activity = Robolectric.buildActivity(InstaCropMainActivity.class, edit).setup().get();
    }

    /**
     * Draws the whole square container into a bitmap, photo and background together; every pixel
     * check in this class reads from this snapshot.
     */
    private Bitmap square() {
        return ScreenUtils.getBitmapFromView(activity.findViewById(R.id.all_layoutContainer));
    }

    @Test
    public void photoIsShownWholeOverItsBlur() {
        // Exactly one child, and it is the overlay view that shows the photo.
        ViewGroup overlay = (ViewGroup) activity.findViewById(R.id.overlay_image_layout);
        assertEquals(1, overlay.getChildCount());
        assertTrue(overlay.getChildAt(0) instanceof OverlayImageView);
        // A 2:1 photo filling the 320-pixel width is 160 pixels tall, so it spans the middle band
        // around row 160. Columns 2 and 317 sit just inside its red and blue halves.
        Bitmap square = square();
        assertEquals(320, square.getWidth());
        assertEquals(320, square.getHeight());
        // the photo fills the middle band from edge to edge
        assertEquals(RED, square.getPixel(2, 160));
        assertEquals(BLUE, square.getPixel(317, 160));
        // above it the blurred copy mixes the two halves near the seam
        int blurred = square.getPixel(150, 10);
        assertEquals(255, Color.alpha(blurred));
        assertTrue(Color.red(blurred) > 60 && Color.blue(blurred) > 60);
    }

    @Test
    public void galleryStepsTheBlurAndShowsPatterns() {
        // Item 0 is the blur entry; each click on it steps the blur and swaps its icon.
        Gallery gallery = (Gallery) activity.findViewById(R.id.gallery);
        View blurItem = gallery.getAdapter().getView(0, null, gallery);
        ImageView icon = (ImageView) blurItem.findViewById(R.id.itemGalleryImageView);
        // Icons expected after each of five clicks. The fifth repeats the first, so the blur
        // settings form a cycle of four.
        int[] icons = {R.drawable.crop_img_blur2, R.drawable.crop_img_blur1, R.drawable.crop_img_blur0,
                R.drawable.crop_img_blur3, R.drawable.crop_img_blur2};
        int[] blue = new int[icons.length];
        for (int i = 0; i < icons.length; i++) {
            gallery.performItemClick(blurItem, 0, 0);
            assertEquals(icons[i], TestSupport.shownResource(icon));
            // 25 pixels left of the seam: only the wider radii reach the blue half
            blue[i] = Color.blue(square().getPixel(135, 10));
        }
        // Clicks 2 and 3 leave column 135 with no blue, so their radii don't reach 25 pixels.
        // Click 4 reaches furthest, and click 5 restores click 1's radius exactly.
        assertTrue(blue[0] > 0);
        assertEquals(0, blue[1]);
        assertEquals(0, blue[2]);
        assertTrue(blue[3] > blue[0]);
        assertEquals(blue[0], blue[4]);

        // Position 3 is a pattern, so the blur view hides and the pattern background view shows
        // instead.
        gallery.performItemClick(gallery.getAdapter().getView(3, null, gallery), 3, 3);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.blurring_view).getVisibility());
        View pattern = activity.findViewById(R.id.background_view);
        assertEquals(View.VISIBLE, pattern.getVisibility());
        // The pattern background arrives after background work, so the main looper is pumped until
        // it is set.
        TestSupport.waitUntil(() -> pattern.getBackground() != null);
        // Compares a pixel of the decoded pattern resource with the square's pixel at (160,10),
        // above the photo band, where only the background shows.
        int patternColour = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.insta_blur_pattern_bg3).getPixel(32, 32);
        assertEquals(patternColour, square().getPixel(160, 10));
    }

    @Test
    public void nextSavesTheSquareAndOpensTheEffectScreen() throws IOException {
        // Storage is mounted and the write permission granted, so Next goes straight to saving
        // with no permission request.
        File storage = TestSupport.mountStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // action_settings is the menu item that triggers Next here.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertSavedAndOpened(storage);
    }

    /**
     * The saved file and the next activity come from background work, so this polls until an
     * activity starts. Then it checks the fixed file under storage, the imagePath extra and that
     * the PNG matches the 320-pixel square on screen.
     */
    private void assertSavedAndOpened(File storage) throws IOException {
        Intent next = TestSupport.waitForNextActivity(activity);
        assertEquals(InstaCropApplyEffectActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(storage, "PhotoBlurTemp/blurtemp1.png");
        assertEquals(saved.getAbsolutePath(), next.getStringExtra("imagePath"));
        Bitmap png = TestSupport.readPng(saved);
        assertEquals(320, png.getWidth());
        assertEquals(320, png.getHeight());
        assertEquals(RED, png.getPixel(2, 160));
    }

    @Test
    public void nextWithoutPermissionAsksAndFollowsTheAnswer() throws IOException {
        File storage = TestSupport.mountStorage();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        // Without the permission granted, Next asks for it with request code 1 instead of saving.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Robolectric records the permission dialog as a started activity. Draining it here keeps
        // the later null check about what the result starts.
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog

        int denied = PackageManager.PERMISSION_DENIED, granted = PackageManager.PERMISSION_GRANTED;
        // Denied with the same request code: a toast, and no activity is started.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{denied, denied});
        assertEquals(activity.getString(R.string.permission_not_granted_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Granted with the same request code: the save runs and the effect screen opens, as if
        // Next had been allowed.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{granted, granted});
        assertSavedAndOpened(storage);
    }

    @Test
    public void firstBackStaysAndTheSecondLeaves() {
        // The first press leaves the activity running; only the second finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
