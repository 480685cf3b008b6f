/*
 * Inflates one fixed layout resource as this activity's content when it is created, keeping no
 * state of its own.
 */
package com.dranolia.driver.dsfmhab26;

import android.app.Activity;
import android.os.Bundle;

import com.dranolia.driver.R;

public class Icdnjb1Activity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_dranolia_driver_dsfmhab26_activity_icdnjb1);
	}
}
