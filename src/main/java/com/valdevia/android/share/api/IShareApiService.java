/*
 * Hands out the DingTalk share handler for a given activity.
 */
package com.valdevia.android.share.api;

import android.app.Activity;

public interface IShareApiService {
    IDDShareService getDDShareService(Activity activity);
}
