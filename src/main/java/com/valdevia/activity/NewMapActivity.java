/*
 * An Android activity that gates start-up on privacy consent, forwards host lifecycle, permission
 * and activity-result events to an AJX bridge, and routes incoming deep-link intents to an intent
 * dispatcher. Intents are held in a queue until the AJX page reports it is shown. Initialization
 * runs once from onHostCreate: it sets the shared static mapStarted flag, creates the map
 * controller and a receiver for screen and connectivity broadcasts, and starts handling the launch
 * intent. Most host callbacks act only while the lifecycle state is not finishing, and touch the
 * controller only after initialization. A weakly referenced handler shows a toast shortly after
 * the app goes to the background, and several exit paths end the process with System.exit.
 */
package com.valdevia.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.SearchEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.autonavi.common.utils.RemotePackageConfig;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;
import com.autonavi.minimap.ajx3.util.StringUtils;
import com.valdevia.ajx3.Ajx3DialogPage;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.ajx3.modules.ModuleAmapApp;
import com.valdevia.ajx3.modules.ModuleSchemeTest;
import com.valdevia.android.cloud.api.ICloudConfigService;
import com.valdevia.android.migrate.api.IBundleMigrateService;
import com.valdevia.android.multicloud.api.IMultiCloudService;
import com.valdevia.android.pages.api.IPagesService;
import com.valdevia.android.permission.api.IPermissionService;
import com.valdevia.android.toast.api.IToastService;
import com.valdevia.business.wing.WingActivity;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import floatingwindow.ModuleFloatingWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AjxShowTracker;
import unnamed.AjxBridge;
import unnamed.AjxWarmer;
import unnamed.AppCleaner;
import unnamed.AppInitializer;
import unnamed.AppLog;
import unnamed.AppStateMonitor;
import unnamed.AppStateRegistry;
import unnamed.ActivityResultDispatcher;
import unnamed.ComponentManager;
import unnamed.DeviceInfo;
import unnamed.ExceptionReporter;
import unnamed.HostLifecycle;
import unnamed.IntentDispatcher;
import unnamed.IntentFlags;
import unnamed.LaunchChecker;
import unnamed.LifecycleState;
import unnamed.AppHost;
import unnamed.MapController;
import unnamed.NetworkUtils;
import unnamed.Page;
import unnamed.PageStack;
import unnamed.ProcessGuard;
import unnamed.ProcessKiller;
import unnamed.ResourceReleaser;
import unnamed.SchemeUtils;
import unnamed.ServiceLocator;
import unnamed.ServiceNames;
import unnamed.SessionManager;
import unnamed.StatsTracker;
import unnamed.WebConfig;
import unnamed.WorkScheduler;

public class NewMapActivity extends WingActivity implements HostLifecycle, AppHost {
    /**
     * Set true in onHostBackground and false again in onWindowFocusChangedHook; isHostPaused
     * reports it.
     */
    public boolean paused;
    /**
     * Computed once, when the activity object is constructed. If true, onHostCreate restarts
     * instead of initializing, and finishDestroy skips the final process exit.
     */
    public final boolean isRestartNeeded = LaunchChecker.getInstance(AMapAppGlobal.getApplication()).needsRestart();
    /**
     * Stays false until onAjxShow; until then dispatchOrQueueIntent queues intents instead of
     * dispatching them.
     */
    public boolean ajxShown;
    public MapController mapController;
    public BroadcastReceiver screenReceiver;
    public boolean screenStateEnabled = false;
    public boolean receiverRegistered = false;
    /**
     * Holds an intent that arrived through handleAjxLaunch before the dispatcher existed.
     * resumePendingIntent may pick it, and handleIntentData clears it after dispatching.
     */
    public Intent pendingIntent = null;
    public IntentDispatcher intentDispatcher;
    /**
     * Guards initializeApp so it runs once; most host callbacks skip controller and page work
     * while it is false.
     */
    public boolean initialized = false;
    /**
     * Static, so it is shared by every instance of this activity. handleStartupIntent only
     * proceeds while it is true; shutdownServices and finishDestroy reset it.
     */
    public static boolean mapStarted;
    /**
     * Only intents with data are added here. onAjxShow dispatches and removes them all.
     */
    public Deque<Intent> pendingIntents = new ArrayDeque();
    /**
     * Carries message 100, the background toast, and the delayed resumePendingIntent runnable.
     * Shutdown clears both with removeCallbacksAndMessages(null).
     */
    public final Handler handler = new NewMapActivity.MessageHandler(this);
    public AppStateMonitor.Listener appStateListener;
    public final LifecycleState lifecycleState = new LifecycleState(this);

    /**
     * Starts at true and becomes false only if the device's AB-test key equals an entry of
     * YYHOT.AndroidHTAbilityDisable in the cloud config. For example, with
     * {"YYHOT":{"AndroidHTAbilityDisable":["a","b"]}} and key "b", it returns false. An empty
     * config, a missing section or a parse error leaves it true, and the error is reported.
     */
    public static boolean isHtAbilityEnabled() {
        boolean result = true;

        try {
            String rt = ServiceLocator.get(ICloudConfigService.class).getStrConfig("ajx_cloud_nativeCloud", "");
            if (!TextUtils.isEmpty(rt)) {
                JSONObject object = new JSONObject(rt);
                JSONObject yyhot = object.optJSONObject("YYHOT");
                if (yyhot != null) {
                    JSONArray keys = yyhot.optJSONArray("AndroidHTAbilityDisable");
                    if (keys != null) {
                        for(int i = 0; i < keys.length(); ++i) {
                            // The loop does not stop at the first match; every entry is compared,
                            // but the result only ever moves to false.
                            if (DeviceInfo.getAbTestKey().contentEquals(keys.get(i).toString())) {
                                result = false;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }

        return result;
    }

    /**
     * True only when securityCheckSwitch is exactly 1: a value of 0, 2 or a missing key gives
     * false. An empty config string makes the JSONObject constructor throw, so the error is
     * reported and false is returned.
     */
    public static boolean isSecurityCheckEnabled() {
        boolean ret = false;

        try {
            String rt = ServiceLocator.get(ICloudConfigService.class).getStrConfig("ajx_cloud_nativeDepend", "");
            JSONObject o = new JSONObject(rt);
            int switchOpen = o.optInt("securityCheckSwitch", 0);
            ret = switchOpen == 1;
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }

        return ret;
    }

    /**
     * Does nothing while the activity is finishing, or for a missing or opaque URI such as
     * mailto:x, because only hierarchical URIs are passed on. An accepted intent is dispatched or
     * queued, and any stored pendingIntent is then dropped.
     */
    private void handleIntentData(Intent intent) {
        if (!this.isFinishing()) {
            Uri data = intent.getData();
            if (data != null && !data.isOpaque()) {
                if (SchemeUtils.isInnerScheme(data.getScheme())) {
                    intent.putExtra("from_inner", false);
                }
                this.dispatchOrQueueIntent(intent);
                this.pendingIntent = null;
            }
        }
    }

    public static boolean checkSecurityEnabled() {
        return isSecurityCheckEnabled();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Publishes the activity globally before onCreate, so code that runs during creation can
        // already reach it.
        AMapAppGlobal.setActivity(this);
    }

    @Override
    public boolean isHostPaused() {
        return this.paused;
    }

    @Override
    public void onHostStop() {
        // When initialized, stopping leads to finishDestroy. Unless a restart is needed, that ends
        // the process.
        if (!this.lifecycleState.finishing) {
            ServiceLocator.get(AjxBridge.class).onStop();
            if (this.initialized) {
                this.finishDestroy();
            }
        }
    }

    public void initMainFragmentContainer() {
        ServiceLocator.get(IBundleMigrateService.class).onInitMainFragmentContainer();
    }

    @Override
    public void onHostPause() {
        if (!this.lifecycleState.finishing) {
            // Calls a hook whose body is empty.
            this.onWindowReadyHook();
        }
    }

    @Override
    public void onAjxShow(IAjxContext context) {
        // Must be set before the queue is drained, so intents arriving from here on go straight to
        // the dispatcher.
        this.ajxShown = true;
        AjxShowTracker.getInstance().markShown();
        ServiceLocator.get(AjxBridge.class).callJs(null, "onAjxShow", null);
        ServiceLocator.get(IBundleMigrateService.class).checkCloseNativeDownLoadPage(true);
        AjxWarmer.onShow();
        // Intents that arrived before the AJX page was shown are handed over now
        while (!this.pendingIntents.isEmpty()) {
            // Every queued intent is dispatched, in the order it arrived.
            this.intentDispatcher.dispatch(this.pendingIntents.poll());
        }
    }

    @Override
    public void onHostStart() {
        if (!this.lifecycleState.finishing) {
            ServiceLocator.get(AjxBridge.class).onHostStart();
            if (this.initialized) {
                // The controller is created in initScreenReceiver, so it is touched only after
                // initialization.
                this.startController();
            }
        }
    }

    public final void startController() {
        this.mapController.start();
    }

    public final void notifyWindowFocus(boolean hasFocus) {
        // Only pages of type AbstractBasePage receive focus changes; other page types are skipped.
        Page top = PageStack.getTopPage();
        if (top instanceof AbstractBasePage) {
            AbstractBasePage current = (AbstractBasePage)top;
            current.setFocused(hasFocus);
        }

        // Called whatever the type of the top page.
        ImmersiveStatusBarUtil.onActivityFocused(this);
    }

    @Override
    public void onWindowFocusChangedHook() {
        // Publishes this activity globally again on each resume-like event.
        AMapAppGlobal.setActivity(this);
        if (!this.lifecycleState.finishing) {
            ServiceLocator.get(AjxBridge.class).onResume();
            WorkScheduler.getInstance().start();
            ServiceLocator.get(IMultiCloudService.class).checkRequestAPI();
            AppLog.init();
            AppLog.i("onActivityResume", null);
            // Marks the host resumed before the resume tasks run; onHostBackground sets it back to
            // true.
            this.paused = false;
            if (this.initialized) {
                this.runResumeTasks();
            }

        }
    }

    @Override
    public void onExitPage(String uri) {
        if (!this.lifecycleState.finishing) {
            Bundle data = new Bundle();
            data.putString("path", uri);
            ServiceLocator.get(AjxBridge.class).callJs(null, "exitPageStack", data);
        }
    }

    @Override
    public void onHostNewIntent(Intent intent) {
        // The bridge sees the intent first. The native handling below runs even while finishing.
        if (!this.lifecycleState.finishing) {
            ServiceLocator.get(AjxBridge.class).onNewIntent(intent);
        }

        // When the pending flag is already set, only the handled flag changes, and it is reset to
        // false.
        if (IntentFlags.isPending()) {
            IntentFlags.setPending(true);
            IntentFlags.setHandled(false);
        }

        // Before initialization the intent goes to the superclass; afterwards it goes to
        // handleAjxLaunch.
        if (this.initialized) {
            this.handleAjxLaunch(intent);
        } else {
            super.onHostNewIntent(intent);
        }

    }

    /**
     * The flag check stops unregisterReceiver from throwing IllegalArgumentException for a
     * receiver that is not registered.
     */
    public final void unregisterScreenReceiver() {
        if (this.receiverRegistered) {
            this.unregisterReceiver(this.screenReceiver);
        }

        this.receiverRegistered = false;
    }

    /**
     * The flag test masks a single bit, so other flags on the intent do not matter. Wiping data
     * and action makes later getData and getAction checks in resumePendingIntent and
     * handleIntentData treat the intent as empty.
     */
    public final void clearConsumedIntent(Intent intent) {
        // Intents relaunched from history must not be handled again
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            intent.setData(null);
            intent.setAction("");
            intent.putExtras(new Bundle());
        }

    }

    /**
     * Before the AJX page is shown, intents without data are dropped rather than queued. After it
     * is shown, every intent is dispatched directly, including null.
     */
    public final void dispatchOrQueueIntent(Intent intent) {
        if (!this.ajxShown) {
            if (intent != null && intent.getData() != null) {
                this.pendingIntents.add(intent);
            }
        } else {
            this.intentDispatcher.dispatch(intent);
        }

    }

    /**
     * Hands a map mode to the map once it exists; the map mode settings panel sets 2 when it
     * closes.
     */
    public void setMode(int mode) {
        if (this.initialized) {
            this.mapController.setMode(mode);
        }
    }

    public final void resumeController() {
        this.mapController.resume();
    }

    /**
     * Order matters here: mapStarted must be true before handleStartupIntent checks it, and
     * initScreenReceiver creates the mapController that later callbacks use.
     */
    public final void initializeApp() {
        if (!this.initialized) {
            this.initialized = true;
            mapStarted = true;
            this.initMainFragmentContainer();
            this.initScreenReceiver();
            this.handleStartupIntent();
        }
    }

    /**
     * Returns true on every path. The static flag, pending handler work and the device session are
     * cleared before processes may be killed for remote package type 1.
     */
    public boolean shutdownServices() {
        mapStarted = false;
        ServiceLocator.get(IToastService.class).cancel();
        this.handler.removeCallbacksAndMessages(null);
        DeviceInfo.clearSession();
        DeviceInfo.setSession(null);
        if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 1) {
            ProcessKiller.killAll();
        }

        return true;
    }

    public final void removeAppStateListener() {
        // The field is not cleared, so calling this again would unregister the same listener
        // again.
        AppStateMonitor.Listener listener = this.appStateListener;
        if (listener != null) {
            AppStateRegistry.unregister(listener);
        }
    }

    /**
     * Without privacy consent, opens SplashActivity and finishes without initializing. With
     * consent, the global reference, app initializer and intent dispatcher are set up before the
     * blocked and restart checks. A restart finishes the activity and exits the process.
     */
    @Override
    public void onHostCreate(Bundle savedInstanceState) {
        boolean privacyAgreed = ServiceLocator.get(IPermissionService.class).isPrivacyAgreed();
        if (!privacyAgreed) {
            Intent intent = new Intent(this, SplashActivity.class);
            super.startActivity(intent);
            this.finish();
        } else {
            AMapAppGlobal.setNewMapActivity(this);
            AppInitializer.init(this);
            this.intentDispatcher = new IntentDispatcher(this);
            // When the lifecycle state is blocked, the dispatcher exists but the bridge is never
            // created and initializeApp never runs.
            if (!this.lifecycleState.isBlocked()) {
                if (this.isRestartNeeded) {
                    LaunchChecker.restart(this);
                    this.finish();
                    System.exit(0);
                } else {
                    ServiceLocator.get(AjxBridge.class).onCreate(this, savedInstanceState);
                    this.initializeApp();
                }
            }
        }
    }

    public void registerHostCallback(ActivityResultDispatcher.Callback callback) {
        // Registers a callback with ActivityResultDispatcher; onHostActivityResult dispatches
        // every result to it.
        ActivityResultDispatcher.register(this, callback);
    }

    /**
     * Only builds the receiver; registration happens in registerScreenReceiver from
     * runResumeTasks. Each screen-off, screen-on or connectivity broadcast becomes a stats report,
     * and the network type is read at the moment of the change.
     */
    public final void initScreenReceiver() {
        this.mapController = new MapController();
        this.screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    StatsTracker.getInstance(NewMapActivity.this).report(NewMapActivity.this, "screen", "off");
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    StatsTracker.getInstance(NewMapActivity.this).report(NewMapActivity.this, "screen", "on");
                } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    String networkType = NetworkUtils.getNetworkType();
                    StatsTracker.getInstance(NewMapActivity.this).report(NewMapActivity.this, "network", networkType);
                }

            }
        };
        // Enables the network-state refresh in runResumeTasks.
        this.screenStateEnabled = true;
        this.registerAppStateListener();
    }

    @Override
    public void onHostBackground() {
        if (!this.lifecycleState.finishing) {
            ServiceLocator.get(AjxBridge.class).onHostBackground();
            // Set even before initialization, while the controller work below needs the
            // initialized flag.
            this.paused = true;
            if (this.initialized) {
                this.onForegroundLeave();
            }

        }
    }

    public final void onForegroundLeave() {
        // Unregisters the receiver so broadcasts are not reported while in the background;
        // runResumeTasks registers it again.
        this.unregisterScreenReceiver();
        this.onStartupHook();
        this.mapController.pause();
    }

    public final void routeIntent(Intent intent) {
        this.intentDispatcher.dispatch(intent);
    }

    public void forwardIntent(Intent intent) {
        this.routeIntent(intent);
    }

    /**
     * Runs only while mapStarted is true. The launch intent is stripped if it came from history,
     * and then the chosen intent is scheduled for handling.
     */
    public final void handleStartupIntent() {
        if (mapStarted) {
            this.clearConsumedIntent(this.getIntent());
            this.resumePendingIntent();
            ComponentManager.getInstance().ready();
        }
    }

    public void onStartupHook() {
    }

    @Override
    public void onBackPressed() {
        // Back presses go only to the bridge, and the superclass is never called; while finishing,
        // the press is ignored.
        if (!this.lifecycleState.finishing) {
            ServiceLocator.get(AjxBridge.class).onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.initialized) {
            this.applyConfiguration(newConfig);
        }
    }

    @Override
    public void onExitApp() {
        AppLog.init();
        AppLog.i("NewMapActivity onExitApp", null);
        SessionManager.getInstance().clear();
        ServiceLocator.get(IBundleMigrateService.class).onExitApp();
        // The session is cleared here only when a dispatcher exists and reports ready;
        // shutdownServices clears it again either way.
        if (this.intentDispatcher != null && this.intentDispatcher.isReady()) {
            DeviceInfo.setSession(null);
        }

        this.shutdownServices();
        this.finish();
        // Background processes of this package are killed before the process exits with
        // System.exit.
        ActivityManager manager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
        manager.killBackgroundProcesses(this.getPackageName());
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once initialized, the top page gets first chance at any key. The superclass sees the key
        // only when the page returns false or the activity is not initialized.
        return this.initialized && this.handleKey(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    @Nullable
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return null;
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // Returning false declines the search request.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (!this.lifecycleState.finishing) {
            ServiceLocator.get(AjxBridge.class).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (this.initialized) {
            this.notifyWindowFocus(hasFocus);
        }
    }

    @Override
    public void onHostShow() {
        if (!this.lifecycleState.finishing) {
            ServiceLocator.get(AjxBridge.class).onHostShow();
            if (this.initialized) {
                // Resumes the controller that onForegroundLeave paused.
                this.resumeController();
            }

        }
    }

    /**
     * Runs on every resume once initialized. The stats flush happens only when the screen receiver
     * exists and the HT ability is enabled. Registration is guarded, so repeated resumes do not
     * register the receiver twice.
     */
    public final void runResumeTasks() {
        WebConfig.getInstance().setEnabled(false);
        AppCleaner.clean();
        AjxWarmer.onResume();
        boolean isHtAbilityEnabled = isHtAbilityEnabled();
        if (this.screenStateEnabled && isHtAbilityEnabled) {
            this.refreshNetworkState();
        }

        this.registerScreenReceiver();
        this.mapController.refresh();
    }

    /**
     * Releases resources, clears handler work and unregisters the app-state listener. Unless a
     * restart is needed, it then stops the main AJX service and exits the process.
     */
    public final void finishDestroy() {
        AppLog.init();
        AppLog.i("NewMapActivity onDestroyOver", null);
        ResourceReleaser.release();
        mapStarted = false;
        this.handler.removeCallbacksAndMessages(null);
        this.removeAppStateListener();
        if (!this.isRestartNeeded) {
            this.mapController = null;
            Ajx.getInstance().stopService(ServiceNames.MAIN_SERVICE);
            System.exit(0);
        }
    }

    public final void applyConfiguration(Configuration newConfig) {
        PageStack.dispatchConfiguration(newConfig);
    }

    public final void refreshNetworkState() {
        StatsTracker.getInstance(this).flush();
    }

    /**
     * Forwards any key code, not only back, to the top page's onKey; without an AbstractBasePage
     * on top it reports the key as unhandled.
     */
    public final boolean handleKey(int keyCode, KeyEvent event) {
        Page top = PageStack.getTopPage();
        if (top instanceof AbstractBasePage) {
            AbstractBasePage current = (AbstractBasePage)top;
            return current.onKey(keyCode, event);
        } else {
            return false;
        }
    }

    @Override
    public void onHostActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result also reaches the scheme test module, registered callbacks and the top page,
        // even while finishing. Codes 1008 and 1009 are then sent to the app module and the
        // floating-window module.
        if (!this.lifecycleState.finishing) {
            ServiceLocator.get(AjxBridge.class).onActivityResult(requestCode, resultCode, intent);
        }

        ModuleSchemeTest.onActivityResult(this.getApplicationContext(), requestCode, resultCode, intent);
        ActivityResultDispatcher.dispatch(requestCode, resultCode, intent);
        Page top = PageStack.getTopPage();
        if (top instanceof AbstractBasePage) {
            AbstractBasePage current = (AbstractBasePage)top;
            current.onActivityResult(requestCode, resultCode, intent);
        }

        if (requestCode == 1008) {
            ModuleAmapApp.onActivityResult(this.getApplicationContext(), requestCode, resultCode, intent);
        } else if (requestCode == 1009) {
            ModuleFloatingWindow.onActivityResult(requestCode);
        }

    }

    /**
     * Prefers the stored pendingIntent only when the launch intent is missing, or has neither data
     * nor action. For example, a launch intent with no data and no action, plus a pendingIntent
     * holding a URI, picks the pendingIntent. The choice is handled 150 ms later, after an
     * isFinishing check in handleIntentData.
     */
    public final void resumePendingIntent() {
        if (this.intentDispatcher != null) {
            final Intent appIntent = this.getIntent();
            final Intent target = this.pendingIntent != null && (appIntent == null || appIntent.getData() == null && appIntent.getAction() == null)
                    ? this.pendingIntent : appIntent;

            this.handler.postDelayed(() -> {
                handleIntentData(target);
            }, 150L);
        }
    }

    public final void registerAppStateListener() {
        // Removing the old listener first keeps one registration per activity when this runs
        // again.
        this.removeAppStateListener();
        this.appStateListener = new AppStateMonitor.Listener() {
            @Override
            public void onForeground(@NonNull Class<?> activityClass) {
                // Cancels the toast scheduled by onBackground, so returning within 500 ms shows no
                // toast.
                NewMapActivity.handlerOf(NewMapActivity.this).removeMessages(100);
                // The process exits only when the cloud security switch is on and the process
                // guard says it should be killed.
                if (NewMapActivity.checkSecurityEnabled() && ProcessGuard.shouldKill(NewMapActivity.this.getApplicationContext())) {
                    System.exit(0);
                }

            }

            @Override
            public void onBackground(@NonNull Class<?> activityClass) {
                // Schedules message 100 for MessageHandler, which shows the background toast after
                // 500 ms.
                NewMapActivity.handlerOf(NewMapActivity.this).sendEmptyMessageDelayed(100, 500L);
            }

            @Override
            public void onExit(@NonNull Class<?> activityClass) {
            }
        };
        AppStateRegistry.register(this.appStateListener);
    }

    public void queueIntent(Intent intent) {
        this.dispatchOrQueueIntent(intent);
    }

    /**
     * Intents with a background AJX URI open an AJX page and go no further. Without that URI, the
     * intent is stripped if relaunched from history, then dispatched or queued. If the dispatcher
     * does not exist yet, an intent with an action or data is kept as pendingIntent.
     */
    public final void handleAjxLaunch(Intent intent) {
        Class itemClass;
        if (intent != null) {
            String ajxPageUrl = intent.getStringExtra("intent_background_ajx_uri");
            String jsData = intent.getStringExtra("intent_background_ajx_data");
            if (!TextUtils.isEmpty(ajxPageUrl)) {
                Map<String, Object> params = new HashMap();
                params.put("url", ajxPageUrl);
                params.put("jsData", jsData);
                itemClass = Ajx3Page.class;
                // Without jsData, no expiry or dialog check is possible, so the page opens at
                // once.
                if (jsData == null) {
                    ServiceLocator.get(IPagesService.class).startPage(Ajx3Page.class, params);
                    return;
                }

                try {
                    JSONObject trackJson = new JSONObject(jsData);
                    // Pages whose data has expired are not opened
                    if (trackJson.has("validTime") && trackJson.has("timeStamp")) {
                        long validTime = trackJson.optLong("validTime");
                        long timeStamp = trackJson.optLong("timeStamp");
                        // A page is skipped only when both values are positive and the elapsed
                        // time exceeds validTime. With validTime 60000 and a timeStamp 90000 ms
                        // ago, 90000 > 60000, so it is skipped; at 30000 ms ago it opens.
                        if (validTime > 0L && timeStamp > 0L && System.currentTimeMillis() - timeStamp > validTime) {
                            return;
                        }
                    }

                    if (trackJson.has("isDialogPage")) {
                        String isDialogPage = trackJson.getString("isDialogPage");
                        if (!TextUtils.isEmpty(isDialogPage) && StringUtils.parseBoolean(isDialogPage)) {
                            itemClass = Ajx3DialogPage.class;
                        }
                    }
                } catch (Exception e) {
                    // A parse error is reported and the page still opens as a plain Ajx3Page.
                    ExceptionReporter.report(e);
                }

                ServiceLocator.get(IPagesService.class).startPage(itemClass, params);
                return;
            }

            this.clearConsumedIntent(intent);
        }

        if (this.intentDispatcher != null) {
            if (intent == null) {
                return;
            }

            Uri uri = intent.getData();
            if (uri == null || uri.isOpaque()) {
                return;
            }

            // Every intent reaching this point is marked not from inner before dispatching.
            intent.putExtra("from_inner", false);
            this.dispatchOrQueueIntent(intent);
        } else if (intent != null && (!TextUtils.isEmpty(intent.getAction()) || intent.getData() != null)) {
            this.pendingIntent = intent;
        }

    }

    public final void registerScreenReceiver() {
        // The flag prevents double registration; it is reset by unregisterScreenReceiver.
        if (!this.receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.registerReceiver(this.screenReceiver, filter);
            this.receiverRegistered = true;
        }

    }

    @Override
    public void startActivity(Intent intent) {
        try {
            if (intent != null) {
                Uri data = intent.getData();
                // Inner-scheme URIs are routed to the in-app dispatcher instead of launching an
                // activity.
                if (data != null && SchemeUtils.isInnerScheme(data.getScheme())) {
                    this.routeIntent(intent);
                    return;
                }
            }

            super.startActivity(intent);
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }

    }

    public final void onWindowReadyHook() {
    }

    /**
     * Static accessor that the anonymous app-state listener uses to reach the handler.
     */
    public static Handler handlerOf(NewMapActivity activity) {
        return activity.handler;
    }

    public static class MessageHandler extends Handler {
        /**
         * A weak reference, so messages still queued do not keep a destroyed activity alive.
         */
        public final WeakReference<NewMapActivity> activityRef;

        public MessageHandler(NewMapActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Activity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }

            // Message 100 is posted when the app has gone to the background
            if (msg.what == 100) {
                // The toast shows the app name plus a fixed suffix, unless the ajx_cloud_appSwitch
                // cloud switch turns it off; it is on by default.
                boolean enabled = ServiceLocator.get(ICloudConfigService.class).isOpen("ajx_cloud_appSwitch", true);
                if (enabled) {
                    ServiceLocator.get(IToastService.class).showLongToast(activity.getString(com.autonavi.minimap.common.R.string.app_name) + "已进入后台");
                }
            }

        }
    }
}
