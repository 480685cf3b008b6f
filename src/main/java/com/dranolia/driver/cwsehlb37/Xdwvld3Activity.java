/*
 * Calls the base onCreate and then inflates its own layout resource, with no state or further
 * handling of any kind.
 */
package com.dranolia.driver.cwsehlb37;

import android.app.Activity;
import android.os.Bundle;

import com.dranolia.driver.R;

public class Xdwvld3Activity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_dranolia_driver_cwsehlb37_activity_xdwvld3);
	}
}
