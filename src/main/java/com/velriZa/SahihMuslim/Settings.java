/*
 * Shows the preference screen built from the settings XML; its values land in the default shared
 * preferences, which the tests edit directly.
 */
package com.velriZa.SahihMuslim;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The preferences that Hadith and StarHadith read: flingOrZoom, SpinnerFontFeedback and fbLogOut.
 */
public class Settings extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
