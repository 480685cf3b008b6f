/*
 * Shared instance that drives the CcrcService SDK for audio recorded during orders. init stores
 * the context and dependencies, then initCcrc checks the remote config and, on a background task,
 * runs innerInit once a logged-in user with a city code is found; it also hooks recorder start and
 * stop to activateCcrcService and deactivateCcrcService. The SDK's onInit callback records the
 * outcome in initState and counts failures in activeRetryCount, which detect and reinitIfStale
 * read to decide whether to retry. The flags hasInited, croEnabled and memoryAvailable, plus
 * currentOrderId, are shared across these paths and gate most public calls.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.security.ccrc.enums.InitState;
import com.alibaba.security.ccrc.interfaces.OnCcrcCallback;
import com.alibaba.security.ccrc.model.InitResult;
import com.alibaba.security.ccrc.service.CcrcContext;
import com.alibaba.security.ccrc.service.CcrcDetectResult;
import com.alibaba.security.ccrc.service.CcrcService;
import com.alibaba.security.wukong.model.CCRCRiskSample;
import com.valdevia.android.cro.api.inter.ICroDetectResultListener;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class CroManager {
    /**
     * Minimum age of the last init attempt before reinitIfStale tries again, in milliseconds: 60 *
     * 60 * 1000 = 3,600,000.
     */
    private static final long CCRC_INIT_RETRY_INTERVAL = 60 * 60 * 1000L;// 1小时重试一次

    /**
     * Written by the config listener below; when false, activateCcrcService and detect return
     * early and sendCroDisableResult reports status 1.
     */
    public volatile boolean croEnabled;// 依从模块中获取，默认值为false
    /**
     * Refreshed by each activateCcrcService call that passes the init and enable checks, and read
     * by sendCroDisableResult.
     */
    public volatile boolean memoryAvailable = true;// 内存是否满足，默认为true
    /**
     * Passed to CcrcService.getService in innerInit, so init must swap it for non-release builds
     * before initCcrc runs.
     */
    public String bizId = "ccrc_gd_travelsafety_driving_recording";//正式环境

    /**
     * Last result parsed by updateCroInfo; null when that parse failed.
     */
    public @Nullable volatile CroResult croResult;
    /**
     * Set by updateOrderId and cleared by deactivateCcrcService; used as the order id in every
     * report sent from this class.
     */
    public @Nullable String currentOrderId = null;
    /**
     * Null until innerInit runs; callers check hasInited before using it.
     */
    public @Nullable CcrcService ccrcService;

    public Context context;
    public CroDependencies croDependencies;

    /**
     * Set true only at the end of innerInit and cleared only by reinitIfStale; it stops init from
     * running twice.
     */
    public volatile boolean hasInited;
    // -1：未激活，0：激活失败，1：激活成功
    public AtomicInteger initState = new AtomicInteger(-1);
    /**
     * Stamped by updateOrderId whenever a new order id arrives.
     */
    public long orderStartTime = 0;


    /**
     * Created at most once by registerAudioListeners; a non-null value means it is already
     * registered with the recorder.
     */
    public @Nullable PcmConsumer pcmConsumer;
    /**
     * Created at most once by registerAudioListeners; a non-null value means it is already added
     * to the recorder.
     */
    public @Nullable AudioRecordListener audioRecordListener;

    /**
     * Also handed to CcrcContext.init as the config source and holds the detect result listeners;
     * its enable callback is the only writer of croEnabled.
     */
    public final CroConfigManager croConfigManager = new CroConfigManager(new CroConfigManager.ConfigListener() {
        @Override
        public void onEnableResult(boolean isEnableForCurrentDevice) {
            logToEagleEye("CroManager#onConfigResponse isCroEnableForCurrentDevice:" + isEnableForCurrentDevice);
            croEnabled = isEnableForCurrentDevice;
        }
    });
    /**
     * These getters forward to croDependencies, which init sets, and each result may be null.
     */
    public @Nullable CommonInfo getCommonInfo() {
        return croDependencies.getCommonInfo();
    }

    public @Nullable LoginInfo getLoginInfo() {
        return croDependencies.getLoginInfo();
    }

    public @Nullable AudioConfig getAudioConfig() {
        return croDependencies.getAudioConfig();
    }
    public @Nullable AudioRecorder getAudioRecorder() {
        return croDependencies.getAudioRecorder();
    }

    @NonNull
    public static CroManager getInstance() {
        return CroManager.InstanceHolder.getInstance();
    }

    public CroManager() {

    }

    /**
     * The instance is created when this nested class is first initialised, which the JVM does
     * once, on first use of getInstance or the field.
     */
    public static final class InstanceHolder {
        public static final @NonNull CroManager instance = new CroManager();

        public static @NonNull CroManager getInstance() {
            return CroManager.InstanceHolder.instance;
        }
    }

    // 阿里SDK 注入的回调
    public final @NonNull OnCcrcCallback ccrcCallback = new OnCcrcCallback() {

        @Override
        public void onDetectResult(CcrcDetectResult ccrcDetectResult) {
            // Detection results are only logged here.
            logToEagleEye("CroManager#activateCcrcService ccrcDetectResult: " + ccrcDetectResult);
        }

        // Called by the service after activate; both INIT_SUCCESS and INITED count as success, so
        // an already initialised service also sets initState to 1.
        @Override
        public void onInit(InitState initState, InitResult initResult) {
            logToEagleEye("CroManager#activateCcrcService onInit initState: " + initState + ", initResult: " + initResult);

            // Compared with ==, so the single report below fires exactly on the tenth failure;
            // later failures add no report until the count is reset.
            int croInitRetryInterval = 10;// 激活失败达到该次数时上报

            boolean croInitSuccess = initState.equals(InitState.INIT_SUCCESS) || initState.equals(InitState.INITED);

            if (croInitSuccess) { // 初始化成功
                CroManager.this.initState.set(1);
                // Resetting the count lets detect retry activation again after a later failure.
                activeRetryCount.set(0);
                logToEagleEye("CroManager#CRO ASR 激活成功");
                ReportManager.getInstance().reportInitSuccess(currentOrderId);
            } else { // 初始化失败
                CroManager.this.initState.set(0);
                // Each failed callback raises the count that detect compares against its own limit
                // of 10.
                int currentTime = activeRetryCount.incrementAndGet();
                logToEagleEye("CroManager#CRO ASR 激活失败 mActiveRetryCount: " + currentTime);
                if (currentTime == croInitRetryInterval) {
                    // Measures the cro_asr folder in the external cache dir to choose which of the
                    // two reports to send.
                    long croResourceSize =
                            FileUtils.getFileSize(new File(context.getExternalCacheDir() + "/cro_asr"));
                    // 本地资源为空时按初始化错误上报，否则按检测失败上报
                    if (croResourceSize <= 0) {
                        ReportManager.getInstance().reportInitError(currentOrderId, 7);
                    } else {
                        ReportManager.getInstance().reportDetectFailed(currentOrderId);
                    }
                }
            }
        }
    };

    /**
     * 激活Cro 服务
     */
    public void activateCcrcService(@Nullable String newOrderId) {
        // The order id is updated before any guard, so even a call that returns early resets the
        // retry count and may report detect failure for a new order.
        updateOrderId(newOrderId);
        if (!hasInited) {
            logToEagleEye("CroManager#activateCcrcService mHasInited: false!");
            return;
        }

        if (!croEnabled) {
            logToEagleEye("CroManager#activateCcrcService isCroEnableForCurrentDevice: false!");
            return;
        }

        // Memory is rechecked on every activation; a shortage is reported as init error 1 and the
        // service stays inactive.
        memoryAvailable = isMemoryAvailableForCro();
        if (!memoryAvailable) {
            ReportManager.getInstance().reportInitError(currentOrderId, 1);
            logToEagleEye("CroManager#activateCcrcService isMemoryAvailableForCro: false!");
            return;
        }

        // An already active service is deactivated first so activate starts a fresh session.
        if (ccrcService.isActivate()) {
            // Deactivation clears the order id that updateOrderId has just set.
            String orderId = currentOrderId;
            deactivateCcrcService();
            currentOrderId = orderId;
        }

        // 检测业务标识
        CcrcService.Config config = new CcrcService.Config.Builder()
                .setPid(newOrderId == null ? UUID.randomUUID().toString() : newOrderId).build();
        // With no order id a random UUID is used as pid, so each such session gets a distinct id;
        // exceptions from activate are only logged and leave initState unchanged.
        try {
            ccrcService.activate(config, ccrcCallback);
        } catch (Exception exception) {
            logToEagleEye("CroManager#activateCcrcService exception: " + exception);
        }
    }

    /***
     * 反激活Cro 服务
     */
    public void deactivateCcrcService() {
        // The order id is cleared even when the service was never initialised, so a later
        // updateOrderId with the same id counts as new.
        currentOrderId = null;
        logToEagleEye("CroManager#deactivateCcrcService");
        if (!hasInited) {
            return;
        }
        try {
            ccrcService.deActivate();
        } catch (Exception exception) {
            logToEagleEye("CroManager#deactivateCcrcService exception: " + exception);
        }
    }

    /**
     * Parses a fresh config on each call; with no config data a default CroConfig is returned.
     */
    public CroConfig getCroConfig() {
        // 获取 config 模块的配置
        ConfigData configData = croDependencies.getConfigData();
        if (configData != null) {
            return CroConfig.parse(configData.getConfigJson());
        } else {
            return new CroConfig();
        }
    }

    /**
     * Example: with initState 0 and lastInitTime 61 minutes ago, the gap exceeds 3,600,000 ms and
     * init runs again; at 59 minutes nothing happens. lastInitTime stays 0 until innerInit first
     * runs, which blocks this path.
     */
    public void reinitIfStale() {
        // Only retry after a failed activation
        if (initState.get() != 0) {
            return;
        }

        // Re-initialize once the last attempt is older than the retry interval; the init guards
        // pass only once hasInited is cleared.
        if (lastInitTime > 0 && System.currentTimeMillis() - lastInitTime > CCRC_INIT_RETRY_INTERVAL) {
            hasInited = false;
            initCcrc(context);
        }
    }

    /**
     * Listeners added before init are dropped, not queued.
     */
    public void addDetectResultListener(@NonNull ICroDetectResultListener croDetectResultListener) {
        if (!hasInited) {
            return;
        }
        croConfigManager.addDetectResultListener(croDetectResultListener);
    }

    /**
     * Unlike add and remove, clearing is not gated on hasInited.
     */
    public void clearDetectResultListeners() {
        croConfigManager.clearDetectResultListeners();
    }

    public void removeDetectResultListener(ICroDetectResultListener listener) {
        if (!hasInited) {
            return;
        }
        croConfigManager.removeDetectResultListener(listener);
    }

    public @Nullable CroResult getCroInfo() {
        return croResult;
    }

    public void setLogParams(Map<String, String> params) {
        LogConfig logConfig = croDependencies.getLogConfig();
        if(logConfig != null) {
            logConfig.setParams(params);
        }
    }

    /**
     * A failed parse leaves croResult null and the OrderManager order id unchanged.
     */
    public void updateCroInfo(@NonNull String croInfo) {
        croResult = CroResult.parse(croInfo);
        if (croResult != null) {
            OrderManager.getInstance().setOrderId(croResult.orderId);
        }
    }

    /**
     * Stamped at every innerInit call, even one that returns because init already happened.
     */
    public volatile long lastInitTime;
    /**
     * Only the login check and SDK setup run on the TaskExecutor; audio listeners are registered
     * at once on the calling thread, so recorder events can arrive before hasInited is true, and
     * activateCcrcService then returns early.
     */
    public final void initCcrc(Context context) {
        if (hasInited) return;

        if (!getCroConfig().isCroEnable()) {
            logToEagleEye("CroManager#init isCroEnable: false!");
            return;
        }

        logToEagleEye("CroManager#init called");
        TaskExecutor.getInstance().execute(() -> initIfLoggedIn(context));
        registerAudioListeners();
    }

    /**
     * The null checks mean repeat calls add no second listener or consumer. Recorder start
     * activates the service for that order and recorder stop deactivates it.
     */
    public final void registerAudioListeners() {
        if (audioRecordListener == null) {
            audioRecordListener = new AudioRecordListener() {
                @Override
                public void onAudioRecordStart(String orderId) {
                    logToEagleEye("CroManager#onConfigResponse onRecordStart orderId:" + orderId);
                    activateCcrcService(orderId);
                }

                @Override
                public void onAudioRecordStop(String orderId) {
                    logToEagleEye("CroManager#onConfigResponse onRecordStop orderId:" + orderId);
                    deactivateCcrcService();
                }
            };
            getAudioRecorder().addListener(audioRecordListener);
        }
        // The consumer is set as the recorder's PCM consumer and also added as a listener.
        if (pcmConsumer == null) {
            logToEagleEye("CroManager#onConfigResponse addPcmConsumer");
            pcmConsumer = new PcmConsumer();
            getAudioRecorder().setPcmConsumer(pcmConsumer);
            getAudioRecorder().addListener(pcmConsumer);
        }
    }

    /**
     * Runs on the TaskExecutor; without a login or with an empty city code, error code 2 is
     * reported and setup is skipped, so hasInited stays false and a later initCcrc call can try
     * again.
     */
    private void initIfLoggedIn(Context context) {
        LoginInfo loginInfo = getLoginInfo();
        String cityCode = loginInfo.getCityCode();
        // 初始化 CCRC SDK
        if (!loginInfo.isLogin() || TextUtils.isEmpty(cityCode)) {
            // 对于非登录用户不执行CRO ASR初始化
            ReportManager.getInstance().reportErrorCode(2);
            logToEagleEye("CroManager# 司机端未登录或未开启位置权限或未获取到城市编码不执行CRO ASR初始化");
            return;
        }
        logToEagleEye("CroManager#init");
        innerInit(context);
        logToEagleEye("CroManager#init: cityCode=" + cityCode + ", adCode=" + loginInfo.getAdCode());
    }


    /**
     * Synchronized together with the hasInited check so concurrent callers set up once;
     * CcrcContext.init must come before getService, and hasInited is set only after prepare so
     * other guards see a prepared service.
     */
    public final synchronized void innerInit(Context context) {
        logToEagleEye("CroManager#innerInit mHasInited:" + hasInited);
        lastInitTime = System.currentTimeMillis();
        if (hasInited) return;
        logToEagleEye("CroManager#CRO ASR innerInit startTime: " + System.currentTimeMillis());
        CcrcContext.init(context, croConfigManager);
        CcrcContext.setLogEnable(isDebugMode());
        ccrcService = CcrcService.getService(bizId);
        ccrcService.enableRiskEncrypt(false);
        ccrcService.prepare();
        hasInited = true;
        logToEagleEye("CroManager#CRO ASR innerInit endTime: " + System.currentTimeMillis());
    }

    public boolean isDebugMode() {
        LogConfig logConfig = croDependencies.getLogConfig();
        return logConfig != null && logConfig.isDebug();
    }

    /**
     * mmLimit is in MiB: for 500 the limit is 500 * 1024 * 1024 = 524,288,000 bytes, and availMem
     * must be strictly above it. With memory control off or no MemoryInfo, the result is true.
     */
    public final boolean isMemoryAvailableForCro() {
        boolean isEnable = true; // 默认有内存
        CroConfig config = getCroConfig();
        boolean isCroMMControlEnable = config.isMMControlEnable();
        if (!isCroMMControlEnable) {
            logToEagleEye("CroManager#activateCcrcService isCroMMControlEnable: false!");
            return true;
        }
        ActivityManager.MemoryInfo memoryInfo = MemoryUtils.getMemoryInfo(context);
        if (memoryInfo != null) {
            long croMMLimitAndBytes = config.mmLimit * 1024L * 1024L;
            isEnable = memoryInfo.availMem > croMMLimitAndBytes;
            logToEagleEye("CroManager#activateCcrcService totalMemoryBytes=" + memoryInfo.totalMem +
                    ", availMemoryBytes=" + memoryInfo.availMem +
                    ", croMMLimitAndBytes=" + croMMLimitAndBytes +
                    ", isEnable=" + isEnable);
        }
        return isEnable;
    }

    /**
     * Raised by each failed onInit and reset to 0 on success or on a new order id.
     */
    public final AtomicInteger activeRetryCount = new AtomicInteger(0);//激活CRO重试次数

    /**
     * While init has not succeeded, the sample is not detected; activation is retried instead
     * while fewer than 10 failures are counted. Example: after 10 failed onInit callbacks for one
     * order, detect just returns until a new order id or a success resets the count.
     */
    public void detect(@Nullable String newOrderId, @NonNull CCRCRiskSample ccrcRiskSample) {
        updateOrderId(newOrderId);
        logToEagleEye("CroManager#detect orderId："+ newOrderId +", sample: " + ccrcRiskSample);
        if (!hasInited) {
            logToEagleEye("CroManager#detect mHasInited: false");
            return;
        }
        if (!croEnabled) {
            logToEagleEye("CroManager#detect isCroEnableForCurrentDevice: false!");
            return;
        }

        if (isInitNotSucceeded()) {
            int activeRetryThreshold = 10; // 采样激活异常时的重试次数
            int retryCount = activeRetryCount.get();
            if (retryCount < activeRetryThreshold) {
                logToEagleEye("CroManager#detect croInitSuccess: " + initState.get() + ", mActiveRetryCount: " + activeRetryCount);
                activateCcrcService(newOrderId); // 然后重新激活服务
            }
            return;
        }

        try {
            ccrcService.detect(ccrcRiskSample);
        } catch (Exception e) {
            logToEagleEye("CroManager#detect exception: " + e);
        }
    }
    /**
     * True for both -1, not yet activated, and 0, failed.
     */
    public final boolean isInitNotSucceeded() {
        return initState.get() != 1;
    }

    /**
     * Empty or repeated ids are ignored. A new id resets the retry count, turns ReportManager off
     * and stamps orderStartTime; if the service is not initialised or not enabled, detect failure
     * is reported at once for that order.
     */
    public final void updateOrderId(@Nullable String newOrderId) {
        if (TextUtils.isEmpty(newOrderId) || newOrderId.equals(currentOrderId)) {
            return;
        }
        currentOrderId = newOrderId;
        activeRetryCount.set(0);
        ReportManager.getInstance().enabled = false;
        orderStartTime = System.currentTimeMillis();
        if (!hasInited || !croEnabled) {
            ReportManager.getInstance().reportDetectFailed(currentOrderId);
        }
    }
    
    /**
     * Sends a result only when the service is initialised but not fully active; nothing is sent
     * before init, or when enabled, memory and initState 1 all hold.
     */
    public void sendCroDisableResult(@Nullable String croInfo) {
        if (!hasInited) {
            return;
        }

        boolean isActivated = croEnabled && memoryAvailable && (initState.get() == 1);
        if (isActivated) {
            return;
        }

        CroResult croInfoModel = CroResult.parse(croInfo);
        if (croInfoModel != null) {// 对象创建有可能失败
            logToEagleEye("CroManager# audioRecordCRODisable: " + croInfo);
            // The status argument is chosen in order: 1 if disabled, 2 if memory is short, 3 if
            // init has not succeeded, else -1. Example: enabled, enough memory and initState 0
            // gives 3.
            AsrReporter.sendAsrResult(
                    null,
                    croInfoModel.orderId,
                    croInfoModel.sampleData + "",
                    croInfoModel.adCode,
                    croInfoModel.sampleType,
                    croInfoModel.sampleSize,
                    false,
                    croInfoModel.bizId,
                    croInfoModel.duration,
                    croEnabled ? (memoryAvailable ? (isInitNotSucceeded() ? 3 : -1) : 2) : 1,
                    croInfoModel.riskLevel,
                    croInfoModel.deviceId,
                    croInfoModel.status,
                    new HttpCallback() {
                        @Override
                        public void onFinish(int httpStatusCode, String responseText) {
                            logToEagleEye("CroManager# audioRecordCRODisable sendAsrResult httpStatusCode:" + httpStatusCode + ", responseText:" + responseText);
                        }
                    }
            );
        }
    }

    // 开放鹰眼日志接口
    public void logToEagleEye(String msg) {
        // Reads croDependencies, which init sets; messages are dropped when it has no LogConfig.
        LogConfig logConfig = croDependencies.getLogConfig();
        if(logConfig != null) {
            logConfig.saveEagleEyeLogToFile(msg);
        }
    }

    /**
     * Context and dependencies are stored first because initCcrc and logging read them, and the
     * pre-release bizId is chosen before initCcrc so innerInit picks up the right one. Without a
     * LogConfig the release id stays.
     */
    public void init(@NonNull PluginContext pluginContext, CroDependencies croDependencies) {
        context = pluginContext.getContext();
        this.croDependencies = croDependencies;
        LogConfig logConfig = croDependencies.getLogConfig();
        if(null != logConfig) {
            if (!logConfig.isReleaseEnv()) {
                bizId = "ccrc_pre_gaode_drive_audio_erhuan";
            }
        }

        initCcrc(context);
        AsrReporter.init();
    }

}
