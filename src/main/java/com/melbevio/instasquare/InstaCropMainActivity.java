/*
 * Shows a picked image as a screen-wide square, with the image from the launching intent in an
 * overlay above either a blurred copy of itself or a patterned background. Taps on a side gallery
 * go to onItemClick, which cycles the blur strength at position 0 or picks a pattern at other
 * positions, and then passes the result to updateBackground. The save menu item checks storage
 * permission and captures the square container as a bitmap. SaveBitmapTask writes that bitmap to
 * external storage and opens InstaCropApplyEffectActivity with the saved path. A banner and an
 * interstitial ad are requested in onCreate, and the interstitial is offered on the first back
 * press.
 */
package com.melbevio.instasquare;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.a.d;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melbevio.instasquare.adapters.GalleryAdapter2;
import com.melbevio.instasquare.customviews.BlurringView;
import com.melbevio.instasquare.customviews.EmojiCropMyGallery;
import com.melbevio.instasquare.customviews.OverlayImageView;
import com.melbevio.instasquare.utils.Logger;
import com.melbevio.instasquare.utils.ScreenUtils;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class InstaCropMainActivity extends d implements AdapterView.OnItemClickListener {

    private BlurringView blurringView;

    private d_2 imageLoader;

    private RelativeLayout overlayImageLayout, backgroundLayout, allLayoutContainer;
    private ImageView backgroundBlurredView;
    private Toolbar toolBar;
    /**
     * blurRadius holds the radius last chosen by the blur cycle in onItemClick; backPressCount
     * counts back presses and is never reset, so only the first press is intercepted.
     */
    private int blurRadius, backPressCount;
    /**
     * Indexed directly by gallery position in updateBackground; it has 42 entries, and entry 0 is
     * never read there because position 0 takes the blur branch.
     */
    private int[] blurPatternIds = {R.drawable.crop_img_blur3,
            R.drawable.insta_blur_pattern_bg1, R.drawable.insta_blur_pattern_bg2, R.drawable.insta_blur_pattern_bg3, R.drawable.insta_blur_pattern_bg4, R.drawable.insta_blur_pattern_bg5,
            R.drawable.insta_blur_pattern_bg6, R.drawable.insta_blur_pattern_bg7, R.drawable.insta_blur_pattern_bg8, R.drawable.insta_blur_pattern_bg9, R.drawable.insta_blur_pattern_bg10,
            R.drawable.insta_blur_pattern_bg11, R.drawable.insta_blur_pattern_bg12, R.drawable.insta_blur_pattern_bg13, R.drawable.insta_blur_pattern_bg14, R.drawable.insta_blur_pattern_bg15,
            R.drawable.insta_blur_pattern_bg16, R.drawable.insta_blur_pattern_bg17, R.drawable.insta_blur_pattern_bg18, R.drawable.insta_blur_pattern_bg19, R.drawable.insta_blur_pattern_bg20,
            R.drawable.insta_blur_pattern_bg21, R.drawable.insta_blur_pattern_bg22, R.drawable.insta_blur_pattern_bg23, R.drawable.insta_blur_pattern_bg24, R.drawable.insta_blur_pattern_bg25,
            R.drawable.insta_blur_pattern_bg26, R.drawable.insta_blur_pattern_bg27, R.drawable.insta_blur_pattern_bg28, R.drawable.insta_blur_pattern_bg29, R.drawable.insta_blur_pattern_bg30,
            R.drawable.insta_blur_pattern_bg31, R.drawable.insta_blur_pattern_bg32, R.drawable.insta_blur_pattern_bg33, R.drawable.insta_blur_pattern_bg34, R.drawable.insta_blur_pattern_bg35,
            R.drawable.insta_blur_pattern_bg36, R.drawable.insta_blur_pattern_bg37, R.drawable.insta_blur_pattern_bg38, R.drawable.insta_blur_pattern_bg39, R.drawable.insta_blur_pattern_bg40,
            R.drawable.insta_blur_pattern_bg41};

    private AdView adView;
    private InterstitialAd interstitialAd;

    private ProgressDialog progressDialog;
    private int screenSize;
    /**
     * Set by saveBitmapToFile on the background thread and read in onSaveResult on the UI thread
     * after the task finishes, so it names the file just written.
     */
    private String savedImagePath;
    private c_2 displayOptions;
    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Starts at 4 so the first tap on gallery item 0 picks radius 8, one step below the 15 set
     * when the intent image loads.
     */
    private int blurStep = 4;

    private boolean adsEnabled = true;
    /**
     * Starts false and the shown code only ever assigns false to it, so the home item finishes the
     * activity.
     */
    private boolean homePressed = false;
    /**
     * Requested together under request code 1; onRequestPermissionsResult checks only the first
     * result, which belongs to the read permission.
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        // screenSize must be set before setupLayouts and loadImageFromIntent, which size every
        // square view and the decoded image from it; setupToolbar likewise must precede
        // setupBackButton, which uses toolBar.
        screenSize = ScreenUtils.getScreenWidth(this);
        Logger.log("screen width " + screenSize);
        setupToolbar();
        setupGallery();
        setupLayouts();
        loadImageFromIntent();
        setupBackButton();
        setupProgressDialog();
        setupImageOptions();

        // The banner loads at once; the interstitial takes its unit id from string resources and
        // requests its first ad right away so it can be ready by the first back press.
        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest requestAd = new AdRequest.Builder().build();
        adView.loadAd(requestAd);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interestial_id));
        loadInterstitialAd();
    }

    private void setupImageOptions() {
        imageLoader = d_2.a();
        displayOptions =
                new c_2.a().b(R.drawable.icon)
                        .c(R.drawable.icon)
                        .b(true).c(true)
                        .a(Bitmap.Config.RGB_565).a();
    }

    private void setupGallery() {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        EmojiCropMyGallery g = (EmojiCropMyGallery) findViewById(R.id.gallery);
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        g.setAdapter(new GalleryAdapter2(this, densityDpi));
        // Refills the same metrics object from the default display, so widthPixels below reflects
        // the current display rather than the resource metrics.
        getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) g.getLayoutParams();
        int halfWidth = metrics.widthPixels / 2;

        // Example: with a width of 1080 from both sources, halfWidth is 540 and screenWidth / 6 is
        // 180, so the gallery's left margin becomes -720 and most of it sits off the left edge.
        mlp.setMargins(-(halfWidth + screenWidth / 6), mlp.topMargin,
                mlp.rightMargin, mlp.bottomMargin);
        g.setOnItemClickListener(this);
    }

    private void setupLayouts() {
        // All five views get the same screenSize square so the overlay, both backgrounds and the
        // container line up, and the captured container bitmap is screenSize by screenSize.
        blurringView = (BlurringView) findViewById(R.id.blurring_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) blurringView.getLayoutParams();
        params.height = screenSize;
        params.width = screenSize;
        blurringView.setLayoutParams(params);

        backgroundBlurredView = (ImageView)findViewById(R.id.background_blurred_view);
        RelativeLayout.LayoutParams blurredBg = (RelativeLayout.LayoutParams)backgroundBlurredView.getLayoutParams();
        blurredBg.height = screenSize;
        blurredBg.width = screenSize;
        backgroundBlurredView.setLayoutParams(blurredBg);

        // Links backgroundBlurredView to blurringView as its source; loadImageFromIntent later
        // puts the picked image in it.
        blurringView.setBlurredView(backgroundBlurredView);

        overlayImageLayout = (RelativeLayout) findViewById(R.id.overlay_image_layout);
        RelativeLayout.LayoutParams overlayParams = (RelativeLayout.LayoutParams) overlayImageLayout.getLayoutParams();
        overlayParams.height = screenSize;
        overlayParams.width = screenSize;
        overlayImageLayout.setLayoutParams(overlayParams);

        backgroundLayout = (RelativeLayout) findViewById(R.id.background_view);
        RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) backgroundLayout.getLayoutParams();
        backgroundParams.height = screenSize;
        backgroundParams.width = screenSize;
        backgroundLayout.setLayoutParams(backgroundParams);

        allLayoutContainer = (RelativeLayout) findViewById(R.id.all_layoutContainer);
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) allLayoutContainer.getLayoutParams();
        containerParams.height = screenSize;
        containerParams.width = screenSize;
        allLayoutContainer.setLayoutParams(containerParams);
    }

    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // Not cancelable, so it stays up until onSaveResult dismisses it after the save task ends.
        progressDialog.setCancelable(false);
    }

    private void setupToolbar() {
    //TooolBar set here
        toolBar = (Toolbar)findViewById(R.id.tool_bar);

        a(toolBar);
        f().b(true);
        f().a(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("toolbar "+toolBar.isShown());
        // If the toolbar is not showing on resume, it is set up again as the action bar.
        if(!toolBar.isShown()){
            setupToolbar();
        }
        if (adView != null) {
            adView.resume();
        }

    }

    public void loadInterstitialAd() {
        AdRequest requestAd = new AdRequest.Builder().build();
        interstitialAd.loadAd(requestAd);
    }

    public void showInterstitialAd() {
        // Does nothing when the ad has not finished loading; in this file a new ad is requested
        // only from onCreate.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // The first press only tries to show the interstitial and keeps the activity open, even
        // when no ad is loaded; the second and later presses close it normally.
        backPressCount++;
        if (backPressCount == 1) {
            showInterstitialAd();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        startAppAd.onPause();
        super.onPause();
        // The transition is overridden after super.onPause, as the counterpart of the one set in
        // onCreate.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void setupBackButton() {
      // shows a toast when the navigation button is clicked
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Toast.makeText(InstaCropMainActivity.this, "Back button clicked  ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = true;
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // With the grant already in place the save runs at once; otherwise the same steps run
            // from onRequestPermissionsResult after the user grants request code 1.
            if (android.support.v4.b.d.a((Context) InstaCropMainActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // we already have permission to access phone's storage
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                // The menu callback is already on the UI thread, so the view capture runs there;
                // only the file write moves to the background task.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = ScreenUtils.getBitmapFromView(allLayoutContainer);
                        new SaveBitmapTask(bitmap)
                                .execute();
                    }
                });
            } else {
                // we don't have permission to access phone's storage. Ask for permission.
                requestStoragePermission(InstaCropMainActivity.this);
            }
            return true;
        } else if (id == android.R.id.home) {
            if (homePressed) {
                showInterstitialAd();
                homePressed = false;
            } else {
                finish();
            }
        } else {
            value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
    }

    private void loadImageFromIntent() {
        Uri data = getIntent().getData();
        // Uses a local loader reference because the imageLoader field is only set later, in
        // setupImageOptions.
        d_2 imageLoader = d_2.a();
        if (data != null) {
            com.a.a.b.a.e imageSize = new com.a.a.b.a.e(screenSize, screenSize);
            // Decodes synchronously at a target size of screenSize by screenSize; the same bitmap
            // feeds both the overlay view and the blurred background.
            Bitmap imageBitmap = imageLoader.a(data.toString(), imageSize);
            OverlayImageView view = new OverlayImageView(this, imageBitmap);
            overlayImageLayout.addView(view);
            backgroundBlurredView.setImageBitmap(imageBitmap);
            // Radius 15 matches the last state of the blur cycle, so the next tap on gallery item
            // 0 steps down to 8.
            blurringView.setBlurRadius(15);
            blurringView.invalidate();
        }
    }

    /**
     * Runs on the SaveBitmapTask worker thread; it compresses the whole bitmap to an in-memory PNG
     * first, then writes the bytes in one call.
     */
    private boolean saveBitmapToFile(Bitmap bmp) {
        boolean value = false;
        try {
            Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (isSDPresent) {
                // counter is local and starts at 0 on each call, so every save writes
                // blurtemp1.png in PhotoBlurTemp, overwriting the previous file.
                int counter = 0;
                String targetDire = "PhotoBlurTemp";
                File dirf = new File(Environment.getExternalStorageDirectory()
                        + File.separator + targetDire);
                if (!dirf.exists()) {
                    dirf.mkdir();
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                File f = new File(dirf.toString(), "blurtemp" + (++counter) + ".png");
                savedImagePath = f.getAbsolutePath();
                FileOutputStream fo = new FileOutputStream(f);
                try {
                    fo.write(bytes.toByteArray());
                    fo.flush();
                } finally {
                    fo.close();
                }
                // Returns true only if the file exists after the write; any exception in this
                // method leaves the result false.
                value = f.exists() ? true : false;
                // Scans the directory path with a listener that does nothing, and the save does
                // not wait for the scan.
                MediaScannerConnection.scanFile(this, new String[]{dirf.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            } else {
                // Called from doInBackground, so the toast has to go through the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(InstaCropMainActivity.this, "You Dont have SD card!!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Switches which layer is visible: pos 0 shows the blurring view and hides the pattern layout,
     * and any other pos does the reverse.
     */
    private void updateBackground(int pos, int blurRadius) {
        //  here if pos is 0 that means we are suppose to apply blur.
        if(pos == 0){
            backgroundLayout.setVisibility(View.INVISIBLE);
            blurringView.setVisibility(View.VISIBLE);
            blurringView.setBlurRadius(blurRadius);
            blurringView.invalidate();
        }else{
            blurringView.setVisibility(View.INVISIBLE);
            backgroundLayout.setVisibility(View.VISIBLE);
            // Example: position 5 loads insta_blur_pattern_bg5; the background changes later, when
            // the loader's completion callback runs.
            String imagePath = "drawable://" + blurPatternIds[pos];
            imageLoader.a(imagePath, new com.a.a.b.f.c() {
                @Override
                public void a(String imageUri, View view, Bitmap loadedImage) {
                    super.a(imageUri, view,loadedImage);
                    // Below Jelly Bean the older setBackgroundDrawable is used, because
                    // setBackground was added in API 16.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        backgroundLayout.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                    } else {
                        backgroundLayout.setBackground(new BitmapDrawable(getApplicationContext()
                                .getResources(), loadedImage));
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        if(position == 0){
            // The tapped item's own icon is swapped to match the radius just chosen.
            ImageView iv = (ImageView)v.findViewById(R.id.itemGalleryImageView);
            switch (blurStep) {
                case 4:
                    iv.setImageResource(R.drawable.crop_img_blur2);
                    blurRadius = 8;
                    break;

                case 3:
                    iv.setImageResource(R.drawable.crop_img_blur1);
                    blurRadius = 4;
                    break;

                case 2:
                    iv.setImageResource(R.drawable.crop_img_blur0);
                    blurRadius = 1;
                    break;

                // Case 1 sets blurStep to 5 so that the decrement below brings it back to 4
                // and the cycle repeats. blurStep therefore always stays between 1 and 4, so
                // the default branch is not reached.
                case 1:
                    iv.setImageResource(R.drawable.crop_img_blur3);
                    blurStep = 5;
                    blurRadius = 15;
                    break;

                default:
                    break;
            }
            blurStep--;
        }
        // Position 0 steps blurStep 4→3→2→1 and back to 4, so repeated taps give blur radii 8,
        // 4, 1, 15, 8 and so on, with the matching icon. For any other position, blurRadius keeps
        // its last value, which updateBackground ignores.
        updateBackground(position, blurRadius);
    }

    /**
     * A new task is created for each save, since an AsyncTask runs only once; it holds the
     * captured bitmap until doInBackground writes it.
     */
    private class SaveBitmapTask extends
            AsyncTask<Void, Void, Boolean>{
        private Bitmap bitmap;
        public SaveBitmapTask(Bitmap bitmap){
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean value = false;
            try {
                // saveBitmapToFile catches its own exceptions, so this catch only covers anything
                // thrown outside it.
                value = saveBitmapToFile(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // onPostExecute runs on the UI thread, so onSaveResult can dismiss the dialog and
            // start the next activity.
            onSaveResult(aBoolean);
        }

        /**
         * Actual task to perform when image is saved.
         */
        protected void onSaveResult(Boolean value){
            super.onPostExecute(value);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The value comes from the boolean that doInBackground returns, so it is not null
                // here; a failed save only dismisses the dialog.
                if (value) {
                    // Passes the absolute PNG path under the imagePath extra.
                    Intent intent = new Intent(InstaCropMainActivity.this, InstaCropApplyEffectActivity.class);
                    intent.putExtra("imagePath", savedImagePath);
                    startActivity(intent);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * request permission to access phone's disk
     */
    private void requestStoragePermission(Activity activity) {
        // Checks again before prompting, so a call when write access is already granted asks for
        // nothing.
        if (android.support.v4.b.d.a((Context) activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            android.support.v4.b.d.a(activity, storagePermissions,
                    1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the one requestStoragePermission uses; other codes are ignored.
        switch (requestCode) {
            case 1 : {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    // Repeats the save flow from onOptionsItemSelected once access is granted, so
                    // the user need not tap save again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = ScreenUtils.getBitmapFromView(allLayoutContainer);
                            new SaveBitmapTask(bitmap)
                                    .execute();
                        }
                    });
                } else {
                    // Without a grant nothing is saved and the progress dialog is never shown.
                    Toast.makeText(this, getString(R.string.permission_not_granted_msg), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }
}
