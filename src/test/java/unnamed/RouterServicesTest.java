/*
 * Checks services reached through ServiceLocator: the page opener, the app lifecycle service and
 * the memory tracing service. The page test starts from a screen other than the map activity with
 * no app activity set, lets the opener start NewMapActivity, and then expects the requested page
 * on top of PageStack, with each call reported to its callback. Other tests check that each
 * interface named in a RouterService annotation resolves to an instance of it, that foreground and
 * background changes reach listeners, and that tracing writes into the app's files folder.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.raphael.Raphael;
import com.dranolia.driver.bwjzpd3.Ehmqoc2Activity;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.android.permission.api.IPermissionService;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.router.interfaces.annotation.RouterService;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RouterServicesTest {
    /**
     * The top page must be an Ajx3Page whose params hold the page path under url; any other top
     * page makes the cast fail.
     */
    private static String topUrl() {
        return (String) ((Ajx3Page) PageStack.getTopPage()).params.get("url");
    }

    @Test
    public void pageOpenerOpensThePageFromAnyScreenAndReports() {
        ServiceLocator.get(IPermissionService.class).agreePrivacy();
        AMapAppGlobal.setActivity(null); // as in a new process: no launcher yet
        Activity screen = Robolectric.buildActivity(Ehmqoc2Activity.class).setup().get();
        List<String> reports = new ArrayList<>();
        PageOpenService opener = ServiceLocator.get(PageOpenService.class);
        opener.openPage(screen, "path://orders/list.page.js", (opened, path) -> reports.add(opened + " " + path));
        // The opener only recorded a start request, so the test builds the map activity from that
        // recorded intent to make the launch happen.
        Robolectric.buildActivity(NewMapActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        // Runs the main-looper tasks due within 150 ms, after which the requested page must be on
        // top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("path://orders/list.page.js", topUrl());

        opener.openPage(screen, "path://orders.page.js", (opened, path) -> reports.add(opened + " " + path));
        // An empty path is reported as false and leaves the top page unchanged.
        opener.openPage(screen, "", (opened, path) -> reports.add(opened + " " + path));
        assertEquals("path://orders.page.js", topUrl());
        // Each report is the opened flag and the path in call order; the third ends with the empty
        // path after the space.
        assertEquals("[true path://orders/list.page.js, true path://orders.page.js, false ]", reports.toString());
    }

    @Test
    public void eachPluginIsFoundUnderEveryInterfaceItsAnnotationNames() {
        for (Class<?> plugin : new Class<?>[] {RouterPageOpener.class, AppLifecycleService.class, RaphaelMemoryService.class}) {
            for (Class<?> face : plugin.getAnnotation(RouterService.class).interfaces()) {
                // For each listed interface, ServiceLocator must return an object that implements
                // it.
                assertTrue(face.isInstance(ServiceLocator.get(face)));
            }
        }
    }

    @Test
    public void lifecycleServiceFollowsTheAppBothWays() {
        List<String> calls = new ArrayList<>();
        // The dynamic proxy records the name of every listener method called, answers false to
        // boolean methods and returns null otherwise.
        AppStateManager.getInstance().addListener((AppLifecycleListener) Proxy.newProxyInstance(
                AppLifecycleListener.class.getClassLoader(), new Class<?>[] {AppLifecycleListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
        AppLifecycleService service = ServiceLocator.get(AppLifecycleService.class);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // A resumed activity counts as foreground, and pausing and stopping it moves the app to
        // the background.
        assertTrue(service.isAppInForeground());
        controller.pause().stop();
        assertFalse(service.isAppInForeground());
        // Exactly these two callbacks are called, in this order.
        assertEquals("[onForeground, onBackground]", calls.toString());
    }

    @Test
    public void memoryServiceTracesIntoTheMemoryFolder() {
        MemoryServiceApi memory = ServiceLocator.get(MemoryServiceApi.class);
        memory.startRaphael("snapshot");
        File dir = new File(AMapAppGlobal.getApplication().getFilesDir(), "memory");
        // Starting the tracer points its static output directory at the memory folder under the
        // app's files directory.
        assertEquals(dir.getAbsolutePath(), Raphael.space);
        // The mode must equal exactly these flags OR-ed together.
        assertEquals(Raphael.MAP64_MODE | Raphael.ALLOC_MODE | 0xf0000 | 0x400, Raphael.mode);
        memory.printRaphael();
        // Printing writes the trace to a file named after the name passed to startRaphael.
        assertTrue(new File(dir, "snapshot").isFile());
    }
}
