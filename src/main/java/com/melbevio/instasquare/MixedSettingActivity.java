/*
 * Shows the app's settings list from the preference XML, with a banner ad, and handles taps on
 * four entries. These are a checkbox whose value is copied inversely into a "disableLink" flag, a
 * feedback email, a store rating link and the privacy policy screen. All values live in the
 * default shared preferences, which onCreate also uses to uncheck the checkbox on the first launch
 * only.
 */
package com.melbevio.instasquare;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

@SuppressWarnings("deprecation")
public class MixedSettingActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {

	private SharedPreferences preferences;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
		setContentView(R.layout.ad_layout);
		adView = (AdView) findViewById(R.id.ad);
		adView.loadAd(new AdRequest.Builder().build());

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean firstTimeStatus = preferences.getBoolean("firsttimestatus", false);
		// On the first launch "firsttimestatus" is missing and reads false, so it is set true and
		// the checkbox is forced unchecked. Later launches keep the user's choice.
		if (firstTimeStatus == false) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("firsttimestatus", true);
			editor.commit();
			CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("checkbox_preference");
			checkBoxPreference.setChecked(false);
		}
		CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference(
				"checkbox_preference");
		checkBoxPreference.setOnPreferenceClickListener(this);

		findPreference("prefcontactus").setOnPreferenceClickListener(this);
		findPreference("prefrateus").setOnPreferenceClickListener(this);
		findPreference("prefpolicy").setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		if (key.equals("checkbox_preference")) {
			// disableLink is stored as the inverse of the saved checkbox value, so a checked box
			// (true) gives disableLink false.
			if (preferences.getBoolean("checkbox_preference", false)) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("disableLink", false);
				editor.commit();
			} else {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("disableLink", true);
				editor.commit();
			}
		} else if (key.equals("prefcontactus")) {
			sendFeedbackEmail();
		} else if (key.equals("prefrateus")) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
						+ getPackageName())));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else if (key.equals("prefpolicy")) {
			startActivity(new Intent(this, WebActivity.class));
		}
		// Returning false leaves the click unconsumed, so the framework's default handling still
		// runs.
		return false;
	}

	private void sendFeedbackEmail() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		String aEmailList[] = { "feedback@contact.example" };
		// The message/rfc822 type limits the chooser to apps that handle email, and the body is
		// left empty.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + getString(R.string.app_name));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
		startActivity(Intent.createChooser(emailIntent, "Choose"));

	}
}
