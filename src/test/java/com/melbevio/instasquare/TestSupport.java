/*
 * Helpers for the screen tests. They write and read two-colour PNGs, mount emulated external
 * storage and poll the main looper until background work produces a result. They also report which
 * resource an ImageView's drawable was created from.
 */
package com.melbevio.instasquare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Helpers shared by the screen tests. */
final class TestSupport {

    /** Writes a PNG whose left half is one colour and right half another. */
    static File writePng(File file, int width, int height, int left, int right) throws IOException {
        // eraseColor fills every pixel with the right colour; the loop then repaints the left
        // columns. For width 5, columns 0 and 1 become left and columns 2 to 4 stay right.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(right);
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, left);
            }
        }
        // Creates missing parent folders so the stream can open.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so exact colours survive the round
            // trip.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap readPng(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            // decodeStream returns null if the file is not a decodable image.
            return BitmapFactory.decodeStream(in);
        }
    }

    static File mountStorage() {
        // Sets the storage state to mounted and creates the root, so code that checks the state
        // and writes there can proceed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        return root;
    }

    /** Runs the main looper until the condition holds, while background tasks work. */
    static void waitUntil(BooleanSupplier condition) {
        // Gives up after 10 seconds. Each round idles the main looper first, so a condition met on
        // the first pass returns without sleeping. The 20 ms sleep lets background threads
        // progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Intent waitForNextActivity(Activity activity) {
        // getNextStartedActivity consumes the intent it returns, so the first non-null one is kept
        // in a one-element array the lambda can assign.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static int shownResource(ImageView view) {
        // Returns the resource id the shown drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private TestSupport() {
    }
}
