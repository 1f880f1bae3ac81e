/*
 * Shows a share screen for an image whose file path arrives in the launching intent. It builds one
 * tappable icon per share target and sends each tap to a method that passes the file to that
 * target's app. onCreate reads the path, sets up the toolbar and the share row, then starts
 * several banner, native and interstitial ad loads. The native ad listener fills shareUrl,
 * nativeAds and adNotLoaded, which the ad image's click handler reads later. Back and the toolbar
 * home button share one counter, so the first press tries an interstitial and any later press
 * leaves.
 */
package com.melbevio.instasquare;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.a.d;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.applovin.adview.AppLovinInterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.melbevio.instasquare.utils.AppInitializer;
import com.melbevio.instasquare.utils.ScreenUtils;
import com.mopub.mobileads.MoPubView;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.File;
import java.util.ArrayList;

public class InstaCropShareActivity extends d implements View.OnClickListener {

	private LinearLayout shareContainer;
	/**
	 * Each name is used three ways: as the name of a view id, as the prefix of a
	 * "<name>_button_selector" drawable, and as the visible label. The array order is the
	 * on-screen order.
	 */
	private static final String[] shareTargets = {"whatsapp", "facebook", "instagram", "messenger", "twitter", "others"};
	private String imagePath;
	private AdView adView;
	private Toolbar toolbar;
	private c_2 displayOptions;
	private ImageView adContainer;
	private d_2 imageLoader;
	/**
	 * Stays true until the native ad listener receives an ad, and until then the ad image's click
	 * handler does nothing.
	 */
	private boolean adNotLoaded = true;
	private ArrayList<NativeAdDetails> nativeAds;
	private StartAppNativeAd nativeAd = new StartAppNativeAd(this);
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Store link built from the received native ad's package name; it stays null until onReceiveAd
	 * runs.
	 */
	private String shareUrl;
	private MoPubView mopubBanner;
	/**
	 * Counts back and home presses together and is never reset, so only the first press in the
	 * activity's life tries an interstitial.
	 */
	private int clickCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
		// Must run before any share button can be tapped, because every share method builds its
		// File from imagePath.
		readImagePath();
		setupToolbar();

		shareContainer = (LinearLayout) findViewById(R.id.share_imageLayout_container);

		for (int i = 0; i < shareTargets.length; i++) {
			// Ids are looked up by name at runtime, so each target needs a matching id and
			// drawable resource; getIdentifier returns 0 when none exists. For "whatsapp" this
			// resolves R.id.whatsapp and the whatsapp_button_selector drawable, and onClick then
			// matches that id.
			int id = getResources().getIdentifier(shareTargets[i], "id", getPackageName());
			int drawId = getResources().getIdentifier(shareTargets[i] + "_button_selector",
					"drawable",
					getPackageName());
			addShareItem(id, drawId, shareTargets[i]);
		}

		// Four separate ad loads start here, and each writes into its own view from
		// activity_share, so their order does not matter.
		loadAdView();
		setupAds();

		setupMoPubBanner();

		loadAdmobNativeAd();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);

	}

	@Override
	public void a(android.support.v7.view.b mode) {
		super.a(mode);

	}

	private void openAdLink() {
		// Reports a click for each native ad kept by onReceiveAd, then opens the store page held
		// in shareUrl.
		for (NativeAdDetails details : nativeAds) {
			details.sendClick(this);
		}

		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl)));

		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl)));

		}
	}

	private void loadAdmobNativeAd() {
		NativeExpressAdView nativeExpressAdView = (NativeExpressAdView) findViewById(R.id.native_ad_Container_Of_Admob);
		AdRequest nativeAdRequest = new AdRequest.Builder().build();
		nativeExpressAdView.loadAd(nativeAdRequest);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home arrow follows the same first-press rule as onBackPressed, and after the switch
		// the item is still passed on to super.
		switch (item.getItemId()) {
			case android.R.id.home:
				clickCount++;
				if (clickCount == 1) {
					showInterstitial();
				} else {
					finish();
				}

				break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void loadAdView() {
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		a(toolbar);
		f().b(true);
		f().a(true);
	}

	private void readImagePath() {

		// The path comes from the "imagePath" string extra, and a toast confirms the save when it
		// is present.
		imagePath = getIntent().getStringExtra("imagePath");
		Uri imageFileUri = Uri.fromFile(new File(imagePath));
		if (imagePath != null) {
			Toast.makeText(this,
					getString(R.string.save_to_sdcard_msg),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void addShareItem(int id, int drawId, String shareTarget) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot false uses the container only for layout parameters; the
		// view is attached explicitly at the end.
		View shareItemView = inflater.inflate(R.layout.item_shareview, shareContainer, false);
		ImageView shareItm = new ImageView(this);
		// The looked-up id is what lets onClick tell the targets apart, and the activity itself is
		// the click listener.
		shareItm.setId(id);
		shareItm.setBackgroundResource(drawId);
		shareItm.setOnClickListener(this);

		TextView text = new TextView(this);
		// The label shows the raw target name, for example "others".
		text.setText(shareTarget);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, 10, 0, 0);

		LinearLayout itemLayout = (LinearLayout) shareItemView.findViewById(R.id.shareViewLayout);
		itemLayout.addView(shareItm);
		itemLayout.addView(text);
		shareContainer.addView(shareItemView);
	}

	@Override
	public void invalidateOptionsMenu() {
		super.invalidateOptionsMenu();

	}

	@Override
	public void onClick(View view) {
		// Cases match the ids resolved by name in onCreate. Any other id, including 0 from a
		// failed lookup, falls to default and is ignored.
		switch (view.getId()) {
			case R.id.facebook:
				shareToFacebook();
				break;

			case R.id.instagram:
				shareToInstagram();
				break;

			case R.id.twitter:
				shareToTwitter();
				break;
			case R.id.whatsapp:
				shareToWhatsapp();
				break;
			case R.id.messenger:
				shareToMessenger();
				break;

			case R.id.others:
				shareToOthers();
				break;

			default:
				break;
		}
	}

	@Override public void onPause() {
		// The banner is paused before super here and resumed after super in onResume.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		startAppAd.onPause();
		// Sets the transition played as this screen goes away, swapping the open and close pair
		// used in onCreate.
		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}

	@Override public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		startAppAd.onResume();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override public void onBackPressed() {
		// Example: the first back press makes clickCount 1 and only tries an interstitial; the
		// second makes it 2 and calls super, which leaves the screen. If no network is ready, the
		// first press shows nothing and the user must press again.
		clickCount++;
		if (clickCount == 1) {
			showInterstitial();
		} else {
			super.onBackPressed();
		}
	}

	// Alternates the preferred ad network on each call
	private void showInterstitial() {
		// The flag lives in default shared preferences, so the alternation carries across screens
		// and launches. The very first call reads the default false, stores true and tries
		// AppLovin first; the next call reads true, stores false and tries AppInitializer first.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean showFlag = preferences.getBoolean("SHOW_INTERSTITIAL", false);
		if (showFlag) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("SHOW_INTERSTITIAL", false);
			editor.commit();
			// Each branch shows at most one network and moves to the next only when the earlier
			// one reports not ready. When none is ready nothing appears, but the flag has already
			// been flipped.
			if (AppInitializer.isInterstitialReady()) {
				AppInitializer.prepareInterstitial();
				AppInitializer.showInterstitial(this);
			} else if (startAppAd.isReady()) {
				startAppAd.loadAd();
				startAppAd.showAd();
			}
		} else {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("SHOW_INTERSTITIAL", true);
			editor.commit();
			if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
				AppLovinInterstitialAd.show(this);
			} else if (startAppAd.isReady()) {
				startAppAd.loadAd();
				startAppAd.showAd();
			} else if (AppInitializer.isInterstitialReady()) {

				AppInitializer.prepareInterstitial();
				AppInitializer.showInterstitial(this);
			}
		}

	}

	private void shareToFacebook() {
		// Each target app is used only when ScreenUtils reports it installed, and setPackage
		// limits the send intent to that one package. Otherwise a toast asks the user to install
		// it.
		if (ScreenUtils.isAppInstalled(this, "com.facebook.katana")) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(imagePath)));
			shareIntent.setType("image/png");
			shareIntent.setPackage("com.facebook.katana");
			startActivity(shareIntent);
		} else {
			Toast.makeText(InstaCropShareActivity.this,
					getResources().getString(R.string.install_facebook_app_msg),
					Toast.LENGTH_SHORT).show();
		}

	}

	private void shareToWhatsapp() {
		if (ScreenUtils.isAppInstalled(this, "com.whatsapp")) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(imagePath)));
			// A caption with the app name and a link goes with the image as EXTRA_TEXT.
			String shareBody = "- Share Via " + getString(R.string.app_name) + "\n\nhttp://shortlink.example/app";
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			shareIntent.setType("image/png");
			shareIntent.setPackage("com.whatsapp");
			startActivity(shareIntent);
		} else {
			Toast.makeText(InstaCropShareActivity.this,
					getResources().getString(R.string.install_whatsapp_app_msg),
					Toast.LENGTH_SHORT).show();
		}

	}

	public void shareToInstagram() {
		// Create the new Intent using the 'Send' action.
		if (ScreenUtils.isAppInstalled(this, "com.instagram.android")) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			// NEW_TASK starts the receiving app in its own task.
			share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Create the URI from the media
			File media = new File(imagePath);
			Uri uri = Uri.fromFile(media);
			share.putExtra(Intent.EXTRA_STREAM, uri);
			share.setPackage("com.instagram.android");
			startActivity(share);
		} else {
			Toast.makeText(InstaCropShareActivity.this,
					getResources().getString(R.string.install_instagram_app_msg),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void shareToOthers() {
		Intent share = new Intent(Intent.ACTION_SEND);
		// There is no installed check here: the wildcard type and the chooser let the user pick
		// any app that accepts a send intent.
		share.setType("*/*");

		// Create the URI from the media
		File media = new File(imagePath);
		Uri uri = Uri.fromFile(media);

		String shareBody = "- Share Via " + getString(R.string.app_name) + "\n\nhttp://shortlink.example/app";

		share.putExtra(Intent.EXTRA_STREAM, uri);
		share.putExtra(Intent.EXTRA_SUBJECT,
				"Awesome Image created using " + getString(R.string.app_name));
		share.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(share, "Choose"));
	}

	public void shareToTwitter() {
		// Uses the same installed check as the other targets, but with a generic image type
		// instead of image/png.
		if (ScreenUtils.isAppInstalled(this, "com.twitter.android")) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
			shareIntent.setPackage("com.twitter.android");
			startActivity(shareIntent);
		} else {
			Toast.makeText(InstaCropShareActivity.this,
					getResources().getString(R.string.install_twitter_app_msg),
					Toast.LENGTH_SHORT).show();
		}

	}

	private void shareToMessenger() {
		if (ScreenUtils.isAppInstalled(this, "com.facebook.orca")) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(imagePath)));
			shareIntent.setType("image/png");
			shareIntent.setPackage("com.facebook.orca");
			startActivity(shareIntent);
		} else {
			Toast.makeText(InstaCropShareActivity.this,
					getResources().getString(R.string.install_messenger_app_msg),
					Toast.LENGTH_SHORT).show();
		}

	}

	private void setupAds() {
		// Once an ad arrives, the image loader fetches the native ad image into this ImageView.
		adContainer = (ImageView) findViewById(R.id.startapp_native_ad_container);
		imageLoader = d_2.a();
		displayOptions = new c_2.a()
				.b(R.drawable.love_funny)
				.c(R.drawable.love_funny)
				.b(true)
				.c(true)
				.a(Bitmap.Config.RGB_565).a();
		NativeAdPreferences nativeAdPreferences = new NativeAdPreferences()
				.setAdsNumber(1)
				.setPrimaryImageSize(4);
		AdEventListener nativeAdListener = new AdEventListener() {
			@Override
			public void onReceiveAd(Ad ad) {
				// Cleared first, so taps on the ad image are accepted from here on.
				adNotLoaded = false;
				nativeAds = nativeAd.getNativeAds();
				// The loop body ends with break, so only the first returned ad gets an impression,
				// sets shareUrl and loads its image.
				for (NativeAdDetails details : nativeAds) {
					details.sendImpression(InstaCropShareActivity.this);
					shareUrl = "https://play.google.com/store/apps/details?id=" + details.getPackacgeName();
					imageLoader.a(details.getImageUrl(), adContainer,
							displayOptions);

					break;

				}
			}

			@Override
			public void onFailedToReceiveAd(Ad ad) {
			}

		};
		nativeAd.loadAd(nativeAdPreferences, nativeAdListener);

		adContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Taps before onReceiveAd are ignored, so openAdLink never runs before onReceiveAd
				// has set nativeAds and shareUrl.
				if (adNotLoaded == false) {
					openAdLink();
				}

			}
		});
	}

	private void setupMoPubBanner() {

		mopubBanner = (MoPubView) findViewById(R.id.moPub_customAdOfBannerSizeContainer);
		// The banner's ad unit id is read from a string resource before loading.
		mopubBanner.setAdUnitId(getResources().getString(R.string.mopub_Bannersize_CustomAd_id));
		mopubBanner.loadAd();
	}

}
