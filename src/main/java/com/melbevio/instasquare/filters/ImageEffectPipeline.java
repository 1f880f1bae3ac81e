/*
 * Builds a queue of bitmap steps and runs them on demand. Each builder method wraps its work in a
 * Step and returns this, and nothing is drawn until process(). process() feeds inputBitmap through
 * the steps in order; each step returns a new bitmap, and the last one is stored in outputBitmap.
 * The static blur is also called directly, outside any pipeline.
 */
package com.melbevio.instasquare.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

/**
 * Effects add their steps through the methods below; process() runs them in order on a copy
 * of inputBitmap and leaves the result in outputBitmap.
 */
public class ImageEffectPipeline {

    /**
     * Read only when process() runs, so reassigning it before then changes what the steps start
     * from.
     */
    public Bitmap inputBitmap;
    /**
     * Set to the input at construction, so getResult before process(), or with no steps, returns
     * the input bitmap itself.
     */
    public Bitmap outputBitmap;

    /**
     * Steps build up across builder calls and are never removed.
     */
    private final List<Step> steps = new ArrayList<Step>();

    /**
     * Each step returns a new bitmap and leaves the one passed in untouched.
     */
    private interface Step {
        Bitmap apply(Bitmap in);
    }

    public ImageEffectPipeline(Bitmap inputBitmap) {
        this.inputBitmap = inputBitmap;
        this.outputBitmap = inputBitmap;
    }

    public ImageEffectPipeline colorMatrix(final ColorMatrix matrix) {
        // The matrix reference is captured, so changes to it after this call still reach the step.
        steps.add(in -> {
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            // Drawing through the colour filter into a fresh bitmap applies the matrix to every
            // pixel.
            return copy(in, paint);
        });
        return this;
    }

    /** 0 gives grey, 1 leaves the colours, more than 1 strengthens them. */
    public ImageEffectPipeline saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return colorMatrix(matrix);
    }

    public ImageEffectPipeline grey() {
        return saturation(0);
    }

    public ImageEffectPipeline sepia() {
        // Grey first, then green scaled by 0.85 and blue by 0.65, so a grey of 200 becomes 200,
        // 170, 130.
        return grey().tint(1f, 0.85f, 0.65f);
    }

    /** Scales each colour channel: a cast towards the channels scaled up. */
    public ImageEffectPipeline tint(float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        // An alpha scale of 1 leaves transparency unchanged.
        matrix.setScale(red, green, blue, 1);
        return colorMatrix(matrix);
    }

    /** Stretches each channel around its middle by contrast, then adds brightness. */
    public ImageEffectPipeline adjust(float contrast, float brightness) {
        // Keeps 128 fixed under any contrast before brightness is added: contrast 1.25 gives a
        // shift of -32, and 128 * 1.25 - 32 = 128.
        float shift = 128 * (1 - contrast) + brightness;
        return colorMatrix(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, shift,
                0, contrast, 0, 0, shift,
                0, 0, contrast, 0, shift,
                0, 0, 0, 1, 0}));
    }

    /** Lightens the picture with the colour, as a screen blend. */
    public ImageEffectPipeline screen(final int color) {
        steps.add(in -> {
            Bitmap out = copy(in, null);
            // Screen computes S + D - S * D per channel, so no channel can go down.
            new Canvas(out).drawColor(color, PorterDuff.Mode.SCREEN);
            return out;
        });
        return this;
    }

    /** Darkens the corners. */
    public ImageEffectPipeline vignette() {
        steps.add(in -> {
            Bitmap out = copy(in, null);
            int w = out.getWidth(), h = out.getHeight();
            Paint paint = new Paint();
            // The gradient is clear out to 45% of the radius, then rises to 0xC0 black at the
            // radius. The radius is 0.75 of the longer side, so a square's corners sit at about
            // 0.94 of it and are nearly fully darkened.
            paint.setShader(new RadialGradient(w / 2f, h / 2f, 0.75f * Math.max(w, h),
                    new int[]{0, 0, 0xC0000000}, new float[]{0, 0.45f, 1}, Shader.TileMode.CLAMP));
            new Canvas(out).drawRect(0, 0, w, h, paint);
            return out;
        });
        return this;
    }

    /** Mirrors the left half onto the right half. */
    public ImageEffectPipeline mirror() {
        steps.add(in -> {
            Bitmap out = copy(in, null);
            Canvas canvas = new Canvas(out);
            // Flips the canvas around the vertical centre line; the clip below is then read in
            // flipped coordinates.
            canvas.scale(-1, 1, out.getWidth() / 2f, 0);
            // In flipped coordinates this left-half rectangle covers the right half of out, so
            // only that half is overwritten.
            canvas.clipRect(0, 0, out.getWidth() / 2f, out.getHeight());
            // The left half of in lands mirrored on the right half of out, and the left half keeps
            // the plain copy.
            canvas.drawBitmap(in, 0, 0, null);
            return out;
        });
        return this;
    }

    /** Rounds each channel to one of the given number of levels. */
    public ImageEffectPipeline posterize(final int levels) {
        steps.add(in -> {
            Bitmap out = copy(in, null);
            int w = out.getWidth(), h = out.getHeight();
            int[] pixels = new int[w * h];
            out.getPixels(pixels, 0, w, 0, 0, w, h);
            // With 4 levels the step is 85, so a channel of 100 becomes round(100 / 85) = 1 step,
            // which is 85.
            float step = 255f / (levels - 1);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                int r = Math.round(Math.round(((p >> 16) & 0xff) / step) * step);
                int g = Math.round(Math.round(((p >> 8) & 0xff) / step) * step);
                int b = Math.round(Math.round((p & 0xff) / step) * step);
                // Keeps the pixel's alpha and puts the rounded channels back in their places.
                pixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
            }
            out.setPixels(pixels, 0, w, 0, 0, w, h);
            return out;
        });
        return this;
    }

    public ImageEffectPipeline blur(final int radius) {
        // Queues the static blur below; the two methods share a name and are told apart by their
        // parameters.
        steps.add(in -> blur(in, radius));
        return this;
    }

    /** Screens a blurred copy over the picture. */
    public ImageEffectPipeline glow(final int radius) {
        steps.add(in -> {
            Bitmap out = copy(in, null);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            // The blur is taken from in and screened over the unblurred copy, so highlights spread
            // and the picture only lightens.
            new Canvas(out).drawBitmap(blur(in, radius), 0, 0, paint);
            return out;
        });
        return this;
    }

    /** Screens a grid of round spots of the colour over the picture, perRow of them a row. */
    public ImageEffectPipeline spots(final int color, final int perRow) {
        steps.add(in -> {
            Bitmap out = copy(in, null);
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            // Spacing comes from the width alone and is used both across and down, so the grid
            // continues over the full height.
            float spacing = (float) out.getWidth() / perRow;
            // Starting half a spacing in centres the grid: at width 320 with 12 spots a row, spots
            // fall at about 13.3, 40, 66.7 and so on, each with a radius of about 6.7.
            for (float y = spacing / 2; y < out.getHeight(); y += spacing) {
                for (float x = spacing / 2; x < out.getWidth(); x += spacing) {
                    canvas.drawCircle(x, y, spacing / 4, paint);
                }
            }
            return out;
        });
        return this;
    }

    public void process() {
        // Starts from inputBitmap each time, so a second process() reruns every step from the
        // input instead of stacking on the last result.
        Bitmap bitmap = inputBitmap;
        for (Step step : steps) {
            bitmap = step.apply(bitmap);
        }
        outputBitmap = bitmap;
    }

    public Bitmap getResult() {
        return outputBitmap;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size; a null paint draws the pixels unchanged.
     */
    private static Bitmap copy(Bitmap in, Paint paint) {
        Bitmap out = Bitmap.createBitmap(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(in, 0, 0, paint);
        return out;
    }

    /**
     * A box blur of the given radius in pixels, across then down; the edges repeat outwards.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // A radius of 0 or less skips blurring but still returns a new copy of the pixels.
        if (radius > 0) {
            int[] turned = new int[w * h];
            // The first pass blurs the rows and writes them transposed into turned. The second
            // pass blurs turned's rows, which are the original columns, and transposes back into
            // pixels, so one row routine serves both directions.
            blurRows(pixels, turned, w, h, radius);
            blurRows(turned, pixels, h, w, radius);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Blurs each row of in, w by h, and writes it as a column of out, h by w. */
    private static void blurRows(int[] in, int[] out, int w, int h, int radius) {
        // Window width: radius 1 averages 3 pixels.
        int size = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sums = new int[4];
            // Fills the window for x = 0 and clamps indices to the row: with radius 2 the first
            // pixel is added three times, then pixels 1 and 2.
            for (int i = -radius; i <= radius; i++) {
                add(sums, in[row + Math.min(Math.max(i, 0), w - 1)], 1);
            }
            for (int x = 0; x < w; x++) {
                // Integer division truncates each channel's mean, and writing at x * h + y
                // transposes the row into a column.
                out[x * h + y] = (sums[0] / size) << 24 | (sums[1] / size) << 16
                        | (sums[2] / size) << 8 | sums[3] / size;
                // Slides the window one pixel right: adds the pixel entering at x + radius + 1 and
                // removes the one leaving at x - radius, both clamped to the row.
                add(sums, in[row + Math.min(x + radius + 1, w - 1)], 1);
                add(sums, in[row + Math.max(x - radius, 0)], -1);
            }
        }
    }

    private static void add(int[] sums, int pixel, int sign) {
        // Unsigned shift, so an alpha above 127 stays positive; the other channels are masked to
        // one byte.
        sums[0] += sign * (pixel >>> 24);
        sums[1] += sign * ((pixel >> 16) & 0xff);
        sums[2] += sign * ((pixel >> 8) & 0xff);
        sums[3] += sign * (pixel & 0xff);
    }
}
