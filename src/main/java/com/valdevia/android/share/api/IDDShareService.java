/*
 * Handles a share intent when a screen is created, then closes or records that screen.
 */
package com.valdevia.android.share.api;

import android.app.Activity;
import android.os.Bundle;

import com.valdevia.android.share.api.callback.IDdApiEvent;

public interface IDDShareService {
    void onCreate(Bundle savedInstanceState, Activity activity, IDdApiEvent event);

    void onReq(Activity req);

    void onResp(Activity resp);

    void finish(Activity activity);
}
