/*
 * Inflates one fixed layout resource as this activity's content when it is created, keeping no
 * state of its own.
 */
package com.dranolia.driver.bwjzpd3;

import android.app.Activity;
import android.os.Bundle;

import com.dranolia.driver.R;

public class Lwkitd3Activity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_dranolia_driver_bwjzpd3_activity_lwkitd3);
	}
}
