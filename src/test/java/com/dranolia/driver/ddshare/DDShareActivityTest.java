/*
 * Checks that the share activity passes the bundle under the request extra to its share service,
 * then, in a second activity, the bundle under the response extra. The service must also be told
 * which activity finished each time.
 */
package com.dranolia.driver.ddshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.dingtalk.share.DDShareApi;
import com.valdevia.android.share.ShareApiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDShareActivityTest {
    private static Bundle content(String text) {
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        return bundle;
    }

    @Test
    public void requestAndResponseReachTheServiceWhichIsToldOfFinish() {
        Intent request = new Intent().putExtra(DDShareApi.EXTRA_REQUEST, content("share me"));
        // create alone is enough: by the end of onCreate the request has been forwarded and the
        // activity is finishing.
        DDShareActivity first = Robolectric.buildActivity(DDShareActivity.class, request).create().get();
        ShareApiService.DDShareService service = (ShareApiService.DDShareService) first.shareService;
        assertEquals("share me", service.request.getString("text"));
        assertNull(service.response);
        assertSame(first, service.finished);
        assertTrue(first.isFinishing());

        Intent response = new Intent().putExtra(DDShareApi.EXTRA_RESPONSE, content("shared"));
        // Only the first activity's service reference is read, so the second activity must reach
        // that same service object for the response to land there.
        DDShareActivity second = Robolectric.buildActivity(DDShareActivity.class, response).create().get();
        assertEquals("shared", service.response.getString("text"));
        assertSame(second, service.finished);
    }
}
