/*
 * Runs every ImageEffect through ImageEffectPipeline on a 40x40 picture whose red grows across and
 * green grows down. It checks that all 20 results differ visibly from each other and from the
 * input. It also checks BLACK_WHITE for grey pixels, MIRROR for the left half reflected onto the
 * right, and CARTOON for four channel levels. The static blur is tested on a black and white edge.
 */
package com.melbevio.instasquare.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.melbevio.instasquare.filters.ImageEffectPipeline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The filters' own rules, on a picture whose colour changes across and down. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEffectTest {

    private static final int SIZE = 40;

    private static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                // Red and green run from 0 to 234 in steps of 6 with blue fixed at 120, so no two
                // pixels share a colour.
                photo.setPixel(x, y, Color.rgb(x * 6, y * 6, 120));
            }
        }
        return photo;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[SIZE * SIZE];
        // A stride of SIZE stores rows one after another, so pixel (x,y) sits at index y*SIZE+x.
        bitmap.getPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
        return pixels;
    }

    /**
     * process() must run before getResult() for the effect to be applied.
     */
    private static int[] apply(ImageEffect effect) {
        ImageEffectPipeline pipeline = effect.apply(new ImageEffectPipeline(photo()));
        pipeline.process();
        return pixels(pipeline.getResult());
    }

    /** Mean difference per channel between two pictures. */
    private static double difference(int[] a, int[] b) {
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs(Color.red(a[i]) - Color.red(b[i])) + Math.abs(Color.green(a[i]) - Color.green(b[i]))
                    + Math.abs(Color.blue(a[i]) - Color.blue(b[i]));
        }
        // Mean absolute difference per channel per pixel; if every channel differs by 3, the
        // result is 3.0.
        return sum / (3.0 * a.length);
    }

    @Test
    public void everyEffectGivesItsOwnVisiblyDifferentPicture() {
        ImageEffect[] effects = ImageEffect.values();
        assertEquals(20, effects.length);
        int[][] results = new int[effects.length + 1][];
        // The extra last slot holds the untouched picture, so each effect must also differ from
        // its input.
        results[effects.length] = pixels(photo());
        for (int i = 0; i < effects.length; i++) {
            results[i] = apply(effects[i]);
        }
        for (int i = 0; i < results.length; i++) {
            for (int j = i + 1; j < results.length; j++) {
                // Names the failing pair in the assertion message.
                String pair = (i < effects.length ? effects[i] : "original") + " / "
                        + (j < effects.length ? effects[j] : "original");
                assertTrue(pair, difference(results[i], results[j]) > 2);
            }
        }
    }

    @Test
    public void blackWhiteIsGreyMirrorReflectsAndCartoonHasFourLevels() {
        for (int pixel : apply(ImageEffect.BLACK_WHITE)) {
            assertEquals(Color.red(pixel), Color.green(pixel));
            assertEquals(Color.green(pixel), Color.blue(pixel));
        }
        int[] original = pixels(photo());
        int[] mirrored = apply(ImageEffect.MIRROR);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE / 2; x++) {
                // The left half is unchanged, and column SIZE-1-x copies column x. For example,
                // column 39 equals the original column 0.
                assertEquals(original[y * SIZE + x], mirrored[y * SIZE + x]);
                assertEquals(original[y * SIZE + x], mirrored[y * SIZE + SIZE - 1 - x]);
            }
        }
        for (int pixel : apply(ImageEffect.CARTOON)) {
            for (int channel : new int[]{Color.red(pixel), Color.green(pixel), Color.blue(pixel)}) {
                // Only 0, 85, 170 and 255 pass, giving four levels per channel.
                assertEquals(0, channel % 85);
            }
        }
    }

    @Test
    public void blurKeepsPlainAreasAndSpreadsEdgesOnlyWithinItsRadius() {
        Bitmap edge = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        edge.eraseColor(Color.BLACK);
        for (int x = SIZE / 2; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                edge.setPixel(x, y, Color.WHITE);
            }
        }
        // The seam lies between column 19, the last black one, and column 20, the first white one;
        // radius 3.
        Bitmap blurred = ImageEffectPipeline.blur(edge, 3);
        // Column 16 is 4 columns from the first white one and column 23 is 4 from the last black
        // one, both beyond radius 3, so they stay pure.
        assertEquals(Color.BLACK, blurred.getPixel(SIZE / 2 - 4, 5));
        assertEquals(Color.WHITE, blurred.getPixel(SIZE / 2 + 3, 5));
        // Columns 18 and 21 are each 2 from the other side, so both are mixed. The left one is
        // darker because it has more black in reach.
        int left = Color.red(blurred.getPixel(SIZE / 2 - 2, 5)), right = Color.red(blurred.getPixel(SIZE / 2 + 1, 5));
        assertTrue(0 < left && left < right && right < 255);
        // The top and bottom rows agree at the seam, so rows near the top and bottom borders are
        // treated alike.
        assertEquals(blurred.getPixel(SIZE / 2, 0), blurred.getPixel(SIZE / 2, SIZE - 1));
    }
}
