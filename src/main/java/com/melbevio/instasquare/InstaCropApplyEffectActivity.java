/*
 * Shows a photo from the "imagePath" extra, decoded to a square whose side is the screen width.
 * Over it the user can layer a filter from a thumbnail gallery, a text overlay with its own font,
 * size and colour, and stickers chosen in another activity. The done action captures the sticker
 * container as a bitmap and writes it as a PNG in the background, then opens the share activity
 * with the saved path. Filter and save work run in AsyncTasks that share one progress dialog. The
 * save path is written on the background thread and read back on the UI thread.
 */
package com.melbevio.instasquare;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.a.d;
import android.support.v7.a.m;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.b.a.e;
import com.a.a.b.d_2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.melbevio.instasquare.adapters.FontListAdapter;
import com.melbevio.instasquare.adapters.GalleryFilterAdapter;
import com.melbevio.instasquare.filters.ImageEffectPipeline;
import com.melbevio.instasquare.effects.ImageEffect;
import com.melbevio.instasquare.textfit.TextAutoFit;
import com.melbevio.instasquare.customviews.StickerView;
import com.melbevio.instasquare.utils.Logger;
import com.melbevio.instasquare.utils.ScreenUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * onClick switches on the clicked view's id to drive the text, filter and sticker panels.
 */
public class InstaCropApplyEffectActivity extends d implements View.OnClickListener {
    /**
     * One non-cancelable dialog shared by the filter task and the save action; whichever finishes
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    private ImageView effectImageView;
    /**
     * Decoded source image. Every filter is built from it, and choosing gallery position 0 shows
     * it again unchanged.
     */
    private Bitmap originalBitmap;
    private Paint paint;

    private TextView textView;

    private RelativeLayout textLayout, shutterText, stickerViewContainer;

    private ImageButton fontButton, editButton, sizeButton, colorButton;
    /**
     * Overlay text size passed to TextView.setTextSize, so it is in scaled pixels. The size dialog
     * keeps it between 20 and 55.
     */
    private int textSize = 30;
    private StickerView stickerView;

    /**
     * Last tapped thumbnail and its gallery position, kept so the next tap can reset it to its
     * normal drawable.
     */
    private View selectedFilterView;
    private int selectedFilterPosition;

    /**
     * Screen width in pixels, set by loadImage. It is the side of the decode target, of the text
     * layout and of the sticker container, and it is 0 until loadImage runs.
     */
    private int size;
    /**
     * Written by saveBitmap on the background thread, then read in onSaveResult on the UI thread
     * to pass to the share screen.
     */
    private String savedImagePath;
    private Toolbar toolbar;
    private boolean enabled = true;
    private AdView adView;

    /**
     * Normal filter thumbnails, indexed by gallery position with 0 as no effect. Must keep the
     * same length and order as filterHoverThumbnails and as the gallery items.
     */
    private static final int[] filterThumbnails = {
            R.drawable.love_none,
            R.drawable.love_rosy, R.drawable.love_cute,
            R.drawable.love_grace, R.drawable.love_old,
            R.drawable.love_paper, R.drawable.love_elegant,
            R.drawable.love_cool, R.drawable.love_fresh,
            R.drawable.love_mirror, R.drawable.love_dazzing,
            R.drawable.love_cutetexture, R.drawable.love_frozen,
            R.drawable.love_black_white, R.drawable.love_cartoon,
            R.drawable.love_beauty, R.drawable.love_colorful,
            R.drawable.love_glow, R.drawable.love_bokeh,
            R.drawable.love_romantic, R.drawable.love_funny,
    };

    /**
     * Highlighted counterpart of each entry in filterThumbnails, at the same index.
     */
    private static final int[] filterHoverThumbnails = {
            R.drawable.love_none_hover,
            R.drawable.love_rosy_hover, R.drawable.love_cute_hover,
            R.drawable.love_grace_hover, R.drawable.love_old_hover,
            R.drawable.love_paper_hover, R.drawable.love_elegant_hover,
            R.drawable.love_cool_hover, R.drawable.love_fresh_hover,
            R.drawable.love_mirror_hover, R.drawable.love_dazzing_hover,
            R.drawable.love_cutetexture_hover, R.drawable.love_frozen_hover,
            R.drawable.love_black_white_hover, R.drawable.love_cartoon_hover,
            R.drawable.love_beauty_hover, R.drawable.love_colorful_hover,
            R.drawable.love_glow_hover, R.drawable.love_bokeh_hover,
            R.drawable.love_romantic_hover, R.drawable.love_funny_hover,
    };

    /**
     * Suppresses the warning for the Display.getHeight call below.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: loadImage sets size before setupStickerView and setupTextView use it, and
        // setupToolbar fills the toolbar field before setupNavigation uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_effect);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setupToolbar();
        loadImage();
        setupStickerView();
        setupTextView();
        setupNavigation();
        initProgressDialog();

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The ad is still requested but hidden on displays 1184 pixels tall or less.
        if (getWindowManager().getDefaultDisplay().getHeight() <= 1184) {
            adView.setVisibility(View.GONE);
        }
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while an effect or save is still running.
        progressDialog.setCancelable(false);
    }

    /**
     * Runs on every effect_button tap, so each tap attaches a new adapter and a new click listener
     * to the same gallery.
     */
    private void setupFilterGallery() {
        final Gallery galleryForFilter = (Gallery) findViewById(R.id.galleryFilter);
        final GalleryFilterAdapter filterAdapter = new GalleryFilterAdapter(this);
        galleryForFilter.setAdapter(filterAdapter);
        galleryForFilter.setAnimationDuration(3000);

        galleryForFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Before the first tap selectedFilterView is null, so nothing is reset. The same
                // position indexes both thumbnail arrays and the gallery.
                if (selectedFilterView != null) {
                    ((ImageView) selectedFilterView).setImageResource(filterThumbnails[selectedFilterPosition]);
                    selectedFilterView.invalidate();
                }
                ((ImageView) v).setImageResource(filterHoverThumbnails[position]);
                v.invalidate();
                selectedFilterView = v;
                selectedFilterPosition = position;

                // Position 0 means no effect, so the original bitmap is shown at once without
                // starting a task.
                if (position == 0) {
                    effectImageView.setImageBitmap(originalBitmap);
                    return;
                }

                // Adapter items are offset by one from gallery positions: tapping position 1 asks
                // the adapter for item 0.
                ImageEffect effect = (ImageEffect) filterAdapter.getItem(position - 1);
                // Each tap starts its own task. A task that finishes later replaces whatever image
                // an earlier one showed.
                ApplyEffectTask effectTask = new ApplyEffectTask(effect);
                effectTask.execute();
            }
        });
    }

    /**
     * Also called again from onResume when the toolbar is not shown.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        a(toolbar);
        f().b(true);
        f().a(true);

    }

    private void setupNavigation() {
        // The navigation icon finishes directly, so it skips the discard prompt that the back key
        // shows.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupTextView() {

        paint = new Paint();
        PorterDuffXfermode modeScreen = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
        paint.setXfermode(modeScreen);

        textView = (TextView) findViewById(R.id.text_view);
        textView.setTextSize(textSize);
        textView.setTextColor(Color.WHITE);
        // Black at alpha 100 of 255; the shadow is drawn 3 pixels right and 3 down with a radius
        // of 0.01.
        int colorBlack = Color.argb(100, 0, 0, 0);
        textView.setShadowLayer(0.01f, 3, 3, colorBlack);

        TextAutoFit textFit = new TextAutoFit(textView, 0, size);
        textFit.apply();

        textLayout = (RelativeLayout) findViewById(R.id.text_layout);

        // Makes the text layout the same size-by-size square as the image and centres it in its
        // parent.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        textLayout.setLayoutParams(lp);

        shutterText = (RelativeLayout) findViewById(R.id.shutter_text);

        editButton = (ImageButton) findViewById(R.id.edit);
        fontButton = (ImageButton) findViewById(R.id.font);
        sizeButton = (ImageButton) findViewById(R.id.size);
        colorButton = (ImageButton) findViewById(R.id.color);
    }

    private void setupStickerView() {
        stickerViewContainer = (RelativeLayout) findViewById(R.id.sticker_view_container);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        // Sizes the sticker container to the image square, so the bitmap captured on save has
        // those dimensions.
        ViewGroup.LayoutParams params = stickerViewContainer.getLayoutParams();
        params.width = size;
        params.height = size;
        stickerViewContainer.setLayoutParams(params);


    }

    /**
     * Reads the path extra, builds a file URI and passes its string plus a size-by-size e to
     * imageLoader.a. The returned bitmap becomes originalBitmap and is shown.
     */
    private void loadImage() {
        Intent i = getIntent();
        String imagePath = i.getStringExtra("imagePath");
        Uri uri = Uri.fromFile(new File(imagePath));

        // size is set here, before the decode that uses it.
        size = ScreenUtils.getScreenWidth(this);
        if (imagePath != null) {
            d_2 imageLoader = d_2.a();

            e targetSize = new e(size, size);
            originalBitmap = imageLoader.a(uri.toString(), targetSize);

            effectImageView = (ImageView) findViewById(R.id.apply_effect_imageview);
            effectImageView.setImageBitmap(originalBitmap);
        }
        // The temp folder is emptied whether or not a path was supplied.
        clearTempDirectory();

    }

    /**
     * Deletes only the direct children of PhotoBlurTemp on external storage. File.delete does
     * nothing on a non-empty subfolder, so those stay.
     */
    private void clearTempDirectory() {
        File tempDir = new File(Environment.getExternalStorageDirectory() + File.separator + "PhotoBlurTemp");
        if (tempDir.isDirectory()) {
            String[] children = tempDir.list();
            for (int i = 0; i < children.length; i++) {
                new File(tempDir, children[i]).delete();
            }
        }
    }

    /**
     * Commits the typed text: hides the input panel and keyboard and copies the EditText contents
     * to the overlay. It looks the views up again rather than using the fields.
     */
    public void textLayoutClick(View v) {
        InputMethodManager keyboard = (InputMethodManager) InstaCropApplyEffectActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        EditText et = (EditText) findViewById(R.id.edit_text);
        TextView textView = (TextView) findViewById(R.id.text_view);
        RelativeLayout textLayout = (RelativeLayout) findViewById(R.id.text_layout);

        textLayout.setVisibility(View.GONE);

        // The keyboard is hidden using the EditText's window token, because that is the window
        // that holds input focus.
        keyboard.hideSoftInputFromWindow(et.getWindowToken(), 0);

        textView.setText(et.getText());
        textView.setVisibility(View.VISIBLE);
        textView.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_apply_effect, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = true;
        int id = item.getItemId();

        if (id == R.id.action_done) {
            // The dialog may already be up from a filter task. Setting the message after show
            // still updates what it displays.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            progressDialog.setMessage("Saving Image...");

            // This handler already runs on the UI thread, so runOnUiThread runs the snapshot
            // immediately rather than posting it.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The view is captured on the UI thread. Only PNG encoding and the file write
                    // are left for the background task.
                    Bitmap bitmapToSave = ScreenUtils.getBitmapFromView(stickerViewContainer);
                    new SaveBitmapTask(bitmapToSave).execute();
                }

            });

        } else if (id == android.R.id.home) {
            // Finishes without the discard prompt that onBackPressed shows.
            finish();

        } else {
            isConsumed = super.onOptionsItemSelected(item);
        }
        return isConsumed;
    }

    @Override
    public void onClick(View v) {
        // These are looked up on every click. The four tool buttons come from the fields set in
        // setupTextView.
        RelativeLayout textLayout = (RelativeLayout) findViewById(R.id.text_layout);
        LinearLayout filterGallery =  (LinearLayout)findViewById(R.id.filter_gallery);
        switch (v.getId()) {
            // Marks edit as the active tool and toggles the text input panel.
            case R.id.edit:
                fontButton.setBackgroundResource(R.drawable.crop_font_normal_button);
                editButton.setBackgroundResource(R.drawable.crop_edit_hover_button);
                colorButton.setBackgroundResource(R.drawable.crop_color_normal_button);
                sizeButton.setBackgroundResource(R.drawable.crop_size_normal_button);

                if (textLayout.isShown()) {
                    textLayout.setVisibility(View.GONE);
                } else {
                    textLayout.setVisibility(View.VISIBLE);
                }

                break;

            // Each tool case puts exactly one of the four buttons in its hover state and hides the
            // input panel before opening its dialog.
            case R.id.font:
                fontButton.setBackgroundResource(R.drawable.crop_font_hover_button);
                editButton.setBackgroundResource(R.drawable.crop_edit_normal_button);
                colorButton.setBackgroundResource(R.drawable.crop_color_normal_button);
                sizeButton.setBackgroundResource(R.drawable.crop_size_normal_button);

                textLayout.setVisibility(View.GONE);

                showFontDialog();
                break;

            case R.id.size:
                fontButton.setBackgroundResource(R.drawable.crop_font_normal_button);
                editButton.setBackgroundResource(R.drawable.crop_edit_normal_button);
                colorButton.setBackgroundResource(R.drawable.crop_color_normal_button);
                sizeButton.setBackgroundResource(R.drawable.crop_size_hover_button);

                textLayout.setVisibility(View.GONE);

                showTextSizeDialog();
                break;

            case R.id.color:
                fontButton.setBackgroundResource(R.drawable.crop_font_normal_button);
                editButton.setBackgroundResource(R.drawable.crop_edit_normal_button);
                colorButton.setBackgroundResource(R.drawable.crop_color_hover_button);
                sizeButton.setBackgroundResource(R.drawable.crop_size_normal_button);

                textLayout.setVisibility(View.GONE);

                showColorDialog();
                break;

            // Shows or hides the text tools and the input panel together. It always hides the
            // filter gallery and makes edit the active tool.
            case R.id.text_button:

                if (shutterText.isShown()) {
                    shutterText.setVisibility(View.GONE);
                    textLayout.setVisibility(View.GONE);

                } else {
                    shutterText.setVisibility(View.VISIBLE);
                    textLayout.setVisibility(View.VISIBLE);
                }

                filterGallery.setVisibility(View.GONE);
                fontButton.setBackgroundResource(R.drawable.crop_font_normal_button);
                editButton.setBackgroundResource(R.drawable.crop_edit_hover_button);
                colorButton.setBackgroundResource(R.drawable.crop_color_normal_button);
                sizeButton.setBackgroundResource(R.drawable.crop_size_normal_button);
                break;

            // Hides the panel and keyboard without copying the text, so the overlay keeps its
            // previous text.
            case R.id.text_cancel_btn:
                InputMethodManager keyboard = (InputMethodManager) InstaCropApplyEffectActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                EditText et = (EditText) findViewById(R.id.edit_text);

                textLayout.setVisibility(View.GONE);
                keyboard.hideSoftInputFromWindow(et.getWindowToken(), 0);
                break;

            // Hides the text panels and the ad, then shows and rebuilds the filter gallery.
            case R.id.effect_button:
                shutterText.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                filterGallery.setVisibility(View.VISIBLE);
                setupFilterGallery();
                break;

            case R.id.sticker_button:
                // Request code 103. onActivityResult adds the sticker when the returned result
                // code is 103.
                Intent i = new Intent(this, InstaChooseStickerActivity.class);
                startActivityForResult(i, 103);
                textLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    private void showFontDialog() {
        // Asset file names. A tapped row's index picks the Typeface file to load.
        final String fonts[] = {
                "babybloc.ttf", "batmfa.ttf",
                "brannbollfet.ttf", "calphi.ttf",
                "caviardreams.ttf", "cheri.ttf",
                "chinrg.ttf", "floralie.ttf",
                "gisele.ttf", "goodfoot.ttf",
                "halohandletter.ttf", "hand_writing_mutlu.ttf",
                "handsean.ttf", "ihatcs.ttf",
                "jester.ttf", "josheoriginal.ttf",
                "korean_calligraphy.ttf", "myluckypenny.ttf",
                "otttrial.ttf", "simplelife.ttf",
                "tabitha.ttf", "wildflowers_and_wings.ttf"
        };
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.effect_font_photo_list, null, false);

        ListView listView = (ListView) layout.findViewById(R.id.id_list_view);
        listView.setAdapter(new FontListAdapter(this, fonts));

        listView.setTextFilterEnabled(true);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.requestFocus(0);

        // Translucent, full-window dialog anchored at the top left.
        final Dialog fontDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        fontDialog.setTitle("Select Font");
        fontDialog.setContentView(layout);
        fontDialog.setCancelable(true);
        fontDialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.LEFT;

        fontDialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // FontListAdapter shows the rows in this array's order, so the tapped row index picks
                // the file from it.
                Typeface fontTypeFace = Typeface.createFromAsset(getAssets(), fonts[position]);
                textView.setTypeface(fontTypeFace);
                textView.invalidate();
                fontDialog.dismiss();
            }
        });
    }

    private void showColorDialog() {

        final m dialog = new m(this,R.style.AppCompatAlertDialogStyle);
        dialog.setContentView(R.layout.choose_color_dialog);
        dialog.setTitle("Choose Color");

        // Linking the SV and opacity bars makes picker.getColor include their saturation, value
        // and alpha.
        final ColorPicker picker = (ColorPicker) dialog.findViewById(R.id.picker);
        SVBar svBar = (SVBar) dialog.findViewById(R.id.svbar);
        OpacityBar opacityBar = (OpacityBar) dialog.findViewById(R.id.opacitybar);
        Button cancel = (Button) dialog.findViewById(R.id.cancel_dialog_button);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_dialog_button);

        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);

        // Cancel leaves the text colour unchanged.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setTextColor(picker.getColor());
                picker.setOldCenterColor(picker.getColor());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);

    }

    @Override
    public void c() {
        super.c();
    }

    private void showTextSizeDialog() {

        // The SeekBar runs 0 to 35 and its value plus 20 gives the text size, so sizes span 20 to
        // 55. The default 30 starts at progress 10.
        android.support.v7.a.c.a alert = new android.support.v7.a.c.a(this,R.style.AppCompatAlertDialogStyle);

        alert.a("Adjust Text Size");
        SeekBar sb = new SeekBar(this);
        sb.setMax(35);
        sb.setProgress(textSize - 20);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The size is applied live as the thumb moves. Ok only closes the dialog, so there is
            // no revert.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textSize = progress + 20;
                textView.setTextSize(textSize);
                textView.invalidate();
            }
        });

        alert.b(sb);
        alert.b("Ok",new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.b();
        alert.c();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("request code :" + requestCode + "result code : " + resultCode);
        // Only result code 103 is handled; any other result is ignored.
        switch (resultCode) {
            case 103:

                int position = data.getIntExtra("position", -1);

                String category = data.getStringExtra("category");
                // The drawable name is the category plus the 1-based position: category "star"
                // with position 0 gives "star1".
                String imageName = category + (position + 1);
                Logger.log("image id : " + imageName);
                // Resolves the drawable by name at run time, so a sticker resource must follow
                // that naming pattern.
                int resourceId = getResources().getIdentifier(
                        imageName, "drawable", getPackageName());

                Bitmap sticker = BitmapFactory.decodeResource(getResources(), resourceId);
                stickerView.addSticker(sticker,null);
                break;

            default:
                break;
        }

    }

    /**
     * A transition set while pausing applies to leaving this screen.
     */
    @Override
    public void onPause() {
        // Pause the AdView.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume the AdView.
        if (adView != null) {
            adView.resume();
        }
        // Re-runs the toolbar setup when the toolbar is not shown on return.
        if (!toolbar.isShown()) {
            setupToolbar();
        }

    }

    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    /**
     * Saves the Bitmap as a PNG into the PhotoBlur folder and returns whether
     * the file was written.
     */
    private boolean saveBitmap(Bitmap bm) {
        // Stays false unless external storage is mounted and the file exists after writing.
        boolean isSaved = false;
        try {

            // Writes only when external storage reports MEDIA_MOUNTED; otherwise it shows a toast
            // and returns false.
            Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);

            if (isSDPresent) {
                File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "PhotoBlur");
                if (!folder.exists()) {
                    folder.mkdir();
                }

                // The whole PNG is encoded into memory before any file is opened. PNG is lossless,
                // so the quality argument of 100 has no effect.
                ByteArrayOutputStream iobytes = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.PNG, 100, iobytes);
                byte[] buffer = iobytes.toByteArray();
                String root = folder.toString();

                // A counter in the default preferences names files photo_blur0.png,
                // photo_blur1.png and so on. It is committed before the write, so a failed write
                // still uses up its number.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                int fno = prefs.getInt("fno", 0);
                String fname = "photo_blur" + fno + ".png";
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("fno", fno + 1);
                editor.commit();

                File file = new File(root, fname);
                // Set before writing, so it names the target file even if the write throws.
                savedImagePath = file.getAbsolutePath();

                FileOutputStream fos = new FileOutputStream(file);
                // The finally block closes the stream even when writing fails. The exception then
                // reaches the outer catch and the method returns false.
                try {
                    fos.write(buffer);
                    fos.flush();
                } finally {
                    fos.close();
                }

                if (file.exists()) {
                    isSaved = true;
                }

                // Broadcasts a media scan request so media apps pick up the new file.
                scanMediaFile(savedImagePath);

            } else {
                // Called from a background thread, so the toast has to go through the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(InstaCropApplyEffectActivity.this, "You Dont have SD card!!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            // Any failure is only logged; the caller sees false.
            e.printStackTrace();
        }
        return isSaved;
    }

    /**
     * Sends ACTION_MEDIA_SCANNER_SCAN_FILE with the file's URI as data.
     */
    private void scanMediaFile(String imagePath) {

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File img = new File(imagePath);
        Uri contentUri = Uri.fromFile(img);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onBackPressed() {
        // The back key asks for confirmation instead of finishing at once.
        showDiscardDialog();
    }

    /**
     * Ok finishes the activity and discards the edits; cancel only closes the prompt.
     */
    private void showDiscardDialog() {
        android.support.v7.a.c.a alert = new android.support.v7.a.c.a(this,R.style.AppCompatAlertDialogStyle);
        alert.a(getResources().getString(R.string.prompt_msg));
        alert.b(getResources().getString(R.string.discard_edit_msg))
                .a(getResources().getString(R.string.ok_msg), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).b(getResources().getString(R.string.cancel_msg), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        android.support.v7.a.c alertDialog = alert.b();
        alertDialog.show();
    }


    /**
     * Runs one effect off the UI thread. It always starts from originalBitmap, so choosing a
     * second filter replaces the first instead of stacking on it.
     */
    public class ApplyEffectTask extends AsyncTask<Void, Void, Bitmap> {

        private ImageEffect effect;

        public ApplyEffectTask(ImageEffect effect) {
            super();
            this.effect = effect;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // If the dialog is already showing, its current message is kept; show is still called
            // either way.
            if (!progressDialog.isShowing()) {
                progressDialog.setMessage("Applying Effect....");
            }
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Void... arg0) {
            ImageEffectPipeline ieFilters = null;
            try {
                // A new pipeline is built from the original bitmap on every run.
                ieFilters = new ImageEffectPipeline(originalBitmap);

                // A null effect skips process and returns the pipeline's result for the unfiltered
                // input.
                if (effect != null) {
                    ieFilters = effect.apply(ieFilters);
                    ieFilters.process();
                }
                return ieFilters.getResult();
            } catch (Exception e) {
                // On failure, any partly built output bitmap is recycled to free its memory, and
                // the method falls through to return null.
                if (ieFilters != null && ieFilters.outputBitmap != null && !ieFilters.outputBitmap.isRecycled()) {
                    ieFilters.outputBitmap.recycle();
                    ieFilters.outputBitmap = null;
                    System.gc();
                }
            } finally {
                if (ieFilters != null && ieFilters.inputBitmap != null && ieFilters.inputBitmap.isRecycled()) {
                    ieFilters.inputBitmap.recycle();
                    ieFilters.inputBitmap = null;
                    System.gc();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap resultToShow) {
            showResult(resultToShow);
        }

        /**
         * A null result leaves the current image in place. The progress dialog is dismissed in
         * both cases.
         */
        protected void showResult(Bitmap resultToShow) {
            if (resultToShow != null) {
                super.onPostExecute(resultToShow);
                effectImageView.setImageBitmap(resultToShow);
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Holds the bitmap captured on the UI thread and writes it through saveBitmap.
     */
    private class SaveBitmapTask extends AsyncTask<Void, Void, Boolean> {

        Bitmap bitmap;

        public SaveBitmapTask(Bitmap bmToSave) {
            this.bitmap = bmToSave;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            boolean isSaved = false;
            try {
                // saveBitmap catches its own exceptions, so this catch is a second guard; any
                // exception yields false.
                isSaved = saveBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isSaved;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSaveResult(result);
        }

        /**
         * Dismisses the shared dialog. On success it opens the share screen with savedImagePath
         * and finishes; on failure the user stays here.
         */
        protected void onSaveResult(Boolean isSaved) {
            super.onPostExecute(isSaved);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (isSaved) {
                    Intent shareIntent = new Intent(InstaCropApplyEffectActivity.this, InstaCropShareActivity.class);
                    shareIntent.putExtra("imagePath", savedImagePath);
                    InstaCropApplyEffectActivity.this.startActivity(shareIntent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
