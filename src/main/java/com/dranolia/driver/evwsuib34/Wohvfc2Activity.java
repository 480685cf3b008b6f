/*
 * Calls the base onCreate and then inflates its own layout resource, with no state or further
 * handling of any kind.
 */
package com.dranolia.driver.evwsuib34;

import android.app.Activity;
import android.os.Bundle;

import com.dranolia.driver.R;

public class Wohvfc2Activity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_dranolia_driver_evwsuib34_activity_wohvfc2);
	}
}
