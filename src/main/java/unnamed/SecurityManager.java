/*
 * Coordinates a security-defence SDK and feeds it audio chunks, ASR results, motion sensor
 * readings, GPS fixes, order states and container states. Startup goes init, then shouldInit
 * (login check), then initSecuritySdk (cloud switch from MemoryConfig), then handleCityInfo on a
 * background executor, then innerInit, which requests model and config from the server and sets
 * hasInited. The server response leads to startSecuritySdk, which passes securityListener to
 * SecurityDefenceFacade.init. The listener's onLoad sets openAsr and registers record listeners
 * whose start and stop callbacks activate or deactivate the SDK, while onStart sets serviceActive.
 * Data is forwarded only once hasInited, openAsr and serviceActive are all set, and status is
 * reported as key-value maps through the host's DataUploader.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.autonavi.utils.device.NetworkUtil;
import com.sophon.securitydefence.bean.ASRSampleInfo;
import com.sophon.securitydefence.bean.AudioRecorderAttributes;
import com.sophon.securitydefence.bean.GpsInfo;
import com.sophon.securitydefence.bean.OrderInfo;
import com.sophon.securitydefence.service.SecurityDefenceConfig;
import com.sophon.securitydefence.service.SecurityDefenceDelegate;
import com.sophon.securitydefence.service.SecurityDefenceService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityManager {
    /**
     * Number of extra requestModelAndConfig attempts allowed by retryRequest. The first failure
     * takes retryCount to 1, which is at most 1, so the request is retried; the second takes it to
     * 2, so startSecuritySdk runs with ASR disabled.
     */
    private static final int RETRY_COUNT = 1;
    /**
     * Action names are sent as the "action" value of upload maps, and the two EVENT_ constants are
     * the stage and code given to EventLogger.
     */
    private static final String ACTION_INIT = "init";
    private static final String ACTION_ACTIVE = "active";
    private static final String ACTION_GET_CONFIG = "getConfig";
    private static final String ACTION_UPLOAD_ASR = "uploadAsr";
    private static final String ACTION_UPLOAD_ZIP_FILE = "uploadZipFile";
    private static final String ACTION_UPLOAD_SDK_INFO = "uploadSdkInfo";
    private static final String ACTION_ACTIVE_SDK = "security_service_active";
    private static final String ACTION_DEACTIVE_SDK = "security_service_deactive";
    private static final String ACTION_MEMORY_CHECK = "security_check_memory_available";
    private static final String EVENT_STAGE = "SDSDK";
    private static final String EVENT_CODE_ACTIVE_FAIL = "activeFail";


    /**
     * Set by initSecuritySdk and startSecuritySdk. onAppForegroundTryInit acts only when this is
     * non-zero and older than the configured foreground retry interval.
     */
    private volatile long lastInitTimeMillis;
    private Context appContext;
    private SdkHost sdkHost;
    /**
     * Set by innerInit as soon as the config request has been issued, not when the SDK loads. It
     * gates shouldInit, shouldPutData, activate and deactivate.
     */
    private volatile boolean hasInited;
    /**
     * True after the SDK's onStart callback and false after onStop or onError.
     */
    private volatile boolean serviceActive;
    /**
     * Set when the config response has code 1006 and the subType is unchanged. onAppForeground
     * clears it and issues a new config request.
     */
    private volatile boolean needReactivate;
    /**
     * Guards activeRetryCount, which shouldPutData may touch from several callback threads.
     */
    private final Object activeLock = new Object();
    /**
     * Counts the reactivation attempts made by shouldPutData. Once it reaches MAX_RETRY_COUNT
     * (10), inactive-service data is dropped without a new attempt.
     */
    private int activeRetryCount = 0;
    private static final int MAX_RETRY_COUNT = 10;
    private final AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Limits deletion of the mode deco directory to the first 1002 error, when the counter goes
     * from 0 to 1. Later 1002 errors only log.
     */
    private final AtomicInteger memoryCheckFailCount = new AtomicInteger(0);
    /**
     * Result of the last checkMemory run in activate. setAudioRecordAsrDisable reads it to choose
     * state 2.
     */
    private volatile boolean memoryAvailable = true;
    /**
     * Becomes true only when the SDK reports onLoad. It is the second gate in shouldPutData and
     * isReady.
     */
    private volatile boolean openAsr;
    /**
     * The server's openASR flag, stored through setAsrEnabled by startSecuritySdk.
     */
    private volatile boolean asrEnabled;
    /**
     * Latest parsed recording start parameters. Its sequence plus one becomes the segment index of
     * audio sent to the SDK.
     */
    private volatile AudioRecordInfo audioRecordInfo;
    /**
     * Last order state sent per order ID, used to drop repeated states. It is cleared when
     * recording stops, so the next recording resends the states.
     */
    private final HashMap<String, Integer> orderStates = new HashMap<>();
    /**
     * Parsed lazily by getMemoryConfig and kept for the life of the singleton.
     */
    private MemoryConfig memoryConfig;

    private SensorCollector sensorCollector;
    private RecordSession recordSession;
    private ConfigResponseListener configResponseListener;
    /**
     * The only instance lives in InstanceHolder, which the JVM creates on the first getInstance
     * call.
     */
    private SecurityManager (){
    }
    private static class InstanceHolder {
        private static final SecurityManager INSTANCE = new SecurityManager();
        public static SecurityManager getInstance() {
            return INSTANCE;
        }
    }

    public static SecurityManager getInstance(){
        return InstanceHolder.getInstance();
    }

    /**
     * Handed to SecurityDefenceDelegate in startSecuritySdk, so these callbacks are driven by the
     * SDK.
     */
    private final SecurityServiceListener securityListener = new SecurityServiceListener() {
        @Override
        public void onStart() {
            super.onStart();
            log("SecurityManager# 安全SDK激活成功 ");
            serviceActive = true;
            // Active status 0 marks success. A low-memory refusal in activate reports status 1
            // instead.
            reportActiveStatus(0);
            // Pushes the order already in progress right after activation; orderStates filters any
            // state that was already sent.
            putCityOrderInfo();
        }

        @Override
        public void onLoad() {
            super.onLoad();
            log("SecurityManager# 安全SDK初始化成功 SecurityServiceDelegate onLoad currentThread:" + Thread.currentThread());
            // Opens the openAsr gate, so from here shouldPutData only waits on serviceActive.
            openAsr = true;
            reportInitCode(0);
            uploadConfigStatus(0);

            // Created only once, so a repeated onLoad after re-initialization does not register
            // duplicate listeners with the task scheduler.
            if (configResponseListener == null) {
                configResponseListener = new ConfigResponseListener() {
                    @Override
                    public void onRecordStart(String orderId) {
                        log("SecurityManager#onConfigResponse onRecordStart orderId:" + orderId);
                        // Recording start activates the SDK, starts the sensors and subscribes to
                        // ASR results. onRecordStop undoes each step in the same order.
                        activate();
                        setupSensors();
                        registerLocation();
                    }

                    @Override
                    public void onRecordStop(String orderId) {
                        log("SecurityManager#onConfigResponse onRecordStop orderId:" + orderId);
                        deactivate();
                        stopSensors();
                        unregisterLocation();
                        orderStates.clear();
                    }
                };
                getTaskScheduler().addListener(configResponseListener);
            }

            // Created once and registered both as a record listener and as a config listener. It
            // receives the asrEnabled value current at creation time.
            if (recordSession == null) {
                recordSession = new RecordSession();
                recordSession.setAsrEnabled(asrEnabled);
                getTaskScheduler().addRecordListener(recordSession);
                getTaskScheduler().addListener(recordSession);
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            serviceActive = false;
            log("SecurityManager# 安全SDK停止服务 ");

        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            serviceActive = false;
            log("SecurityManager# 安全SDK错误 code: " + errorCode + " msg: " + errorMsg);
            // Only on the first occurrence of error 1002 is the mode deco directory removed; every
            // error is still sent to EventLogger below.
            if (errorCode == 1002) {
                if (memoryCheckFailCount.incrementAndGet() <= 1) {
                    log("SecurityManager# 安全SDK错误 删除 Mode DecoDir 文件");
                    FileUtil.delete(SecurityConfigStore.getInstance().getModeDecoDir());
                }
            }
            EventLogger.logEvent(EVENT_STAGE, EVENT_CODE_ACTIVE_FAIL, errorMsg, "" + errorCode);
        }
    };

    private final AsrResultCallback asrCallback = this::onCroAsrResult;

    /**
     * The "context" field is itself a JSON string and is parsed a second time before reading
     * ccrcResults.dataId, extras.ts and localCroAsr.asr_res.result. Any missing object throws, and
     * the catch logs the error and sends nothing.
     */
    private void onCroAsrResult(String asrResult) {
        try {
            JSONObject jsonObject = new JSONObject(asrResult);
            String context = jsonObject.optString("context");
            JSONObject parseContext = new JSONObject(context);
            JSONObject ccrcResults = parseContext.optJSONObject("ccrcResults");
            String dataId = ccrcResults.optString("dataId");
            long ts = ccrcResults.getJSONObject("extras").optLong("ts");
            String result = ccrcResults.getJSONObject("localCroAsr").getJSONObject("asr_res").optString("result");
            log("SecurityManager#CRO ASR识别结果 result: " + result + ", ts: " + ts + " dataId: " + dataId);
            // Parsing and logging happen before this gate. The gate may also start a reactivation
            // attempt as a side effect.
            if (!shouldPutData()) {
                return;
            }
            log("SecurityManager#CRO ASR识别结果发送给安全SDK result: " + result + ", ts: " + ts + " dataId: " + dataId);
            SecurityDefenceFacade.putAsrResult(dataId, result, ts);
        } catch (Exception e) {
            log("SecurityManager#CRO ASR识别结果解析异常: " + e.getMessage());
        }
    }

    /**
     * Each axis callback needs exactly three values and uses isReady, which, unlike shouldPutData,
     * never triggers reactivation. Readings are stamped with the wall-clock time at receipt.
     */
    private final SensorCollector.SensorListener sensorListener = new SensorCollector.SensorListener() {
        @Override
        public void onAccelerometer(float[] data) {
            if (data == null || data.length != 3) {
                return;
            }
            if (!isReady()) {
                return;
            }
            SecurityDefenceFacade.putAccelerometerData(data, System.currentTimeMillis());
        }

        @Override
        public void onGyroscope(float[] data) {
            if (data == null || data.length != 3) {
                return;
            }
            if (!isReady()) {
                return;
            }
            SecurityDefenceFacade.putGyroscopeData(data, System.currentTimeMillis());
        }

        @Override
        public void onMagneticField(float[] data) {
            if (data == null || data.length != 3) {
                return;
            }
            if (!isReady()) {
                return;
            }
            SecurityDefenceFacade.putMagneticData(data, System.currentTimeMillis());
        }
    };

    public Context getAppContext() {
        return appContext;
    }

    /**
     * These getters delegate to sdkHost, so they need init to have stored the host first.
     */
    public SdkConfig getSdkConfig(){
        return sdkHost.getSdkConfig();
    }

    public CityInfo getCityInfo(){
        return sdkHost.getCityInfo();
    }

    public TaskScheduler getTaskScheduler(){
        return sdkHost.getTaskScheduler();
    }

    public DataProvider getDataProvider(){
        return sdkHost.getDataProvider();
    }

    public EventSink getEventSink(){
        return sdkHost.getEventSink();
    }

    public void log(String msg){
        // Messages are dropped silently before init or when the host has no uploader.
        SdkHost host = sdkHost;
        if (host == null) {
            return;
        }
        DataUploader dataUploader = host.getDataUploader();
        if(dataUploader!=null){
            dataUploader.log(msg);
        }
    }

    /**
     * Synchronized so concurrent first callers parse only once. Without a model config holder, a
     * default MemoryConfig is cached instead.
     */
    public synchronized MemoryConfig getMemoryConfig() {
        if (memoryConfig != null){
            return memoryConfig;
        }
        ModelConfigHolder modelConfigHolder = sdkHost.getModelConfigHolder();
        if (modelConfigHolder != null) {
            memoryConfig = MemoryConfig.parse(modelConfigHolder.getConfigJson());
        }else {
            memoryConfig = new MemoryConfig();
        }
        return memoryConfig;
    }

    /**
     * Needs setAudioRecordInfo to have run. For example, sequence 0 gives segment index 1.
     */
    public void putAudioData(AudioDataChunk chunk) {
        if (!shouldPutData()) {
            return;
        }
        AudioRecordInfo recorderInfo = getAudioRecordInfo();
        if (recorderInfo == null) {
            log("SecurityManager# putAudioData 失败 getAudioRecordSequenceInfo is null ");
            return;
        }

        int segmentIndex = recorderInfo.sequence + 1;
        SecurityDefenceFacade.putAudioData(chunk.audioData, chunk.dataSize, chunk.startTs, chunk.endTs, segmentIndex);
    }

    public void putAsrSampleData(AudioDataChunk chunk) {
        if (!shouldPutData()) {
            return;
        }
        AudioRecordInfo recorderInfo = getAudioRecordInfo();
        if (recorderInfo == null) {
            log("SecurityManager# putASRSampleData 失败 getAudioRecordSequenceInfo is null ");
            return;
        }
        int segmentIndex = recorderInfo.sequence + 1;
        String orderId = recorderInfo.orderId;

        // A random UUID stands in for the order ID in extras when none was parsed. A JSONException
        // is only logged, and extras is sent with the fields put before it.
        JSONObject extras = new JSONObject();
        try {
            extras.put("adcode", getInstance().getCityInfo().getCityCode());
            extras.put("orderId", orderId != null ? orderId : UUID.randomUUID().toString());
            extras.put("segmentIndex", segmentIndex);
            extras.put("startTs", chunk.startTs);
            extras.put("endTs", chunk.endTs);
            extras.put("ts", chunk.endTs);

        } catch (JSONException e) {
            log("SecurityManager# putASRSampleData e: " + e.getMessage());
        }
        // Appending a fresh UUID keeps sample IDs distinct even for chunks from the same order.
        String sampleId = orderId + "_" + UUID.randomUUID().toString();
        SecurityDefenceFacade.putAsrSampleData(chunk.audioData, chunk.dataSize, chunk.startTs,
                chunk.endTs, segmentIndex, sampleId, extras);
    }

    /**
     * Called from onStart without the shouldPutData gate. It skips an empty order ID or state 0,
     * then records the state only after sending it.
     */
    private void putCityOrderInfo() {
        CityInfo cityInfo = getCityInfo();
        String orderId = cityInfo.getOrderId();
        int orderState = cityInfo.getOrderState();
        if (TextUtils.isEmpty(orderId) || orderState == 0) {
            log("SecurityManager# putOrderInfo 不执行因为订单ID和订单状态不合法 orderState： " + orderState + " orderId: " + orderId);
            return;
        }
        Integer oldOrderState = orderStates.get(orderId);
        if (oldOrderState != null) {
            if (oldOrderState.equals(orderState)) {
                log("SecurityManager# putOrderInfo 被过滤了因为订单状态重复了 oldOrderState: " + oldOrderState);
                return;
            }
        }
        log("SecurityManager# putOrderInfo orderId: " + orderId + " orderState: " + orderState);
        OrderInfo orderInfo = new OrderInfo(orderId, orderState, 0);
        SecurityDefenceFacade.putOrderInfo(orderInfo, System.currentTimeMillis());
        orderStates.put(orderId, orderState);
    }


    /**
     * Uses the same duplicate filter as putCityOrderInfo, but behind shouldPutData, so a state
     * that arrives while the SDK is inactive is dropped rather than queued.
     */
    public void onAjxOrderStateChange(String orderId, int orderState) {
        if (!shouldPutData()) {
            log("SecurityManager#onAjxOrderStateChange putOrderInfo 失败了因为安全SDK未激活 orderState： " + orderState);
            return;
        }
        Integer oldOrderState = orderStates.get(orderId);
        if (oldOrderState != null) {
            if (oldOrderState.equals(orderState)) {
                log("SecurityManager#onAjxOrderStateChange putOrderInfo 被过滤了因为订单状态重复了 oldOrderState: " + oldOrderState);
                return;
            }
        }
        log("SecurityManager#onAjxOrderStateChange putOrderInfo orderId: " + orderId + " orderState: " + orderState);
        OrderInfo orderInfo = new OrderInfo(orderId, orderState, 0);
        SecurityDefenceFacade.putOrderInfo(orderInfo, System.currentTimeMillis());
        orderStates.put(orderId, orderState);
    }


    /**
     * Uses isReady, so a location update never triggers reactivation.
     */
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        if (!isReady()) {
            return;
        }
        GpsInfo gpsInfo = new GpsInfo(location,System.currentTimeMillis());
        SecurityDefenceFacade.putGpsInfo(gpsInfo);
    }

    public void onActivityStarted() {
        if (!shouldPutData()) {
            return;
        }
        log("SecurityManager# onActivityStarted ");
        // Activity start sends container state 2 and stop sends state 1, each with an empty extra
        // string.
        SecurityDefenceFacade.putContainerState(2, "");
    }

    public void onActivityStopped() {
        if (!shouldPutData()) {
            return;
        }
        log("SecurityManager# onActivityStopped ");
        SecurityDefenceFacade.putContainerState(1, "");
    }

    /**
     * Runs on the background executor. A logged-out driver or an empty city code reports init code
     * 2 and leaves hasInited false, so a later foreground call can retry.
     */
    private void handleCityInfo(CityInfo cityInfo) {
        String cityCode = cityInfo.getCityCode();
        log("SecurityManager#init cityCode: " + cityCode);
        if (!cityInfo.isLoggedIn() || TextUtils.isEmpty(cityCode)) {
            log("SecurityManager# 司机端未登录或未开启位置权限或未获取到城市编码不执行初始化");
            reportInitCode(2);
            return;
        }
        innerInit();
        AudioRecordController.init();
    }

    /**
     * Context and host are stored before shouldInit because it reads CityInfo through sdkHost.
     */
    public void init(Context context, SdkHost sdkHost) {
        this.appContext = context;
        this.sdkHost = sdkHost;
        if (!shouldInit()) {
            return;
        }
        initSecuritySdk();
    }

    private void initSecuritySdk() {
        // Stamped before the cloud check, so onAppForegroundTryInit is throttled even when the
        // cloud switch is off.
        lastInitTimeMillis = System.currentTimeMillis();
        MemoryConfig memoryConfig = getMemoryConfig();
        boolean isCloudEnable = memoryConfig.isCloudEnable();
        log("SecurityManager#init isCloudEnable: " + isCloudEnable);
        // With the cloud switch off, init code 1 is reported and local files are cleared.
        if (!isCloudEnable) { //云端没开启 直接清除本地文件
            log("SecurityManager# 司机端云控未开启不执行初始化");
            reportInitCode(1);
            getDataProvider().clearLocalFiles(getAppContext());
            return;
        }

        // CityInfo is read on the calling thread and handed to the background task.
        CityInfo cityInfo = getCityInfo();
        BackgroundExecutor.getInstance().execute(() -> handleCityInfo(cityInfo));
    }

    /**
     * Returns false once hasInited is set; otherwise it returns the login state, which
     * handleCityInfo checks again along with the city code.
     */
    private synchronized boolean shouldInit(){
        if (hasInited) {
            log("SecurityManager# Already initialized ....");
            return false;
        }
        CityInfo cityInfo = getCityInfo();
        return  cityInfo.isLoggedIn();
    }

    private boolean shouldPutData() {
        if (!hasInited) {
            return false;
        }
        if (!openAsr) {
            return false;
        }
        // Activation completes asynchronously through onStart, so this call still returns false
        // and the data is dropped even when a reactivation is requested.
        if (!serviceActive) {
            synchronized (activeLock) {
                if (activeRetryCount < MAX_RETRY_COUNT) {
                    activeRetryCount++;
                    log("SecurityManager# 安全SDK尝试重新激活 mServiceActive: " + serviceActive + ", mActiveRetryCount: " + activeRetryCount);
                    //尝试重新激活
                    activate();
                } else {
                    log("SecurityManager# 安全SDK激活次数到达上限不在尝试重新激活 mServiceActive: " + serviceActive + ", mActiveRetryCount: " + activeRetryCount);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Same three flags as shouldPutData, without the reactivation side effect.
     */
    private synchronized boolean isReady() {
        return hasInited && openAsr && serviceActive;
    }

    public void setAsrEnabled(boolean enabled) {
        this.asrEnabled = enabled;
        // Turning ASR off also clears local files through the data provider.
        if (!enabled) { // 云端关闭 ASR ，需要同时删除本地文件
            DataProvider dataProvider = getDataProvider();
            dataProvider.clearLocalFiles(getAppContext());
        }
    }


    public AudioRecordInfo getAudioRecordInfo() {
        return audioRecordInfo;
    }

    /**
     * Parsing may yield null, which putAudioData, putAsrSampleData and setAudioRecordAsrDisable
     * all check.
     */
    public void setAudioRecordInfo(String startParams) {
        audioRecordInfo = AudioRecordInfo.parse(startParams);
    }

    /**
     * Runs only when hasInited and asrEnabled are set. state names the first failing condition: 1
     * if the SDK has not loaded, 2 if memory was short, 3 if the service is inactive. Example:
     * loaded and enough memory but inactive gives 3. State 0 means ASR is running, so nothing is
     * recorded.
     */
    public void setAudioRecordAsrDisable(String disableParams) {
        if (!hasInited || !asrEnabled) {
            return;
        }
        // 当前ASR状态
        int state = 0;

        if (!openAsr) {
            state = 1;
        } else if (!memoryAvailable) {
            state = 2;
        } else if (!serviceActive) {
            state = 3;
        }

        if (state == 0) {
            return;
        }

        // 失效的音频片段信息
        AudioRecordInfo disableInfo = AudioRecordInfo.parse(disableParams);
        if (disableInfo == null) {
            return;
        }
        // 保存当前AudioRecordInfo对应到这个被失效的音频片段
        log("SecurityManager# setAudioRecordASRDisable: " + disableParams);
        AsrDisableInfo info = new AsrDisableInfo();
        info.orderId = disableInfo.orderId;
        info.sessionId = disableInfo.sessionId;
        info.startTs = disableInfo.startTs;
        info.endTs = disableInfo.endTs;
        info.filePath = disableInfo.filePath;
        info.fileName = disableInfo.fileName;
        info.duration = disableInfo.duration;
        info.fileSize = disableInfo.fileSize;
        info.asrEnable = false;
        // Uses the same sequence-plus-one rule as putAudioData, so disabled segments line up with
        // the segments that were sent.
        info.segmentIndex = disableInfo.sequence + 1;
        info.asrState = state;
        info.timestamp = System.currentTimeMillis();
        info.asrType = "ASR";

        AudioRecordController.putAsrDisableInfo(info, null);
    }

    /**
     * The threshold is memoryLimitMb times 1024 times 1024, and the 1024L promotes the product to
     * long. For example, 300 gives 314,572,800 bytes, and available memory must be strictly
     * greater. A null MemoryInfo counts as available and is not reported.
     */
    private boolean checkMemory() {
        MemoryConfig memoryConfig = getMemoryConfig();
        boolean isMemoryControlEnable = memoryConfig.isMemoryControlEnable();
        if (!isMemoryControlEnable) { //云端控制未开启不需要检查内存状态，默认可用
            log("SecurityManager#activate isMemoryControlEnable: false!");
            return true;
        }
        ActivityManager.MemoryInfo memoryInfo = MemoryInfoProvider.getMemoryInfo(appContext);
        boolean isAvailable = true;
        if (memoryInfo != null) {
            long availMem = memoryInfo.availMem;
            long minMemoryBytes = memoryConfig.memoryLimitMb * 1024L * 1024L;
            isAvailable = availMem > minMemoryBytes;
            //安全SDK初始化内存管控打点
            Map<String, String> params = new HashMap<>();
            params.put("action", ACTION_MEMORY_CHECK);
            params.put("totalMem", memoryInfo.totalMem + "");
            params.put("availMem", availMem + "");
            params.put("mmLimitAnd", memoryConfig.memoryLimitMb + "");
            params.put("isMemAvailable", isAvailable ? "1" : "0");
            sendToUploader(params);
            
            if (!isAvailable) {
                String errorMsg = "totalMem: " + memoryInfo.totalMem + "   availMem: " + memoryInfo.availMem + "   mmLimitAnd: " + memoryConfig.memoryLimitMb;
                EventLogger.logEvent(EVENT_STAGE, EVENT_CODE_ACTIVE_FAIL, errorMsg, "-1");
            }
        }
        return isAvailable;
    }

    /**
     * A pending 1006 reactivation takes precedence, and the flag is cleared first so each flag
     * leads to one request. Otherwise a full init is retried if none has succeeded and the driver
     * is logged in.
     */
    public void onAppForeground() {
        if (needReactivate) {
            needReactivate = false;
            requestModelAndConfig();
        } else if (shouldInit()){
            initSecuritySdk();
        }
    }

    /**
     * Waits for at least one init attempt (non-zero timestamp) and a gap longer than
     * foregroundRetryInterval seconds times 1000; for example, 60 means more than 60,000 ms. If
     * init happened but onLoad never fired, only the config is re-requested.
     */
    public void onAppForegroundTryInit(){
        if (lastInitTimeMillis > 0L) {
            long currentTimeMillis = System.currentTimeMillis();
            long timeDiff = currentTimeMillis - lastInitTimeMillis;
            MemoryConfig memoryConfig = getMemoryConfig();
            long foregroundRetryInterval = memoryConfig.foregroundRetryInterval*1000L;
            if (timeDiff > foregroundRetryInterval) {
                if(shouldInit()){
                    log("SecurityManager# onAppForegroundTryInit init");
                    initSecuritySdk();
                } else if(hasInited && !openAsr){
                    log("SecurityManager# onAppForegroundTryInit initSecuritySDK");
                    requestModelAndConfig();
                }
            }
        }
    }

    /**
     * The memory check runs on every call. Success is reported later with active status 0 when the
     * SDK calls onStart.
     */
    public void activate() {
        if (!hasInited) {
            return;
        }
        if (!openAsr) {
            return;
        }
        memoryAvailable = checkMemory();
        if (!memoryAvailable) {
            log("SecurityManager#activate isMemoryAvailable: false!");
            reportActiveStatus(1);
            return;
        }
        SecurityDefenceFacade.activate();
        Map<String, String> params = new HashMap<>();
        params.put("action", ACTION_ACTIVE_SDK);
        sendToUploader(params);
    }

    /**
     * Checks only hasInited, so it calls the facade even when the SDK never loaded.
     */
    public void deactivate() {
        log("SecurityManager#deactivate");
        if (!hasInited) {
            return;
        }
        SecurityDefenceFacade.deactivate();
        Map<String, String> params = new HashMap<>();
        params.put("action", ACTION_DEACTIVE_SDK);
        sendToUploader(params);
    }

    /**
     * With no network it returns before setting hasInited, so later foreground calls can retry.
     * hasInited is set right after the request is issued, so a repeated call cannot send a second
     * request.
     */
    private synchronized void innerInit() {
        log("SecurityManager#innerInit");
        if (hasInited) {
            log("SecurityManager# 安全SDK初始化失败了 innerInit mHasInited标记等于true请冷启动重试");
            return;
        }
        if (!NetworkUtil.isNetworkConnected(getAppContext())) {
            log("SecurityManager# 安全SDK初始化，无网");
            return;
        }
        requestModelAndConfig();
        hasInited = true;
    }

    /**
     * Sends the local config and model MD5s and the SDK version. subType is captured before the
     * request so that a 1006 response can check whether it has changed meanwhile.
     */
    private synchronized void requestModelAndConfig() {
        String configMd5 = SecurityConfigStore.getInstance().getConfigMd5();
        String modeMd5 = SecurityConfigStore.getInstance().getModeMd5();
        log("SecurityManager#requestModelAndConfig 本地配置文件MD5 configMd5: " + configMd5 + " 本地模型文件MD5 modeMd5: " + modeMd5 + "," + Thread.currentThread());
        String version = SecurityDefenceService.getInstance().getVersion();
        SdkConfigProvider configProvider = ServiceLocator.getService(SdkConfigProvider.class);
        String subType = configProvider.getConfigHolder().getConfig().getSubType();
        getInstance().getSdkConfig().request(configMd5, modeMd5, version, (errorCode, response) -> {
            try {
                log("SecurityManager# 服务模型拉取接口返回结果 requestModelAndConfig code: " + errorCode + " response: " + response);

                boolean doRetry = true;
                // A start needs HTTP 200, a body code of 1, 5900, 5901 or 5902, and a data object.
                // A 1006 with the same subType defers to the next foreground. Every other outcome,
                // including 1006 with a changed subType or a non-200 status, reports config status
                // 5 and retries.
                if (errorCode == 200) {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code");
                    if (code == 1
                            || code == 5902
                            || code == 5900
                            || code == 5901) {
                        JSONObject data = obj.optJSONObject("data");
                        if (data != null) {
                            doRetry = false;
                            boolean isAsrEnable = data.optBoolean("openASR");
                            startSecuritySdk(errorCode, response, isAsrEnable);
                        }
                    } else if (code == 1006) {
                        String configLocalSubType = ServiceLocator.getService(SdkConfigProvider.class)
                                .getConfigHolder().getConfig().getSubType();
                        if (configLocalSubType!=null && configLocalSubType.equals(subType)) {
                            needReactivate = true;
                            doRetry = false;
                        }
                    } else {
                        EventLogger.logEvent(EVENT_STAGE, EVENT_CODE_ACTIVE_FAIL, "load mode config fail", "" + code);
                    }
                }
                if (doRetry) {
                    getInstance().uploadConfigStatus(5);
                    retryRequest();
                }
            } catch (Exception e) {
                // Any exception while handling the response reports init status 6 and starts the
                // SDK with ASR off.
                getInstance().reportInitStatus(6, e.toString());
                startSecuritySdk(-1, null, false);
                EventLogger.logEvent(EVENT_STAGE, EVENT_CODE_ACTIVE_FAIL, ErrorReporter.getStackTraceString(e), "-1");
            }
        });
    }

    private void setupSensors() {
        // The collector is created once and reused across recording sessions.
        if (sensorCollector == null) {
            sensorCollector = new SensorCollector(appContext);
        }
        sensorCollector.start(sensorListener);
    }

    private void stopSensors() {
        if (sensorCollector != null) {
            sensorCollector.stop();
        }
    }

    private void registerLocation() {
        LocationCallbackRegistry registry = ServiceLocator.getService(LocationCallbackRegistry.class);
        // Adding and removing use the same asrCallback field, so the registry sees the same
        // reference both times.
        registry.addAsrResultCallback(asrCallback);
    }

    private void unregisterLocation() {
        LocationCallbackRegistry registry = ServiceLocator.getService(LocationCallbackRegistry.class);
        registry.removeAsrResultCallback(asrCallback);
    }

    private void retryRequest() {
        if(retryCount.incrementAndGet()<=RETRY_COUNT){
            log("SecurityManager#retryRequest");
            requestModelAndConfig();
        } else {
            startSecuritySdk(-1, null, false);
        }
    }

    /**
     * Synchronized because the request callback and retryRequest can both reach it. It stores the
     * ASR flag, which clears local files when false, refreshes lastInitTimeMillis, and passes the
     * server code and body through ActivationResult, or -1 and null on fallback.
     */
    private synchronized void startSecuritySdk(int code,String params, boolean enable) {
        log("SecurityManager# 开启安全SDK ASR:" + enable);
        setAsrEnabled(enable);
        lastInitTimeMillis = System.currentTimeMillis();

        AudioRecorderAttributes audioRecorderAttributes = new AudioRecorderAttributes(
                8000,
                1,
                16
        );

        SecurityCallbackAdapter securityCallbackAdapter = new SecurityCallbackAdapter();
        ActivationResult activationResult = new ActivationResult(code, params);
        SecurityDefenceDelegate securityDefenceDelegate = new SecurityDefenceDelegate(activationResult,securityCallbackAdapter, securityListener);
        ASRSampleInfo asrSampleInfo = new ASRSampleInfo();
        asrSampleInfo.enable = enable;

        SecurityConfigStore configStore = SecurityConfigStore.getInstance();
        SecurityDefenceConfig securityDefenceConfig = new SecurityDefenceConfig(audioRecorderAttributes, securityDefenceDelegate, asrSampleInfo, configStore.getResourcePath());
        // On success the SDK calls securityListener.onLoad, which opens the openAsr gate.
        SecurityDefenceFacade.init(securityDefenceConfig);
    }


    /**
     * Init codes used in this class: 0 when loaded, 1 when the cloud switch is off, 2 when logged
     * out or without a city code, and 6 through reportInitStatus on an exception.
     */
    public void reportInitCode(int errorCode) {
        reportInitStatus(errorCode, "");
    }

    public void sendToUploader(Map<String, String> params) {
        // Unlike log, this dereferences sdkHost without a check, so it needs init to have run.
        DataUploader dataUploader = sdkHost.getDataUploader();
        if (dataUploader!=null) {
            dataUploader.upload(params);
        }
    }

    /**
     * Each report map shares the action and sdkVersion keys and adds either a status or a values
     * entry.
     */
    public void reportInitStatus(int errorCode, String params) {
        Map<String, String> param = new HashMap<>();
        param.put("action", ACTION_INIT);
        param.put("status", String.valueOf(errorCode));
        param.put("sdkVersion", SecurityDefenceService.getInstance().getVersion());
        param.put("msg", params);
        sendToUploader(param);
    }

    public void reportActiveStatus(int errorCode) {
        Map<String, String> param = new HashMap<>();
        param.put("action", ACTION_ACTIVE);
        param.put("status", String.valueOf(errorCode));
        param.put("sdkVersion", SecurityDefenceService.getInstance().getVersion());
        sendToUploader(param);
    }

    public void uploadAsr(String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("action", ACTION_UPLOAD_ASR);
        params.put("values", msg);
        params.put("sdkVersion", SecurityDefenceService.getInstance().getVersion());
        sendToUploader(params);
    }

    /**
     * Sent with 0 on load and with 5 before each retry of the config request.
     */
    public void uploadConfigStatus(int errorCode) {
        Map<String, String> param = new HashMap<>();
        param.put("action", ACTION_GET_CONFIG);
        param.put("status", String.valueOf(errorCode));
        param.put("sdkVersion", SecurityDefenceService.getInstance().getVersion());
        sendToUploader(param);
    }

    public void uploadZipFile(String zipPath) {
        Map<String, String> params = new HashMap<>();
        params.put("action", ACTION_UPLOAD_ZIP_FILE);
        params.put("values", zipPath);
        params.put("sdkVersion", SecurityDefenceService.getInstance().getVersion());
        sendToUploader(params);
    }

    public void reportSdkInfo(String sdkInfo) {
        Map<String, String> param = new HashMap<>();
        param.put("action", ACTION_UPLOAD_SDK_INFO);
        param.put("values", sdkInfo);
        param.put("sdkVersion", SecurityDefenceService.getInstance().getVersion());
        sendToUploader(param);
    }

}
