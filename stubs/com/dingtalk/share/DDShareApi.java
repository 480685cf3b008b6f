/*
 * Stand-in for the DingTalk share SDK: reads the share request or response that DingTalk put in
 * the intent that opened the share callback screen, and hands it to the handler.
 */
package com.dingtalk.share;

import android.content.Intent;
import android.os.Bundle;

public class DDShareApi {
    public static final String EXTRA_REQUEST = "ddshare_request";
    public static final String EXTRA_RESPONSE = "ddshare_response";

    public interface EventHandler {
        void onReq(Bundle req);

        void onResp(Bundle resp);
    }

    /** Returns false when the intent carries neither a request nor a response. */
    public static boolean handleIntent(Intent intent, EventHandler handler) {
        Bundle req = intent.getBundleExtra(EXTRA_REQUEST);
        if (req != null) {
            handler.onReq(req);
            return true;
        }
        Bundle resp = intent.getBundleExtra(EXTRA_RESPONSE);
        if (resp != null) {
            handler.onResp(resp);
            return true;
        }
        return false;
    }
}
