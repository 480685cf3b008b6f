/*
 * Inflates one fixed layout resource as this activity's content when it is created, keeping no
 * state of its own.
 */
package com.dranolia.driver.fczxna0;

import android.app.Activity;
import android.os.Bundle;

import com.dranolia.driver.R;

public class Dngnma0Activity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_dranolia_driver_fczxna0_activity_dngnma0);
	}
}
