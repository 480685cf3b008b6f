/*
 * Calls the script module through the script runtime, against an order page opened in the main
 * activity. It covers the order, way-point and navigation calls, and history locations fed from
 * simulated GPS fixes and thinned to an interval. It also covers empty or malformed JSON arguments
 * that must leave no effect, and the alert dialog's OK calling back. Every callback appends its
 * argument array to heard, so each assertion compares the whole sequence of calls.
 */
package garvezo.com.blm.business.sctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.android.permission.api.IPermissionService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.PageOpenService;
import unnamed.PageStack;
import unnamed.SdkTtsManager;
import unnamed.ServiceLocator;
import unnamed.TraceHistoryConfig;
import unnamed.TraceLocationManager;

@RunWith(RobolectricTestRunner.class)
public class ModuleSCTXTest {
    private IAjxContext page;
    private final List<String> heard = new ArrayList<>();
    /**
     * Arrays.toString records a call with true as "[true]" and a call with no arguments as "[]".
     */
    private final JsFunctionCallback recorder = args -> heard.add(Arrays.toString(args));

    @Before
    public void openOrderPage() {
        // Consent comes first; without it the activity starts the splash screen instead of staying
        // open.
        ServiceLocator.get(IPermissionService.class).agreePrivacy();
        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        ServiceLocator.get(PageOpenService.class).openPage(activity, "path://orders.page.js", (opened, path) -> { });
        page = ((Ajx3Page) PageStack.getTopPage()).ajxContext;
    }

    private Object sctx(String method, Object... args) {
        // Dispatches by module name and method name, with args passed as a script would pass them.
        return Ajx.getInstance().invoke(page, ModuleSCTX.MODULE_NAME, method, args);
    }

    @Test
    public void orderWayPointsAndNavigationRunThroughTheScriptCalls() {
        sctx("initOrder", "{\"orderId\":\"o1\"}");
        sctx("setNaviStatusChangeCallback", recorder);
        sctx("setNormalWayPointList", "{\"normalWayPoint\":[{\"lat\":1.5,\"lon\":2.5},{\"lat\":3,\"lon\":4}]}");
        // Removing (3,4) leaves the single way point that getNormalRemainingWayPoint later
        // reports.
        sctx("removeNormalWayPoint", "{\"lat\":3,\"lon\":4}");
        sctx("startNavi", "o1", recorder, "path://orders.page.js");
        assertEquals(true, sctx("isInNavi"));
        assertEquals("navi", sctx("getNaviMode"));
        sctx("getNormalRemainingWayPoint", recorder);
        sctx("stopNavi", Boolean.FALSE);
        assertEquals(false, sctx("isInNavi"));
        // Four calls in order: two with true around the start of navigation, the remaining
        // way-point list, and false when navigation stops.
        assertEquals("[[true], [true], [[{\"lat\":1.5,\"lon\":2.5}]], [false]]", heard.toString());
    }

    private static void simulateFix(double latitude, long time) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(1);
        fix.setTime(time);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        // The listener was registered on the main looper, so idle is what delivers the fix.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyLocationsAreRecordedFromTheDeviceAndReturnedAtTheAskedInterval() {
        long first = System.currentTimeMillis();
        sctx("configHistoryLocation", "{\"interval\":1000}", recorder);
        simulateFix(-1, first - 5000);
        // Without the permission, setHistoryConfig registers no GPS listener, so this fix never
        // arrives.
        assertTrue(heard.isEmpty()); // without the location permission

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Configuring again after the grant registers the listener.
        sctx("configHistoryLocation", "{\"interval\":1000}", recorder);
        // With interval 1000: the fix at 0 is kept; 400 is only 400 after it and is dropped; 1200
        // is kept because 1200 ≥ 1000; 2500 is 1300 after 1200 and is kept. That gives three
        // callbacks.
        long[] offsets = {0, 400, 1200, 2500};
        for (int i = 0; i < offsets.length; i++) {
            simulateFix(i, first + offsets[i]);
        }
        assertEquals(3, heard.size());
        heard.clear();
        sctx("getHistoryLocations", 1000, recorder);
        // The latitude is the loop index, so the kept points have latitudes 0, 2 and 3.
        assertEquals("[[[{\"lat\":0,\"lon\":1},{\"lat\":2,\"lon\":1},{\"lat\":3,\"lon\":1}]]]", heard.toString());
    }

    @Test
    public void emptyOrMalformedJsonIsHandledAsTheModuleDoes() {
        sctx("initOrder", "");
        sctx("initOrder", "{bad");
        ModuleSCTX module = (ModuleSCTX) Ajx.getInstance().getModule(page, ModuleSCTX.MODULE_NAME);
        // Neither the empty nor the malformed order string leaves a listener set.
        assertNull(module.mOnOrderStateChangeListener);
        sctx("configHistoryLocation", "{\"interval\":10}", recorder);
        TraceHistoryConfig config = TraceLocationManager.getInstance().getHistoryConfig();
        sctx("configHistoryLocation", "", recorder);
        // An empty config string keeps the earlier config object instead of replacing or clearing
        // it.
        assertSame(config, TraceLocationManager.getInstance().getHistoryConfig());
        sctx("clearSDKTTS");
        sctx("addSDKTTS", "[\"Turn left\"]");
        assertEquals("[Turn left]", SdkTtsManager.getInstance().prompts.toString());
        sctx("changeSDKTTS", "[bad");
        // A malformed array for changeSDKTTS leaves prompts empty.
        assertTrue(SdkTtsManager.getInstance().prompts.isEmpty());

        sctx("initOrder", "{\"orderId\":\"o3\"}");
        sctx("setOrderStatusCallback", recorder);
        sctx("setOrderState", "{bad");
        sctx("setOrderState", "{\"orderId\":\"o3\",\"orderState\":0}");
        sctx("setOrderState", "{\"orderId\":\"o3\",\"orderState\":5}");
        // Only state 5 reaches the callback; the malformed call and state 0 add nothing.
        assertEquals("[[5]]", heard.toString());
    }

    @Test
    public void alertShowsADialogWhoseOkCallsTheScriptBack() {
        sctx("alert", "Passenger is waiting", recorder);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs whatever the OK click queued before heard is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The OK callback passes no arguments, recorded as [].
        assertEquals("[[]]", heard.toString());
    }
}
