package com.valdevia.android.share.api.callback;

import android.app.Activity;

/**
 * Told of a share request or response; the activity that carries it is handed on.
 */
public interface IDdApiEvent {
    void onReq(Activity req);

    void onResp(Activity resp);
}
