/*
 * Exercises the effect screen under Robolectric with native graphics. Before each test a 320 by
 * 320 PNG is written into PhotoBlurTemp on test storage and passed as imagePath. The tests drive
 * buttons, galleries, dialogs and menu items, then check pixels of the shown or saved picture.
 * Background work is awaited with waitUntil or waitForNextActivity, and the main looper is idled
 * after dialog and layout changes. The sticker test also runs the sticker chooser and feeds its
 * result back to the screen.
 */
package com.melbevio.instasquare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.melbevio.instasquare.customviews.StickerView;
import com.melbevio.instasquare.utils.ScreenUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

/** The effect screen: filters, text, stickers, Done and Back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstaCropApplyEffectActivityTest {

    /**
     * The square is written with these two colours, and the tests expect DARK at (10, 10).
     */
    private static final int DARK = 0xFF203040, RUST = 0xFF602010;

    private File storage;
    private InstaCropApplyEffectActivity activity;

    @Before
    public void openSavedSquare() throws IOException {
        storage = TestSupport.mountStorage();
        // The square goes into PhotoBlurTemp, the folder the screen empties when it opens.
        File square = TestSupport.writePng(new File(storage, "PhotoBlurTemp/blurtemp1.png"), 320, 320, DARK, RUST);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstaCropApplyEffectActivity.class)
                .putExtra("imagePath", square.getAbsolutePath());
        activity = Robolectric.buildActivity(InstaCropApplyEffectActivity.class, intent).setup().get();
    }

    /**
     * Filters set a new bitmap object, so comparing identity shows whether the picture changed.
     */
    private Bitmap shownBitmap() {
        ImageView view = (ImageView) activity.findViewById(R.id.apply_effect_imageview);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void opensWithTheSquareAndEmptiesTheTempFolder() {
        assertEquals(320, shownBitmap().getWidth());
        // The width check shows the picture loaded; this pixel shows it was not altered.
        assertEquals(DARK, shownBitmap().getPixel(10, 10));
        // Opening deletes the file it just read, leaving the folder empty.
        assertArrayEquals(new String[0], new File(storage, "PhotoBlurTemp").list());
    }

    @Test
    public void filterShowsFilteredPictureAndMovesTheHighlight() {
        click(R.id.effect_button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_gallery).getVisibility());
        Gallery gallery = (Gallery) activity.findViewById(R.id.galleryFilter);
        Bitmap original = shownBitmap();

        // Position 13 is BLACK_WHITE, because the strip puts effect i at position i + 1.
        ImageView blackWhite = (ImageView) gallery.getAdapter().getView(13, null, gallery);
        gallery.performItemClick(blackWhite, 13, 13);
        // Filtering finishes off the main thread, so the test waits for the shown bitmap object to
        // change.
        TestSupport.waitUntil(() -> shownBitmap() != original);
        // A pixel near the right edge must have equal channels, as a grey picture does.
        int grey = shownBitmap().getPixel(300, 10);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
        // The chosen thumbnail switches to its _hover drawable as the highlight.
        assertEquals(R.drawable.love_black_white_hover, TestSupport.shownResource(blackWhite));

        ImageView none = (ImageView) gallery.getAdapter().getView(0, null, gallery);
        gallery.performItemClick(none, 0, 0);
        // Choosing none restores the very original bitmap object.
        assertSame(original, shownBitmap());
        // The old highlight reverts, and none now carries it.
        assertEquals(R.drawable.love_black_white, TestSupport.shownResource(blackWhite));
        assertEquals(R.drawable.love_none_hover, TestSupport.shownResource(none));
    }

    @Test
    public void filterThatFailsOnAReopenedScreenStillClosesTheProgress() {
        // Opening emptied PhotoBlurTemp, so the reopened screen has no picture to filter.
        activity = Robolectric.buildActivity(InstaCropApplyEffectActivity.class, activity.getIntent()).setup().get();
        click(R.id.effect_button);
        Gallery gallery = (Gallery) activity.findViewById(R.id.galleryFilter);
        gallery.performItemClick(gallery.getAdapter().getView(13, null, gallery), 13, 13);
        // The filter shows a progress dialog while it runs.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The dialog must still close even though the filter had no picture to work on.
        TestSupport.waitUntil(() -> !progress.isShowing());
    }

    @Test
    public void doneSavesTheNextNumberAndOpensSharing() throws IOException {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // File numbering comes from the fno preference: with 4 the save goes to photo_blur4.png
        // and fno becomes 5.
        preferences.edit().putInt("fno", 4).commit();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // Saving runs in the background, so the test waits for the next started activity.
        Intent share = TestSupport.waitForNextActivity(activity);

        File saved = new File(storage, "PhotoBlur/photo_blur4.png");
        assertEquals(InstaCropShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), share.getStringExtra("imagePath"));
        // No filter was chosen, so the saved file holds the unchanged square.
        assertEquals(DARK, TestSupport.readPng(saved).getPixel(10, 10));
        assertEquals(5, preferences.getInt("fno", 0));
        // The media scanner learns of the saved file through a broadcast.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksBeforeDiscarding() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.discard_edit_msg), shadowOf(dialog).getMessage().toString());
        // Negative keeps editing: the dialog closes and the activity stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the posted dismissal before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Positive discards the edit and finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textIsTypedThenTakesFontSizeAndColour() {
        click(R.id.text_button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shutter_text).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_layout).getVisibility());
        ((EditText) activity.findViewById(R.id.edit_text)).setText("a line too long to fit on the square in one go");
        // OK hides the input panel and shows the typed text over the picture.
        click(R.id.text_ok_btn);
        assertEquals(View.GONE, activity.findViewById(R.id.text_layout).getVisibility());
        TextView text = (TextView) activity.findViewById(R.id.text_view);
        assertEquals(View.VISIBLE, text.getVisibility());
        // Layout has to run before width and line count mean anything.
        shadowOf(Looper.getMainLooper()).idle();
        // The long text must stay within the 320 px square and wrap onto more than one line.
        assertTrue(text.getWidth() <= 320);
        assertTrue(text.getLineCount() > 1);

        click(R.id.font);
        Dialog fontDialog = ShadowDialog.getLatestDialog();
        ListView fonts = (ListView) fontDialog.findViewById(R.id.id_list_view);
        assertEquals(22, fonts.getAdapter().getCount());
        Typeface before = text.getTypeface();
        // Picking a row sets that font on the text and closes the dialog.
        fonts.performItemClick(fonts.getAdapter().getView(3, null, fonts), 3, 3);
        assertNotEquals(before, text.getTypeface());
        assertFalse(fontDialog.isShowing());

        click(R.id.size);
        SeekBar size = (SeekBar) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Progress 35 must give 55 sp, checked in pixels through scaledDensity.
        size.setProgress(35);
        assertEquals(55 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);

        int white = text.getCurrentTextColor();
        click(R.id.color);
        Dialog colours = ShadowDialog.getLatestDialog();
        ((ColorPicker) colours.findViewById(R.id.picker)).setColor(0xFF00C000);
        // Cancel must keep the earlier colour even after the picker changed.
        colours.findViewById(R.id.cancel_dialog_button).performClick();
        assertEquals(white, text.getCurrentTextColor());
        click(R.id.color);
        colours = ShadowDialog.getLatestDialog();
        ColorPicker picker = (ColorPicker) colours.findViewById(R.id.picker);
        picker.setColor(0xFF00C000);
        // OK applies the picker's current colour to the text.
        colours.findViewById(R.id.ok_dialog_button).performClick();
        assertEquals(picker.getColor(), text.getCurrentTextColor());
        assertNotEquals(white, text.getCurrentTextColor());
    }

    @Test
    public void pickedStickerShowsDragsAndIsSavedWithTheText() throws IOException {
        // The sticker button starts the chooser, and the chooser is then built from that same
        // intent.
        click(R.id.sticker_button);
        Intent request = shadowOf(activity).getNextStartedActivity();
        InstaChooseStickerActivity chooser =
                Robolectric.buildActivity(InstaChooseStickerActivity.class, request).setup().get();
        // The grid is the only child of the chooser's content frame.
        GridView grid = (GridView) ((android.view.ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        // Position 5 is row 1, column 1 of the four-column grid, which is the second star.
        grid.performItemClick(null, 5, 5);
        Intent picked = shadowOf(chooser).getResultIntent();
        assertEquals(103, shadowOf(chooser).getResultCode());
        assertEquals("star", picked.getStringExtra("category"));
        assertEquals(1, picked.getIntExtra("position", -1));
        // Delivers the chooser's result to the effect screen as if the chooser had returned.
        shadowOf(activity).receiveResult(request, 103, picked);

        // Reference colour taken from the star2 drawable, to compare with pixels of the sticker
        // view.
        int star = BitmapFactory.decodeResource(activity.getResources(), R.drawable.star2).getPixel(32, 32);
        StickerView stickers = (StickerView) activity.findViewById(R.id.sticker_view);
        // The new sticker is expected at the centre of the 320 px view.
        assertEquals(star, ScreenUtils.getBitmapFromView(stickers).getPixel(160, 160));
        // A down on the sticker selects it; the move then shifts its centre 90 px right and 10 px
        // down, to 250, 170.
        stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 160, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 250, 170, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 250, 170, 0));
        Bitmap moved = ScreenUtils.getBitmapFromView(stickers);
        // The old spot is now transparent.
        assertEquals(0, moved.getPixel(160, 160));
        assertEquals(star, moved.getPixel(250, 170));

        click(R.id.text_button);
        ((EditText) activity.findViewById(R.id.edit_text)).setText("Hi");
        click(R.id.text_ok_btn);
        shadowOf(Looper.getMainLooper()).idle();
        // Done saves the picture with the sticker and the text drawn in.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // The saved path comes from the sharing intent's imagePath.
        Bitmap saved = TestSupport.readPng(new File(TestSupport.waitForNextActivity(activity).getStringExtra("imagePath")));
        assertEquals(star, saved.getPixel(250, 170));
        // Counts pure white pixels in a 60 by 40 box around the centre, where the text is drawn.
        int textPixels = 0;
        for (int x = 130; x < 190; x++) {
            for (int y = 140; y < 180; y++) {
                textPixels += saved.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        // More than 20 white pixels means the text reached the saved file.
        assertTrue(textPixels > 20);
    }
}
