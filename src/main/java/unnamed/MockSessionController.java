/*
 * Connects the native mock record, playback and simulator callbacks to a single NaviMockListener,
 * keeping recording and playback flags and a progress counter that those callbacks update. Static
 * helpers build the record and case configurations, fill each with screen and build details
 * through fillEnvironment, and pass them to MockFace. During playback, onPlaybacking reports every
 * content entry to the listener and then turns known content types into scene, speed or screenshot
 * actions handed to b00.a, returning whether it acted. Beginning playback writes agreement and
 * screen preferences and subscribes cloudConfigListener under engine_eyrie, and ending playback
 * unsubscribes it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.amap.AppInterfaces;
import com.amap.api.services.a.b00;
import com.amap.api.services.a.fd;
import com.amap.api.services.a.jd;
import com.amap.api.services.a.kd;
import com.amap.api.services.a.ld;
import com.amap.api.services.a.md;
import com.amap.api.services.a.nd;
import com.amap.api.services.a.od;
import com.amap.api.services.a.pd;
import com.amap.api.services.a.qd;
import com.amap.api.services.a.td;
import com.amap.api.services.a.vs;
import com.amap.bundle.mapstorage.MapSharePreference;
import com.autonavi.jni.eyrie.amap.tbt.NaviEventReceiver;
import com.autonavi.jni.eyrie.amap.tbt.mock.IMockPlaybackObserver;
import com.autonavi.jni.eyrie.amap.tbt.mock.IMockRecordObserver;
import com.autonavi.jni.eyrie.amap.tbt.mock.IMockScreenRecorder;
import com.autonavi.jni.eyrie.amap.tbt.mock.MockCaseConfig;
import com.autonavi.jni.eyrie.amap.tbt.mock.MockFace;
import com.autonavi.jni.eyrie.amap.tbt.mock.MockPlaybackContent;
import com.autonavi.jni.eyrie.amap.tbt.mock.MockPlaybackResult;
import com.autonavi.jni.eyrie.amap.tbt.mock.MockRecordConfig;
import com.autonavi.jni.eyrie.amap.tbt.mock.MockRecordEnv;
import com.autonavi.jni.eyrie.amap.tbt.mock.MockRecordResult;
import com.autonavi.jni.eyrie.amap.tbt.mock.MockScreenRecorderCallback;
import com.autonavi.jni.eyrie.amap.tbt.simulator.ISimulatorObserver;
import com.autonavi.jni.eyrie.amap.tbt.simulator.SimulatorLocGnss;
import com.sharetrip.navisdk.utils.AdapterEnv;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class MockSessionController implements IMockRecordObserver, IMockPlaybackObserver, ISimulatorObserver, IMockScreenRecorder {
    /**
     * Set true by onBeginRecording and false by onEndRecorded. The queued runnables report the
     * state of their own callback, not what this field holds when they run.
     */
    public boolean recording = false;
    /**
     * Follows the same pattern as recording, driven by onBeginPlaybacking and onEndPlaybacked.
     */
    public boolean playbacking = false;
    public boolean cloudConfigEnabled = false;
    public boolean broadcastEnabled = false;
    public boolean naviDeclareAgreed = false;
    public boolean screenshotMode = false;
    /**
     * May be null or replaced at any time. Every notification checks it for null before use, so
     * clearing it simply drops events.
     */
    public NaviMockListener listener;
    public float playbackSpeed = 1.0f;
    /**
     * Reset to 0 when recording begins, then incremented once for each onRecording callback that
     * reaches a non-null listener.
     */
    public int recordedFrameCount = 0;
    public int sceneType;
    /**
     * Holds the last eyrie configuration taken from a createScene playback entry, or the built-in
     * default when that entry has none.
     */
    public String eyrieConfig;

    public boolean screenRecordingEnabled = false;
    public boolean enabled = true;
    public boolean paused = false;
    public boolean completed = false;

    public NaviEventListener naviEventReceiver;

    /**
     * 云配置监听器
     */
    public od cloudConfigListener;

    public MockSessionController() {
        AppInterfaces.getModuleService().require(9, 30);
    }

    /**
     * Builds a new record configuration on each call and hands it to MockFace. logFileDir is set
     * only if the mock folder exists after the mkdirs attempt; otherwise it keeps the config's
     * default.
     */
    public static void configureRecording(boolean enableScreenRecording) {
        MockRecordConfig mockRecordConfig = new MockRecordConfig();
        File sdcard = new File(MockFace.getMockFolderPath());
        if (!sdcard.exists()) {
            sdcard.mkdirs();
        }
        if (sdcard.exists()) {
            mockRecordConfig.logFileDir = sdcard.getAbsolutePath();
        }
        // The cache limit is 800 and the keep duration is 2*3600 = 7200, in whatever units
        // MockRecordConfig uses.
        mockRecordConfig.maxCacheSize = 800L;
        mockRecordConfig.keepDuration = 2 * 3600;
        mockRecordConfig.env = new MockRecordEnv();
        fillEnvironment(mockRecordConfig.env);
        mockRecordConfig.enableScreenRecording = enableScreenRecording;
        MockFace.setMockRecordConfig(mockRecordConfig);
    }

    /**
     * Also stores the flag locally, because onPlaybacking acts on screenshot entries (mainType 66)
     * only while screenshotMode is true.
     */
    public final void configureCase(boolean logScreenshotMode) {
        MockCaseConfig mockCaseConfig = new MockCaseConfig();
        // cachePath keeps its default when fd.b() returns null.
        File cacheDir = fd.b();
        if (cacheDir != null) {
            mockCaseConfig.cachePath = cacheDir.getAbsolutePath();
        }
        mockCaseConfig.domain = "";
        mockCaseConfig.env = new MockRecordEnv();
        fillEnvironment(mockCaseConfig.env);
        // The native config takes this flag as an int, so true becomes 1 and false becomes 0.
        mockCaseConfig.logScreenshotMode = logScreenshotMode ? 1 : 0;
        MockFace.setMockCaseConfig(mockCaseConfig);
        this.screenshotMode = logScreenshotMode;
    }

    /**
     * Fills the given env in place. Screen size comes from the Rect that vs.a returns for the
     * context from td.a().
     */
    public static void fillEnvironment(MockRecordEnv mockRecordEnv) {
        Rect mScreenRect = vs.a(td.a());
        mockRecordEnv.screenWidth = mScreenRect.width();
        mockRecordEnv.screenHeight = mScreenRect.height();
        Context ctx = td.a();
        // Density falls back to 0 when there is no context or no resources.
        mockRecordEnv.density = (ctx != null && ctx.getResources() != null) ? ctx.getResources().getDisplayMetrics().density : 0;
        mockRecordEnv.osName = "Android";
        mockRecordEnv.osVersion = Build.VERSION.RELEASE;
        mockRecordEnv.vendor = Build.BRAND;
        mockRecordEnv.model = Build.MODEL;
        // adiu and diu receive the same device id.
        mockRecordEnv.adiu = DeviceIds.getDeviceId(AdapterEnv.getApplication());
        mockRecordEnv.diu = DeviceIds.getDeviceId(AdapterEnv.getApplication());
        PackageManager pm = td.a().getPackageManager();
        String pn = td.a().getPackageName();
        try {
            // On NameNotFoundException the version name stays unset and only the stack trace is
            // printed.
            mockRecordEnv.div = pm.getPackageInfo(pn, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards three kinds of native navi event to the listener as text with a type code. Other
     * event types and malformed JSON are dropped silently.
     */
    public final class NaviEventListener extends NaviEventReceiver {
        /**
         * 处理注册进来的导航事件消息
         * @param event 事件消息内容
         */
        @Override
        public final void onNaviEvent(String event) {
            if (TextUtils.isEmpty(event)) {
                return;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(event);
                int eventId = jsonObject.optInt("eventType");
                // eventType 999999 sends its text field with code 2, 1000000 sends text with code
                // 3, and 20220809 sends debugInfo with code 4. A missing eventType reads as 0 and
                // matches none of them.
                if (eventId == 999999) {
                    final String byPass = jsonObject.optString("text");
                    b00.a(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onNaviEventText(byPass, 2);
                            }
                        }
                    });
                }
                if (eventId == 1000000) {
                    final String limitedRestriction = jsonObject.optString("text");
                    b00.a(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onNaviEventText(limitedRestriction, 3);
                            }
                        }
                    });
                }
                if (eventId == 20220809) {
                    final String sceneEngineInfo = jsonObject.optString("debugInfo");
                    b00.a(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onNaviEventText(sceneEngineInfo, 4);
                            }
                        }
                    });
                }
            } catch (JSONException e) {
            }
        }

        /**
         * Binary events are ignored.
         */
        @Override
        public final void onNaviNonSerialEvent(String event, byte[] data) {
        }
    }

    @Override
    public void startRecording() {
        td.a();
    }

    @Override
    public void stopRecording(MockScreenRecorderCallback mockScreenRecorderCallback) {
        // Reports failure with an empty message at once, and no screen recording is produced here.
        if (mockScreenRecorderCallback != null) {
            mockScreenRecorderCallback.onCallback(false, "");
        }
    }

    @Override
    public void onBeginRecording() {
        recording = true;
        // The counter restarts so that progress numbering in onRecording begins at 1 for each
        // recording.
        recordedFrameCount = 0;
        b00.a(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordStateChanged(true);
                }
            }
        });
    }

    @Override
    public void onEndRecorded(MockRecordResult mockRecordResult) {
        String logFile = mockRecordResult.logFile;
        recording = false;
        b00.a(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordStateChanged(false);
                }
            }
        });
    }

    @Override
    public void onBeginPlaybacking() {
        playbacking = true;

        b00.a(new Runnable() {
            @Override
            public void run() {
                // Records agreement for three declaration keys and saves screen position 2 before
                // the listener hears of the state change.
                markAgreed("agree_navi_declare");
                markAgreed("motorbike_agree_navi_declare");
                markAgreed("truck_agree_navi_declare");
                saveScreenPosition();

                // Paired with removeListener in onEndPlaybacked under the same engine_eyrie key,
                // which is also the preference key that onPlaybacking writes.
                AppInterfaces.getCloudConfigService().addListener("engine_eyrie", cloudConfigListener);

                if (listener != null) {
                    listener.onPlaybackStateChanged(true);
                }
                Context context = td.a();
                if (context != null) {
                    // The begin and end broadcasts are skipped when td.a() returns null.
                    context.sendBroadcast(new Intent("com.autonavi.minimap.mock.beginplay"));
                }
            }
        });
    }

    @Override
    public void onPlaybackError(final int errorCode) {
        b00.a(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    String eventText;
                    // Codes 1 to 6 map to fixed messages about unpacking, missing content, missing
                    // index or position, and failure to open the content or index file. Any other
                    // code gets the generic unknown-error text.
                    switch (errorCode) {
                        case 1:
                            eventText = "回放文件解压失败";
                            break;
                        case 2:
                            eventText = "没有找到对应回放内容文件错误";
                            break;
                        case 3:
                            eventText = "没有找到对应回放索引文件错误";
                            break;
                        case 4:
                            eventText = "没有找到对应回放位置错误";
                            break;
                        case 5:
                            eventText = "回放内容文件打开失败";
                            break;
                        case 6:
                            eventText = "回放索引文件打开失败";
                            break;
                        default:
                            eventText = "回放未知错误";
                            break;
                    }
                    listener.onPlaybackErrorMessage(eventText);
                }
            }
        });
    }

    /**
     * @param mockPlaybackContent 一条回放内容
     */
    @Override
    public boolean onPlaybacking(final MockPlaybackContent mockPlaybackContent) {
        // Every entry is reported to the listener first, with its timestamp wrapped as a Date,
        // whether or not it is acted on below.
        b00.a(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlaybackContent(mockPlaybackContent.token, mockPlaybackContent.mainType, mockPlaybackContent.subType, new Date(mockPlaybackContent.timestamp));
                }
            }
        });
        // 执行动作
        int mainType = mockPlaybackContent.mainType;
        int subType = mockPlaybackContent.subType;
        // Scene creation: content is JSON whose createScene field is itself a JSON string, so it
        // is parsed twice. A missing or empty createScene returns false without acting.
        if (mainType == 65 && subType == 0) {
            String createScene = mockPlaybackContent.content;
            int token = mockPlaybackContent.token;
            if (!TextUtils.isEmpty(createScene)) {
                try {
                    JSONObject jsonObject = new JSONObject(createScene);
                    String sceneStr = jsonObject.optString("createScene", "");
                    if (TextUtils.isEmpty(sceneStr)) {
                        return false;
                    } else {
                        JSONObject scene = new JSONObject(sceneStr);
                        int sceneType = scene.optInt("sceneType");
                        int pageType = scene.optInt("pageType");
                        int pageMode = scene.optInt("pageMode");
                        String eyrieConfig = scene.optString("eyrieConfig");
                        // Without eyrieConfig the fixed default is used. The chosen value is kept
                        // in the field and saved under engine_eyrie through sharePreference.
                        if (TextUtils.isEmpty(eyrieConfig)) {
                            eyrieConfig = "{\"collision\":1,\"bus\":1,\"routeSwitch\":0,\"footRide\":1,\"drive\":1,\"render\":5}";
                        }
                        this.eyrieConfig = eyrieConfig;
                        this.sharePreference.putStringValue("engine_eyrie", eyrieConfig);
                        this.sharePreference.applay();
                        // sceneExt is read from the outer object, not the nested scene. fromType
                        // stays -1 when sceneExt or its fromType is absent.
                        JSONObject sceneExt = jsonObject.optJSONObject("sceneExt");
                        int fromType = -1;
                        if (sceneExt != null) {
                            // 来源类型
                            fromType = sceneExt.optInt("fromType", -1);
                        }
                        // pageType picks the action. 1 queues ld with sceneType, pageMode and
                        // token. 3 and 8 use the two-argument b00.a form with 5000, as
                        // scheduleCompletion does with delayMs. 12 queues md, and any other value
                        // goes to nd together with the pageType itself. For example, a nested
                        // scene with pageType 8 and no sceneType queues SimpleSceneRunnable with
                        // sceneType 0 and returns true.
                        switch(pageType) {
                            case 1:
                                b00.a(new ld(this, sceneType, pageMode, token));
                                break;
                            case 3:
                                b00.a(new ModeSceneRunnable(this, sceneType, token, pageMode, fromType), 5000);
                                break;
                            case 8:
                                b00.a(new SimpleSceneRunnable(this, sceneType, token), 5000);
                                break;
                            case 12:
                                b00.a(new md(this, sceneType, token));
                                break;
                            default:
                                b00.a(new nd(this, sceneType, pageType, token));
                                break;
                        }
                        return true;
                    }
                } catch (JSONException e) {
                    // A JSON error is swallowed and falls through to return false.
                    e.getMessage();
                }
            }
            return false;
        }
        // mainType 80 carries playback controls: subType 1 with a numeric speed, and 2 and 3 with
        // the token only. Other subtypes fall through to the final false.
        if (mainType == 80) {
            if (subType == 1) {
                final int token = mockPlaybackContent.token;
                // content must be a decimal integer. Otherwise Integer.parseInt throws
                // NumberFormatException, and nothing here catches it.
                int speedValue = Integer.parseInt(mockPlaybackContent.content);
                b00.a(new pd(this, speedValue, token));
                return true;
            }

            if (subType == 2) {
                final int token = mockPlaybackContent.token;
                b00.a(new jd(token));
                return true;
            }

            if (subType == 3) {
                final int token = mockPlaybackContent.token;
                b00.a(new kd(token));
                return true;
            }
        } else if (mainType == 66 && mockPlaybackContent.subType == 0) {
            final int token = mockPlaybackContent.token;
            final String screenFilePath = mockPlaybackContent.content;
            // Screenshot entries are acted on only when configureCase enabled screenshotMode;
            // otherwise the method returns false.
            if (screenshotMode) {
                b00.a(new qd(screenFilePath, token));
                return true;
            }
        }
        return false;
    }

    public static void scheduleCompletion(final int token, int delayMs) {
        // Passes b00.a a runnable that marks this token's playback complete, together with
        // delayMs.
        b00.a(new Runnable() {
            @Override
            public void run() {
                MockFace.setMockPlaybackComplete(token, true);
            }
        }, delayMs);
    }

    public static void markAgreed(String prefKey) {
        // Writes true under prefKey in the agree_navi_declare_info preferences.
        new MapSharePreference("agree_navi_declare_info")
                .edit().putBoolean(prefKey, true).apply();
    }

    public static void saveScreenPosition() {
        new MapSharePreference("NAMESPACE_CAR_ADAPTER")
                .edit().putString("KEY_NAVI_SCREEN_POSITION", "2").apply();
    }

    /**
     * Backs the engine_eyrie value that onPlaybacking saves for each createScene entry.
     */
    public final MapSharePreference sharePreference = new MapSharePreference("cloudconfig_aocs_sp_white_list_key_value");

    @Override
    public void onEndPlaybacked(MockPlaybackResult mockPlaybackResult) {
        String screenFilePath = mockPlaybackResult.screenVideoFile;// 录屏路径
        // The flag is cleared before the runnable is queued. The runnable then unsubscribes the
        // cloud config listener added in onBeginPlaybacking, tells the listener that playback
        // ended, whatever the flag holds by then, and broadcasts the end.
        playbacking = false;
        b00.a(new Runnable() {
            @Override
            public void run() {
                AppInterfaces.getCloudConfigService().removeListener("engine_eyrie", cloudConfigListener);
                if (listener != null) {
                    listener.onPlaybackStateChanged(false);
                }
                Context context = td.a();
                if (context != null) {
                    context.sendBroadcast(new Intent("com.autonavi.minimap.mock.endplay"));
                }
            }
        });
    }

    @Override
    public void onRecording(final int totalCount, final int remoteCount) {
        b00.a(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Incremented inside the runnable, so progress callbacks that run while
                    // listener is null are not counted.
                    recordedFrameCount += 1;
                    listener.onRecordProgress(
                            recordedFrameCount,
                            totalCount,
                            remoteCount,
                            Calendar.getInstance().getTime());
                }
            }
        });
    }

    @Override
    public void onSimulatorError(int reason) {
        String errorMessage;
        // Unlike the other callbacks, this one notifies the listener directly rather than through
        // b00.a. Reasons 0, 1 and 2 map to messages for no file position at the given time, a read
        // failure and an illegal file format; any other reason gets the generic text.
        if (listener != null) {
            switch (reason) {
                case 0:
                    errorMessage = "没有找到time对应的文件位置";
                    break;
                case 1:
                    errorMessage = "读取文件失败异常";
                    break;
                case 2:
                    errorMessage = "文件格式非法";
                    break;
                default:
                    errorMessage = "未知错误";
                    break;
            }
            listener.onSimulatorErrorMessage(errorMessage);
        }
    }

    @Override
    public void onSimulatorRunning(final SimulatorLocGnss location) {
        b00.a(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSimulatorRunning(location);
                }
            }
        });
    }

    /**
     * Recurses depth-first through ViewGroup children and returns the first non-null result of a
     * recursive call. A view that is not a ViewGroup, or a group with no children, yields null.
     */
    public static View findChildView(View parent) {
        if (parent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parent;
            for (int i = 0; i < parentGroup.getChildCount(); i++) {
                View child = findChildView(parentGroup.getChildAt(i));
                if (child != null) return child;
            }
        }
        return null;
    }
}
