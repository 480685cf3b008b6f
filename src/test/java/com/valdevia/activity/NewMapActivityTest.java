/*
 * Robolectric tests of the main launcher activity. Without privacy consent it must start the
 * splash screen and finish, and agreeing there must start it again on the start page. A browsable
 * custom-scheme link must resolve to it and wait until the activity resumes. Background intents
 * must open plain or dialog pages and skip expired ones, and back must close the dialog page.
 * Going to the background must show a toast unless a cloud setting turns it off. Page state is
 * static, so every test starts from an emptied PageStack.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.valdevia.ajx3.Ajx3DialogPage;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.android.cloud.CloudConfigService;
import com.valdevia.android.migrate.BundleMigrateService;
import com.valdevia.android.permission.api.IPermissionService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.Page;
import unnamed.PageStack;
import unnamed.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class NewMapActivityTest {
    @Before
    public void clearPages() {
        // PageStack is static and outlives each test; leftovers would change which page is on top.
        while (PageStack.size() > 0) {
            PageStack.pop();
        }
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static String topUrl() {
        // Casts the top page to Ajx3Page; a different page type throws ClassCastException, and an
        // empty stack throws NullPointerException on params.
        return (String) ((Ajx3Page) PageStack.getTopPage()).params.get("url");
    }

    private static ActivityController<NewMapActivity> agreedAndStarted() {
        // Consent is given before the build, so the activity skips the splash redirect.
        ServiceLocator.get(IPermissionService.class).agreePrivacy();
        return Robolectric.buildActivity(NewMapActivity.class, launcher()).setup();
    }

    @Test
    public void firstStartShowsThePrivacyGateAndAgreeingOpensTheStartPage() {
        NewMapActivity gated = Robolectric.buildActivity(NewMapActivity.class, launcher()).setup().get();
        // Takes the next intent the activity started.
        Intent splash = shadowOf(gated).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(gated.isFinishing());
        // No page is pushed while consent is missing.
        assertNull(PageStack.getTopPage());

        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        splashActivity.findViewById(com.dranolia.driver.R.id.agree).performClick();
        Intent main = shadowOf(splashActivity).getNextStartedActivity();
        assertEquals(NewMapActivity.class.getName(), main.getComponent().getClassName());

        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class, main).setup().get();
        assertTrue(activity.initialized);
        assertTrue(activity.ajxShown);
        assertEquals(BundleMigrateService.START_PAGE_URL, topUrl());
    }

    @Test
    public void innerSchemeLinkResolvesToTheLauncherAndIsQueuedUntilTheScriptsShow() throws Exception {
        ServiceLocator.get(IPermissionService.class).agreePrivacy();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("driver://order/detail?id=7"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // Resolving through the package manager shows that the manifest declares a filter on this
        // activity matching the VIEW/BROWSABLE link.
        ActivityInfo launcher = packageManager.resolveActivity(intent, 0).activityInfo;
        assertEquals(NewMapActivity.class.getName(), launcher.name);
        // A rotation reaches onConfigurationChanged instead of ending the process.
        int handled = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE
                | ActivityInfo.CONFIG_SCREEN_LAYOUT | ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE
                | ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
        // Every bit in handled must be set in the declared configChanges; extra declared bits are
        // allowed.
        assertEquals(handled, handled & packageManager.getActivityInfo(
                new ComponentName(launcher.packageName, launcher.name), 0).configChanges);

        intent.setClassName(launcher.packageName, launcher.name);
        ActivityController<NewMapActivity> controller = Robolectric.buildActivity(NewMapActivity.class, intent).create();
        // Only create has run. After 150 ms of looper time, the link must still wait in
        // pendingIntents while the start page is on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(1, controller.get().pendingIntents.size());
        assertEquals(BundleMigrateService.START_PAGE_URL, topUrl());

        // Resuming must drain pendingIntents and open the link as the top page.
        controller.start().resume();
        assertTrue(controller.get().pendingIntents.isEmpty());
        assertEquals("driver://order/detail?id=7", topUrl());
    }

    @Test
    public void backgroundAjxIntentOpensAPageOrDialogUnlessExpiredAndBackClosesTheDialogPage() {
        ActivityController<NewMapActivity> controller = agreedAndStarted();
        // newIntent delivers through onNewIntent while the activity is already resumed.
        controller.newIntent(new Intent().putExtra("intent_background_ajx_uri", "path://plain.page.js"));
        assertEquals(Ajx3Page.class, PageStack.getTopPage().getClass());
        assertEquals("path://plain.page.js", topUrl());

        controller.newIntent(new Intent().putExtra("intent_background_ajx_uri", "path://dialog.page.js")
                .putExtra("intent_background_ajx_data", "{\"isDialogPage\":\"true\"}"));
        assertEquals(Ajx3DialogPage.class, PageStack.getTopPage().getClass());

        Page before = PageStack.getTopPage();
        // validTime is 60000 ms but the timestamp is 90000 ms old, and 90000 > 60000, so the
        // intent counts as expired and the top page must not change.
        String expired = "{\"validTime\":60000,\"timeStamp\":" + (System.currentTimeMillis() - 90000) + "}";
        controller.newIntent(new Intent().putExtra("intent_background_ajx_uri", "path://old.page.js")
                .putExtra("intent_background_ajx_data", expired));
        assertSame(before, PageStack.getTopPage());

        Dialog dialog = ((Ajx3DialogPage) before).dialog;
        // Back on the activity must remove the dialog page and hide its dialog, leaving the plain
        // page on top.
        controller.get().onBackPressed();
        assertEquals("path://plain.page.js", topUrl());
        assertFalse(dialog.isShowing());

        controller.newIntent(new Intent().putExtra("intent_background_ajx_uri", "path://dialog.page.js")
                .putExtra("intent_background_ajx_data", "{\"isDialogPage\":\"true\"}"));
        dialog = ((Ajx3DialogPage) PageStack.getTopPage()).dialog;
        // Back on the dialog itself must have the same effect once idle has run the queued work.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("path://plain.page.js", topUrl());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void goingToTheBackgroundShowsTheNoticeUnlessTheSwitchIsOff() {
        ActivityController<NewMapActivity> controller = agreedAndStarted();
        controller.pause().stop();
        // 500 ms of looper time lets delayed work after stop run before the toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Driver已进入后台", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Storing "0" under ajx_cloud_appSwitch must stop the notice on the next trip to the
        // background.
        CloudConfigService.settings().edit().putString("ajx_cloud_appSwitch", "0").apply();
        // restart takes the stopped activity back through onRestart and onStart before it is sent
        // back.
        controller.restart().resume().pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
