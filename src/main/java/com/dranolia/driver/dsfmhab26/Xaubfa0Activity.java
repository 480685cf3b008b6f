/*
 * Shows one fixed layout once the base activity has been created; it has no fields, callbacks or
 * other behaviour.
 */
package com.dranolia.driver.dsfmhab26;

import android.app.Activity;
import android.os.Bundle;

import com.dranolia.driver.R;

public class Xaubfa0Activity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_dranolia_driver_dsfmhab26_activity_xaubfa0);
	}
}
