/*
 * Delegates a share screen to a share service fetched from a service locator in onCreate, which
 * also hands the service the saved state and this activity as both context and event callback.
 * Requests and responses are forwarded to it unchanged.
 */
package com.dranolia.driver.ddshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.valdevia.android.share.api.IDDShareService;
import com.valdevia.android.share.api.IShareApiService;
import com.valdevia.android.share.api.callback.IDdApiEvent;

import unnamed.ServiceLocator;

public class DDShareActivity extends Activity implements IDdApiEvent{
	
	public IDDShareService shareService;
	
	@Override
	public void finish() {
		// The service is told to finish before the activity itself closes.
		shareService.finish(this);
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		IShareApiService api = ServiceLocator.getService(IShareApiService.class);
		shareService = api.getDDShareService(this);

		shareService.onCreate(savedInstanceState, this, this);
	}

	@Override
	public void onReq(Activity req) {
		shareService.onReq(req);
	}

	@Override
	public void onResp(Activity resp) {
		shareService.onResp(resp);
	}
	
	// No options panel for this activity
	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return false;
	}
}
