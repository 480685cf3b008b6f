/*
 * Robolectric tests for two location log panel classes from different packages, both run through
 * one shared scenario in checkPanel. Appended lines must show newest first with a time, and the
 * SDK-log button must empty the list. The check boxes and close icon must report through
 * listeners, and a drag must move the window params. A third test checks that lines appended while
 * the list is held down appear only after release. Each panel is added to the activity's window
 * manager first, so a drag has LayoutParams to update.
 */
package com.amap.bundle.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.location.sdk.fusion.LocationManagerProxy;
import com.amap.location.sdkh.AmapLocationService;
import com.sharetrip.solution.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationLogFloatViewTest {
    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Drains tasks queued on the paused main looper; every count read after appendLog or a click
     * depends on it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListAdapter adapter(View panel) {
        return ((ListView) panel.findViewById(R.id.lv_location_log)).getAdapter();
    }

    private static String line(View panel, int position) {
        // Builds a fresh row for the position through the adapter, so the text can be read without
        // laying out the ListView.
        View row = adapter(panel).getView(position, null, null);
        return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        // Calls the registered touch listener directly instead of dispatching the event, so only
        // that listener sees it; down time and event time are both 0.
        shadowOf(view).getOnTouchListener().onTouch(view, MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Runs what both versions share: lines, radio group, check boxes, close icon and drag. */
    private void checkPanel(View panel, WindowManager.LayoutParams params, Consumer<String> appendLog) {
        appendLog.accept("first");
        appendLog.accept("second");
        idle();
        assertEquals(2, adapter(panel).getCount());
        // Position 0 holds the later line, which shows the list is newest first.
        assertEquals("second", line(panel, 0));
        TextView time = adapter(panel).getView(0, null, null).findViewById(R.id.tv_time);
        assertTrue(time.getText().length() > 0);

        panel.findViewById(R.id.rb_sdk_log).performClick();
        idle();
        // After the SDK-log button is chosen, the list is empty; neither appended line appears
        // under it.
        assertEquals(0, adapter(panel).getCount());

        panel.findViewById(R.id.cb_filter_gps).performClick();
        panel.findViewById(R.id.cb_mock_rtk).performClick();
        panel.findViewById(R.id.iv_close).performClick();
        // The GPS filter box reports "gps true" and the close icon reports "close". The RTK mock
        // box adds no event here, so each test checks its effect on a location service afterwards.
        assertEquals("[gps true, close]", events.toString());

        touch(panel, MotionEvent.ACTION_DOWN, 100, 200);
        touch(panel, MotionEvent.ACTION_MOVE, 130, 190);
        // New LayoutParams start at x = 0, y = 0. The drag from (100,200) to (130,190) moves them
        // by +30 in x and -10 in y.
        assertEquals(30, params.x);
        assertEquals(-10, params.y);
    }

    private WindowManager.LayoutParams addToWindow(View panel) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).addView(panel, params);
        return params;
    }

    @Test
    public void floatViewPanelWorks() {
        com.amap.bundle.location.floatview.LocationLogFloatView panel =
                new com.amap.bundle.location.floatview.LocationLogFloatView(activity);
        panel.setLocationLogListener(filter -> events.add("gps " + filter));
        panel.setOnClickFloatView(() -> events.add("close"));
        WindowManager.LayoutParams params = addToWindow(panel);
        panel.setLayoutParams(params);
        checkPanel(panel, params, panel::appendLog);
        // The filter and mock clicks made in checkPanel must have switched on debug logging and
        // RTK mock in the proxy.
        assertTrue(LocationManagerProxy.getInstance().isDebugLogEnable());
        assertTrue(LocationManagerProxy.getInstance().isRTKMockEnable());
    }

    @Test
    public void hebiPanelWorks() {
        com.amap.bundle.location.hebi.uishow.LocationLogFloatView panel =
                new com.amap.bundle.location.hebi.uishow.LocationLogFloatView(activity);
        panel.setLocationLogListener(filter -> events.add("gps " + filter));
        panel.setOnClickFloatView(() -> events.add("close"));
        WindowManager.LayoutParams params = addToWindow(panel);
        panel.setLayoutParams(params);
        checkPanel(panel, params, panel::appendLog);
        // This panel is expected to set RTK mock on the location service rather than on the proxy.
        assertTrue(AmapLocationService.getInstance().isRTKMockEnable());
    }

    @Test
    public void linesAppendedWhileTheListIsTouchedShowAfterRelease() {
        com.amap.bundle.location.floatview.LocationLogFloatView panel =
                new com.amap.bundle.location.floatview.LocationLogFloatView(activity);
        addToWindow(panel);
        View list = panel.findViewById(R.id.lv_location_log);
        touch(list, MotionEvent.ACTION_DOWN, 5, 5);
        panel.appendLog("held");
        idle();
        // While the list is held down, the appended line is kept out of the adapter.
        assertEquals(0, adapter(panel).getCount());
        touch(list, MotionEvent.ACTION_UP, 5, 5);
        panel.appendLog("after");
        idle();
        // After release, both lines are present, with "held" below "after", so the held line was
        // queued rather than dropped.
        assertEquals(2, adapter(panel).getCount());
        assertEquals("after", line(panel, 0));
        assertEquals("held", line(panel, 1));
    }
}
