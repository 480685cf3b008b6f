/*
 * Gives each caller the same DingTalk share handler, whatever activity is passed in. Its onCreate
 * lets the share SDK read the activity's intent. A request or response found there is stored, then
 * handed to the caller's event together with the activity.
 */
package com.valdevia.android.share;

import android.app.Activity;
import android.os.Bundle;

import com.dingtalk.share.DDShareApi;
import com.valdevia.android.share.api.IDDShareService;
import com.valdevia.android.share.api.IShareApiService;
import com.valdevia.android.share.api.callback.IDdApiEvent;

/**
 * Hands the share screen one DingTalk share service. The service keeps the last request and
 * response that the share SDK read from the screen's intent, and closes the screen once either is
 * handled.
 */
public class ShareApiService implements IShareApiService {
    /**
     * One instance for the whole service, so request and response hold the last values seen from
     * any screen.
     */
    private final DDShareService ddShareService = new DDShareService();

    @Override
    public IDDShareService getDDShareService(Activity activity) {
        // The activity argument is not used.
        return ddShareService;
    }

    public static class DDShareService implements IDDShareService {
        public Bundle request;
        public Bundle response;
        public Activity finished;

        @Override
        public void onCreate(Bundle savedInstanceState, final Activity activity, final IDdApiEvent event) {
            // The SDK calls onReq or onResp depending on what the intent carries. The Bundle is
            // stored before the event is told, so the event can already read it.
            DDShareApi.handleIntent(activity.getIntent(), new DDShareApi.EventHandler() {
                @Override
                public void onReq(Bundle req) {
                    request = req;
                    event.onReq(activity);
                }

                @Override
                public void onResp(Bundle resp) {
                    response = resp;
                    event.onResp(activity);
                }
            });
        }

        @Override
        public void onReq(Activity req) {
            // Closes the activity it is given, so passing this handler as the event closes the
            // share screen after a request.
            req.finish();
        }

        @Override
        public void onResp(Activity resp) {
            resp.finish();
        }

        @Override
        public void finish(Activity activity) {
            // Only records the activity; it does not finish it.
            finished = activity;
        }
    }
}
