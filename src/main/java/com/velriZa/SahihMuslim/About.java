/*
 * Shows the about screen: onCreate only sets the about layout, whose text the tests read back.
 */
package com.velriZa.SahihMuslim;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the about text; its title comes from the manifest.
 */
public class About extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
