/*
 * Sets a single layout resource as the content view in onCreate and leaves every other lifecycle
 * step to Activity.
 */
package com.dranolia.driver.ersbrj9;

import android.app.Activity;
import android.os.Bundle;

import com.dranolia.driver.R;

public class Kcpywa0Activity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blm_com_dranolia_driver_ersbrj9_activity_kcpywa0);
	}
}
