/*
 * Bridges calls from an AJX JavaScript page to native order and navigation handling. Most methods
 * check the current OrderStateListener and forward their parsed arguments to it, doing nothing
 * when none is set. The listener arrives through setOrderStateChangeListener, which replays any
 * order-status callback JS registered earlier. Other calls go to process-wide singletons:
 * NaviManager for listeners and navigation state, TraceLocationManager for location history,
 * SdkTtsManager for the backup speech list and OrderListenerRegistry for lookup by order id. The
 * protocol flag, which startNavi hands to the listener as a callback, makes isInNavi report true;
 * onModuleDestroy detaches what this module registered and drops the listener.
 */
package garvezo.com.blm.business.sctx;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.autonavi.common.json.JsonUtil;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.valdevia.global.Callback;
import com.dranolia.driver.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TraceHistoryConfig;
import unnamed.TraceLocationManager;
import unnamed.SctxLogger;
import unnamed.MapEngine;
import unnamed.AlertDialogHelper;
import unnamed.AppInfo;
import unnamed.ConfigStore;
import unnamed.DriverRouteHolder;
import unnamed.DiyNaviSupport;
import unnamed.NaviManager;
import unnamed.OrderListenerRegistry;
import unnamed.OrderNaviPage;
import unnamed.OrderServiceProvider;
import unnamed.OrderStateListener;
import unnamed.SdkTtsManager;

/**
 * sctx的AJX模块层
 */
@AjxModule("sctx")
public class ModuleSCTX extends AbstractModule {
    public static final String MODULE_NAME = "sctx";
    public final int junk_res_id = R.string.old_app_name;

    private Context mContext;
    /**
     * Kept so the previous instance can be removed from NaviManager before a new one is added, and
     * again on destroy.
     */
    private JsFunctionCallback mCommonListener;
    /**
     * Remembered so onModuleDestroy knows whether it must clear the GPS-weak callback on the
     * listener.
     */
    private JsFunctionCallback mGpsWeakCallback;
    /**
     * Stored even without a listener, so setOrderStateChangeListener can hand it over once a
     * listener arrives.
     */
    private JsFunctionCallback mOrderStatusJsFunctionCallback;
    /**
     * Only read on destroy, to decide whether the listener's parallel-road callback must be
     * cleared.
     */
    private JsFunctionCallback mNaviParallelRoadCallback;
    private JsFunctionCallback mNaviMapModeListener;
    private JsFunctionCallback mNaviModeChangeListener;
    /**
     * JSON text most recently forwarded by setOrderVia; compared against to drop repeated
     * identical requests.
     */
    private String mLastOrderVia = null;
    /**
     * Null until setOrderStateChangeListener (or a direct assignment) sets it and again after
     * onModuleDestroy; while null, nearly every forwarding method is a no-op.
     */
    public OrderStateListener mOnOrderStateChangeListener;
    /**
     * True by default; when false, isInNavi reports true regardless of NaviManager, and stopNavi
     * additionally calls onStopNavi(true).
     */
    private boolean isNotNeedShowProtocol = true;//是否需要用户协议

    /**
     * Handed to the listener in startNavi, so the listener, not JS, decides the protocol flag; obj
     * must be a non-null Boolean, or the unboxing cast throws.
     */
    public Callback setIsNotNeedShowProtocolCallback = new Callback() {
        @Override
        public void callback(Object obj) {
            isNotNeedShowProtocol = (boolean) obj;
        }

        // Errors are ignored, so the flag keeps whatever value it had before.
        @Override
        public void error(Throwable throwable, boolean cancelled) {

        }
    };

    public ModuleSCTX(IAjxContext context) {
        super(context);
        mContext = getNativeContext();
        // Logs the module instance together with the JS path of the page that created it, which
        // helps tell apart several live modules.
        SctxLogger.getInstance().log("new ModuleSCTX():" + this, getContext().getJsPath());
    }

    @AjxMethod("addEventListener")
    public void addEventListener(String jsonStr, JsFunctionCallback callback) {
        // The log includes the current listener, so a null listener (and therefore a dropped
        // registration) shows up in the log.
        SctxLogger.getInstance().log("ModuleSCTX.addEventListener " +
                "jsonStr:" + jsonStr +
                " mOnOrderStateChangeListener:" + mOnOrderStateChangeListener, null);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            // A missing or non-numeric "type" yields -1 and the registration is dropped; e.g.
            // {"type":2} registers the callback under type 2 on the listener.
            int type = new JSONObject(jsonStr).optInt("type", -1);
            if (type == -1) {
                return;
            }
            // Without a listener the callback is not stored anywhere here, so it is lost rather
            // than queued.
            if (mOnOrderStateChangeListener != null) {
                mOnOrderStateChangeListener.addEventListener(type, callback);
            }
        } catch (Exception e) {
        }
    }

    @AjxMethod(value = "initOrder")
    public void initOrderInfo(String orderInfo) {
        // This block only builds and sends a diagnostic event; any exception in it is swallowed.
        try {
            JSONObject data = new JSONObject();
            // Falls back to a fixed text when the stored patch version is missing, so the event
            // always has this key.
            String coldBootPatchVersion = ConfigStore.INSTANCE.getString("SP_TINKER_COLD_BOOT_VERSION", "冷启动补丁版本获取失败");
            // Records whether orderInfo is empty, not its content.
            data.put("orderInfo", TextUtils.isEmpty(orderInfo));
            data.put("action", "ModuleSCTX.initOrder");
            data.put("coldBootPatchVersion", coldBootPatchVersion);
            data.put("terminalId", "1");
            data.put("enableAdb", Settings.Secure.getInt(getNativeContext().getContentResolver(),
                    Settings.Global.ADB_ENABLED, 0) > 0);
            data.put("applicationName", AppInfo.getApplicationName());
            data.put("pmProxyName", AppInfo.getPmProxyName());
            // The listener and route manager are put as objects, so the event shows their string
            // forms, including null.
            data.put("OnOrderStateChangeListener", mOnOrderStateChangeListener);
            data.put("DriverRouteManager", DriverRouteHolder.getInstance().routeManager);
            SctxLogger.logEvent("sdk", "initOrder", data.toString());
        } catch (Exception e) {

        }
        // Outside the try, so a failed diagnostic log never prevents order initialisation;
        // orderInfo is passed on unchanged, even when empty.
        OrderServiceProvider.getInstance().getOrderService().initOrder(this.getContext(), orderInfo);
    }

    @AjxMethod(value = "updateOrder")
    public void updateOrderInfo(String jsonStr) {
        SctxLogger.getInstance().log("ModuleSCTX.updateOrder " +
                "jsonStr:" + jsonStr +
                " mOnOrderStateChangeListener:" + mOnOrderStateChangeListener, null);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONObject orderInfo = new JSONObject(jsonStr);
            String orderId = orderInfo.optString("orderId");
            // optDouble returns NaN when "price" is missing or not numeric, and optString returns
            // an empty id; both are still forwarded.
            double price = orderInfo.optDouble("price");
            if (mOnOrderStateChangeListener != null) {
                mOnOrderStateChangeListener.updateOrder(orderId, price);
            }
        } catch (Exception e) {
        }
    }

    @AjxMethod(value = "startNavi")
    public void startNavi(String orderId, JsFunctionCallback callback, String path) {
        SctxLogger.getInstance().log("ModuleSCTX.startNavi " +
                "mOnOrderStateChangeListener:" + mOnOrderStateChangeListener, getContext().getJsPath());
        // With no listener the JS callback is not invoked by this method.
        if (mOnOrderStateChangeListener != null) {
            // Passing setIsNotNeedShowProtocolCallback lets the listener update the protocol flag
            // that isInNavi and stopNavi read.
            mOnOrderStateChangeListener.startNavi(orderId, callback, setIsNotNeedShowProtocolCallback, path);
        }
    }

    @AjxMethod(value = "stopNavi")
    public void stopNavi(Boolean isPop) {
        SctxLogger.getInstance().log("ModuleSCTX.stopNavi exitRouteActivity " + this, null);
        // Dispatched first and unconditionally, so NaviManager listeners hear about the stop even
        // when no page is exited.
        NaviManager.getInstance().dispatchEvent("onStopNavi", null);
        // Also true while the protocol is not yet accepted, because isInNavi treats that state as
        // navigating.
        if (isInNavi()) {
            // The listener must be an OrderNaviPage here, otherwise the cast throws.
            if (mOnOrderStateChangeListener != null) {
                ((OrderNaviPage) mOnOrderStateChangeListener).exitRouteActivity();
            } else {
                // Falls back to the registry's current listener; when there is none the method
                // returns, skipping the protocol and pop steps, which need this module's listener
                // anyway.
                if (OrderListenerRegistry.getInstance().getCurrentListener() == null) {
                    return;
                }
                ((OrderNaviPage) OrderListenerRegistry.getInstance().getCurrentListener()).exitRouteActivity();
            }
        }

        if (mOnOrderStateChangeListener == null) {
            return;
        }
        // Only when the protocol still has to be shown does the listener receive onStopNavi(true).
        if (!isNotNeedShowProtocol) {
            mOnOrderStateChangeListener.onStopNavi(true);
        }

        // A null isPop is treated like false, so the page is popped only for an explicit true.
        if(isPop != null && isPop.booleanValue()){
            mOnOrderStateChangeListener.popPage(isPop.booleanValue());
        }
    }

    /**
     * Runs as a synchronous AJX call; the JSON text is passed through without being parsed here.
     */
    @AjxMethod(invokeMode = "sync",
            value = "showWaitRoute")
    public void showWaitRoute(String jsonStr) {
        SctxLogger.getInstance().log("ModuleSCTX.showWaitRoute param: " + jsonStr, null);
        if (mOnOrderStateChangeListener != null) {
            mOnOrderStateChangeListener.showWaitRoute(jsonStr);
        }
    }

    @AjxMethod("showInitDriveRoute")
    public void showInitDriveRoute() {
        // Guard keeps a missing listener from throwing on a JS call that may arrive before or
        // after a page exists.
        if (mOnOrderStateChangeListener == null) {
            return;
        }
        mOnOrderStateChangeListener.showInitDriveRoute();
    }

    @AjxMethod("hideInitDriveRoute")
    public void hideInitDriveRoute() {
        if (mOnOrderStateChangeListener == null) {
            return;
        }
        mOnOrderStateChangeListener.hideInitDriveRoute();
    }

    @AjxMethod("setMultipleRouteNaviMode")
    public void setMultipleRouteNaviMode(boolean canUseSecondaryPathService) {
        if (mOnOrderStateChangeListener != null) {
            // The log is written only when a listener is present, so the absence of this line
            // means the mode was dropped.
            SctxLogger.getInstance().log("调用setMultipleRouteNaviMode方法 状态值："
                    + canUseSecondaryPathService, null);
            mOnOrderStateChangeListener.setMultipleRouteNaviMode(canUseSecondaryPathService);
        }
    }

    @AjxMethod("setNaviStatusChangeCallback")
    public void setNaviStatusChangeCallback(JsFunctionCallback callback) {
        if (mOnOrderStateChangeListener == null) {
            return;
        }
        // The callback is handed over only if a listener exists; it is not kept for later
        // listeners.
        mOnOrderStateChangeListener.setNaviStatusChangeCallback(callback);
    }

    /**
     * 是否支持Sctx Optimization功能
     *
     * @return 是：true 否：false
     */
    @AjxMethod(value = "isSupportSctxOptimization", invokeMode = "sync")
    public boolean isSupportSctxOptimization() {
        // Fixed answer, independent of device, order or listener state.
        return true;
    }

    @AjxMethod("autoRoutePreview")
    public void autoRoutePreview(String jsonStr) {
        // Checked before parsing, so with no listener the JSON is never read.
        if (mOnOrderStateChangeListener == null) {
            return;
        }
        int interval;
        try {
            JSONObject jsonData = new JSONObject(jsonStr);
            boolean enable = jsonData.getBoolean("enable");
            // E.g. {"enable":true,"interval":5} forwards 5 and {"enable":false} forwards -1; a
            // missing "enable", or a missing "interval" while enabled, throws and nothing is
            // forwarded.
            if (enable) {
                interval = jsonData.getInt("interval");
            } else {
                interval = -1;
            }
            mOnOrderStateChangeListener.setAutoRoutePreview(interval);

        } catch (JSONException e) {
        }
    }

    @AjxMethod("resetNaviCustomView")
    public void resetNaviCustomView(String jsonStr) {
        if (mOnOrderStateChangeListener == null) {
            return;
        }
        mOnOrderStateChangeListener.resetNaviCustomView(jsonStr);
    }

    @AjxMethod("setNaviCustomView")
    public void setNaviCustomView(String jsonStr) {
        // The field is read once into a local, so the null check and the call see the same
        // listener.
        OrderStateListener listener = mOnOrderStateChangeListener;
        if (listener == null) {
            return;
        }
        listener.setNaviCustomView(jsonStr);
    }

    /**
     * 实时更新TopLeftView
     */
    @AjxMethod("upDateNaviTopLeftView")
    public void updateNaviTopLeftView(String jsonStr) {
        OrderStateListener listener = mOnOrderStateChangeListener;
        if (listener != null) {
            listener.updateNaviTopLeftView(jsonStr);
        }
    }

    @AjxMethod("updateNaviCenterParams")
    public void updateNaviCenterParams(String jsonStr) {
        // Raw JSON is passed on; any parsing is up to the listener.
        OrderStateListener listener = mOnOrderStateChangeListener;

        if (listener != null) {
            listener.updateNaviCenterParams(jsonStr);
        }
    }

    @AjxMethod("setOrderStatusCallback")
    public void setAjxOrderStatusCallback(JsFunctionCallback callback) {
        // Stored before anything else so it survives until a listener arrives and can then be
        // replayed.
        this.mOrderStatusJsFunctionCallback = callback;
        JSONObject js = new JSONObject();
        try {
            js.put("action", "setAjxOrderStatusCallback");
            // The callback and listener objects go into the event by their string forms, for
            // tracing which pair was linked.
            js.put("callBack", mOrderStatusJsFunctionCallback);
            js.put("stateListener", mOnOrderStateChangeListener);
            SctxLogger.logEvent("sdk", "eta_message", js.toString());
        } catch (Exception e) {
        }
        // With no listener yet, setOrderStateChangeListener performs this hand-over later.
        if (mOnOrderStateChangeListener != null) {
            mOnOrderStateChangeListener.setOrderStatusCallback(mOrderStatusJsFunctionCallback);
        }
        SctxLogger.getInstance().log(
                "ModuleSCTX.setOrderStatusCallback:" + mOrderStatusJsFunctionCallback +
                        " mOnOrderStateChangeListener:" + mOnOrderStateChangeListener,
                null);
    }

    @AjxMethod("removeOrderStatusCallback")
    public void removeAjxOrderStatusCallback() {
        // Clearing the stored callback also prevents a later setOrderStateChangeListener from
        // replaying it.
        mOrderStatusJsFunctionCallback = null;
        if (mOnOrderStateChangeListener != null) {
            mOnOrderStateChangeListener.removeOrderStatusCallback();
        }
        SctxLogger.getInstance().log("ModuleSCTX.removeAjxOrderStatusCallback" +
                " mOnOrderStateChangeListener:" + mOnOrderStateChangeListener, null);
    }

    @AjxMethod("setDriverArriveTime")
    public void setDriverArriveTime(long driverArriveTime) {
        OrderStateListener listener = mOnOrderStateChangeListener;
        if (listener == null) {
            return;
        }
        // The time value is forwarded unchanged; its unit is whatever the listener expects.
        listener.setDriverArriveTime(driverArriveTime);
    }

    /**
     * 对外提供设置目的地距离的fence
     */
    @AjxMethod("setDestinationFenceRadius")
    public void setDestinationFenceRadius(int distance) {
        if (mOnOrderStateChangeListener != null) {
            // The radius value is forwarded as given, including zero or negative values.
            mOnOrderStateChangeListener.setDestinationFenceRadius(distance);
        }
    }


    @AjxMethod("getNormalRemainingWayPoint")
    public void getNormalRemainingWayPoint(JsFunctionCallback callback) {
        if (mOnOrderStateChangeListener != null) {
            // The listener delivers the result through the callback; without a listener the
            // callback is never called from here.
            mOnOrderStateChangeListener.getNormalRemainingWayPoint(callback);
        }
    }

    /**
     * 添加路径规划监听，结果以jsFunction的方式回传给ajx
     */
    @AjxMethod("addCalculateNaviRouteListener")
    public void setCalculateNaviRouteListener(JsFunctionCallback callback) {
        if (mOnOrderStateChangeListener != null) {
            // Route planning results reach JS through this callback only while the current
            // listener holds it.
            mOnOrderStateChangeListener.setCalculateNaviRouteListener(callback);
        }
    }

    @AjxMethod("removeCalculateNaviRouteListener")
    public void removeCalculateNaviRouteListener() {
        if (mOnOrderStateChangeListener != null) {
            mOnOrderStateChangeListener.removeCalculateNaviRouteListener();
        }
    }

    @AjxMethod("setNaviIcon")
    public void setNaviIcon(String jsonStr) {
        // The JSON text goes to the listener unparsed.
        if (mOnOrderStateChangeListener != null) {
            mOnOrderStateChangeListener.setNaviIcon(jsonStr);
        }
    }

    @AjxMethod("setHighYawCallback")
    public void setHighYawCallback(String poiName, JsFunctionCallback callback) {
        SctxLogger.getInstance().log("ModuleSCTX.setHighYawCallback:" + callback + "\t param : " + poiName, null);
        if (mOnOrderStateChangeListener != null) {
            // poiName and callback are forwarded together; logging happens first, so the attempt
            // is logged even without a listener.
            mOnOrderStateChangeListener.setHighYawCallback(poiName, callback);
        }
    }

    @AjxMethod("switchParallelRoad")
    public void switchParallelRoad(double roadState) {
        // JS numbers arrive as double; the cast truncates toward zero, so 1.9 becomes 1 and -1.5
        // becomes -1.
        int type = (int) roadState;
        if (mOnOrderStateChangeListener != null) {
            mOnOrderStateChangeListener.switchParallelRoad(type);
        }
    }

    @AjxMethod("setParallelRoadCallback")
    public void setNaviParallelRoadCallback(JsFunctionCallback callback) {
        // Stored even without a listener, only so onModuleDestroy can clear it later.
        mNaviParallelRoadCallback = callback;
        if (mOnOrderStateChangeListener != null) {
            mOnOrderStateChangeListener.setParallelRoadCallback(callback);
        }
    }

    @AjxMethod("setNaviBottomMessage")
    public void setNaviBottomMessage(String bottomMsg) {
        if (mOnOrderStateChangeListener != null) {
            // The message is forwarded verbatim.
            mOnOrderStateChangeListener.setNaviBottomMessage(bottomMsg);
        }
    }


    @AjxMethod("getHistoryLocations")
    public void getHistoryLocations(int interval, JsFunctionCallback callback) {
        try {
            TraceLocationManager locationManager = TraceLocationManager.getInstance();
            // The interval is applied to the existing config before reading; when there is no
            // config the interval argument is ignored.
            TraceHistoryConfig historyConfig = locationManager.getHistoryConfig();
            if (null != historyConfig) {
                historyConfig.setInterval(interval);
                locationManager.setHistoryConfig(historyConfig);
            }
            List<SCTXTraceLocation> historyList = locationManager.getHistoryLocations();
            // An empty history returns without calling the callback, so JS gets no answer at all
            // rather than an empty array.
            if (historyList.isEmpty()) {
                return;
            }

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObj;
            // Each location becomes one object, e.g. [{"lat":39.9,"lon":116.4}], in the manager's
            // order.
            for (SCTXTraceLocation sctxLoc : historyList) {
                jsonObj = new JSONObject();
                jsonObj.put("lat", sctxLoc.getLocation().latitude);
                jsonObj.put("lon", sctxLoc.getLocation().longitude);
                jsonArray.put(jsonObj);
            }

            // The callback is called once with the whole array as a JSON string.
            if (null != callback) {
                callback.callback(jsonArray.toString());
            }
        } catch (Exception e) {
        }
    }


    @AjxMethod("configHistoryLocation")
    public void configHistoryLocation(String configStr, JsFunctionCallback callback) {
        try {
            // If parsing throws, the history callback below is not registered either, because both
            // steps share one try.
            TraceHistoryConfig config = JsonUtil.fromString(configStr, TraceHistoryConfig.class);
            TraceLocationManager locationManager = TraceLocationManager.getInstance();
            locationManager.setHistoryConfig(config);
            // Registered after the config so the manager already has its new settings when the
            // callback is installed.
            locationManager.setHistoryCallback(callback);
        } catch (Exception e) {
        }
    }

    @AjxMethod("setIconVisibility")
    public void setIconVisibility(String visibility) {
        if (mOnOrderStateChangeListener != null) {
            // The visibility value is passed as a string, unparsed.
            mOnOrderStateChangeListener.setIconVisibility(visibility);
        }
    }

    /**
     * 设置订单状态监听
     */
    public void setOrderStateChangeListener(OrderStateListener listener) {
        // Passing null detaches the module from any listener; the stored order-status callback is
        // kept and replayed onto the next listener.
        mOnOrderStateChangeListener = listener;
        if (mOrderStatusJsFunctionCallback != null && mOnOrderStateChangeListener != null) {
            mOnOrderStateChangeListener.setOrderStatusCallback(mOrderStatusJsFunctionCallback);
        }
    }

    /**
     * 备用语音播报接
     */
    @AjxMethod(value = "addSDKTTS", invokeMode = "sync")
    public void addSDKTTS(String jsonStr) {
        // Appends to the existing backup speech list; empty input is ignored.
        if (!TextUtils.isEmpty(jsonStr)) {
            parseStrIntoList(jsonStr);
        }
    }

    /**
     * 备用语音播报接清空缓存
     */
    @AjxMethod(value = "changeSDKTTS", invokeMode = "sync")
    public void changeSDKTTS(String jsonStr) {
        // Clears only when new content is given, so an empty string leaves the old list in place.
        if (!TextUtils.isEmpty(jsonStr)) {
            SdkTtsManager.getInstance().clear();
            parseStrIntoList(jsonStr);
        }
    }

    /**
     * 清空备用语音播报接
     */
    @AjxMethod(value = "clearSDKTTS", invokeMode = "sync")
    public void clearSDKTTS() {
        // Clears unconditionally, unlike changeSDKTTS.
        SdkTtsManager.getInstance().clear();
    }

    /**
     * Expects a JSON array of strings; a malformed array adds nothing, while an element that
     * getString rejects stops the loop with earlier elements already added.
     */
    private void parseStrIntoList(String str) {
        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                SdkTtsManager.getInstance().add(array.getString(i));
            }
        } catch (JSONException e) {
        }
    }

    @AjxMethod("setOrderVia")
    public void setOrderVia(String orderId, String jsonStr) {
        SctxLogger.getInstance().log("ModuleSCTX.setOrderVia " +
                "jsonStr:" + jsonStr +
                " mOnOrderStateChangeListener:" + mOnOrderStateChangeListener, null);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            // Repeats are detected by the JSON text only, so the same text with a different
            // orderId is also treated as a repeat.
            if (jsonStr.equals(mLastOrderVia)) {
                JSONObject orderInfo = new JSONObject(jsonStr);
                // E.g. sending the same via JSON twice drops the second call, unless it carries
                // "isUploadRouteMsg":true.
                if (!orderInfo.optBoolean("isUploadRouteMsg", false)) {
                    //不需要上传新路线，相同按钮点击不再生效且sctx不处理
                    return;
                }
            }
            if (mOnOrderStateChangeListener != null) {
                // Remembered only when forwarded, so calls made without a listener do not block a
                // later identical call.
                mLastOrderVia = jsonStr;
                mOnOrderStateChangeListener.setOrderVia(orderId, jsonStr);
            }
        } catch (Exception e) {
        }
    }

    @AjxMethod("setOrderState")
    public void setOrderState(String jsonStr) {
        // Collects the outcome of this call; the finally block logs it on every path, including
        // the early returns.
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("action", "sctx.setOrderState");
            map.put("msg", jsonStr);
            if (TextUtils.isEmpty(jsonStr)) {
                map.put("code", "jsonStr == null");
                return;
            }
            JSONObject orderInfo = new JSONObject(jsonStr);
            String orderId = orderInfo.optString("orderId");
            int orderState = orderInfo.optInt("orderState");
            // A missing "orderState" reads as 0, so both an absent id and an absent state are
            // rejected.
            if (TextUtils.isEmpty(orderId) || orderState == 0) {
                map.put("code", "orderState == 0");
                return;
            } else {
                // Uses the registry keyed by order id, not this module's own listener, so a state
                // can reach an order another page owns.
                OrderStateListener listener = OrderListenerRegistry.getInstance().getListener(orderId);
                if (listener == null) {
                    map.put("code", "listener==null");
                    return;
                }
                // Refuses when the registered listener now reports a different order id than the
                // one it was found under.
                if (!orderId.equals(listener.getOrderId())) {
                    SctxLogger.getInstance().log("mOnOrderStateChangeListener.getOrderId():" + listener.getOrderId(), null);
                    map.put("code", "orderId==" + listener.getOrderId());
                    return;
                }

                JSONArray passengersWay = orderInfo.optJSONArray("passengersWay");
                // A non-empty passengersWay array sends the whole JSON to setPassengersWay and the
                // order state is not applied; otherwise e.g. {"orderId":"A","orderState":3} calls
                // setOrderState(3).
                if (passengersWay != null && passengersWay.length() > 0) {
                    listener.setPassengersWay(jsonStr);
                    return;
                } else {
                    listener.setOrderState(orderState);
                }
            }
        } catch (Exception e) {

        } finally {
            // Runs after returns and exceptions alike, so every call leaves one log event with its
            // "code".
            SctxLogger.logEventMap("ajx", "sdkSetOrderState", map);
        }


    }

    @AjxMethod("setViaEtaCallback")
    public void setViaEtaCallback(JsFunctionCallback callback) {
        if (mOnOrderStateChangeListener != null) {
            // The callback is set only on the current listener; it is not stored in this module.
            mOnOrderStateChangeListener.setViaEtaCallback(callback);
        }
        SctxLogger.getInstance().log("ModuleSCTX.setViaEtaCallback:" + callback
                + " mOnOrderStateChangeListener：" + mOnOrderStateChangeListener
                + " " + this, null);
    }

    @AjxMethod("removeViaEtaCallback")
    public void removeViaEtaCallback() {
        if (mOnOrderStateChangeListener != null) {
            // Removal works by setting a null callback on the listener.
            mOnOrderStateChangeListener.setViaEtaCallback(null);
        }
        SctxLogger.getInstance().log("ModuleSCTX.removeViaEtaCallback " + this, null);
    }


    /**
     * @param jsonStr 含lat、lon经纬度
     */
    @AjxMethod("removeNormalWayPoint")
    public void removeNormalWayPoint(String jsonStr) {
        if (mOnOrderStateChangeListener != null) {
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONObject wayPoint = new JSONObject(jsonStr);
                    // Missing coordinates become NaN and are still passed on as a LatLng.
                    double lat = wayPoint.optDouble("lat");
                    double lon = wayPoint.optDouble("lon");
                    LatLng latLng = new LatLng(lat, lon);
                    mOnOrderStateChangeListener.removeNormalWayPoint(latLng);
                } catch (JSONException e) {
                }
            }
        }
        // Logged whether or not a listener exists or parsing succeeded, so every request is
        // recorded.
        try {
            JSONObject json = new JSONObject();
            json.put("action", "removeNormalWayPoint");
            json.put("data", jsonStr);
            SctxLogger.logEvent("sdk", "normal_way_point", json.toString());
        } catch (Exception e) {

        }
    }

    @AjxMethod("setNormalWayPointList")
    public void setNormalWayPointList(String jsonStr) {
        if (mOnOrderStateChangeListener != null && !TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // True only when the key is present and true; any other value or absence means no
                // upload.
                boolean isUploadRouteMsg = json.has("isUploadRouteMsg")
                        && json.optBoolean("isUploadRouteMsg", false);
                // Stays null, not an empty list, when "normalWayPoint" is absent or empty.
                List<Poi> wayPoints = null;
                JSONArray wayPointArray = json.has("normalWayPoint") ? json.optJSONArray("normalWayPoint") : null;
                if (wayPointArray != null && wayPointArray.length() > 0) {
                    wayPoints = new ArrayList<>();
                    for (int i = 0; i < wayPointArray.length(); i++) {
                        JSONObject point = wayPointArray.optJSONObject(i);
                        // Only the coordinates are taken from each point; name and id are null.
                        wayPoints.add(new Poi(null, new LatLng(point.optDouble("lat"), point.optDouble("lon")), null));
                    }
                }
                // Null when "endPoint" is absent or not an object.
                JSONObject endPoint = json.has("endPoint") ? json.optJSONObject("endPoint") : null;
                mOnOrderStateChangeListener.setNormalWayPointList(wayPoints, endPoint, isUploadRouteMsg, jsonStr);
            } catch (JSONException e) {
            }
        }
        // Logged regardless of listener or parse outcome, like removeNormalWayPoint.
        try {
            JSONObject json = new JSONObject();
            json.put("action", "setNormalWayPointList");
            json.put("data", jsonStr);
            SctxLogger.logEvent("sdk", "normal_way_point", json.toString());
        } catch (Exception e) {

        }
    }

    @AjxMethod("setNaviModeChangeListener")
    public void setNaviModeChangeListener(JsFunctionCallback callback) {
        // The previous callback is removed first, so this module has at most one mode listener
        // registered with NaviManager.
        NaviManager.getInstance().removeNaviModeChangeListener(mNaviModeChangeListener);
        mNaviModeChangeListener = callback;
        NaviManager.getInstance().addNaviModeChangeListener(mNaviModeChangeListener);
    }

    @AjxMethod("setNaviMapModeListener")
    public void setNaviMapModeListener(JsFunctionCallback callback) {
        // Same replace pattern as setNaviModeChangeListener: remove the old callback, then
        // register the new one.
        NaviManager.getInstance().removeNaviMapModeListener(mNaviMapModeListener);
        mNaviMapModeListener = callback;
        NaviManager.getInstance().addNaviMapModeListener(mNaviMapModeListener);
    }

    @AjxMethod("setGpsWeakCallback")
    public void setAjxGpsWeakCallback(JsFunctionCallback callback) {
        // Stored so onModuleDestroy can clear it on the listener.
        mGpsWeakCallback = callback;
        if (mOnOrderStateChangeListener != null) {
            mOnOrderStateChangeListener.setGpsWeakCallback(callback);
        }
    }

    @AjxMethod("removeParallelRoadCallback")
    public void removeNaviParallelRoadCallback() {
        // Clears the listener side only; the stored parallel-road callback field is left as is.
        if (mOnOrderStateChangeListener != null) {
            mOnOrderStateChangeListener.removeParallelRoadCallback();
        }
    }

    @AjxMethod("setCommonListener")
    public void setCommonListener(JsFunctionCallback callback) {
        // Replaces this module's earlier common listener rather than adding a second one.
        NaviManager.getInstance().removeCommonListener(mCommonListener);
        mCommonListener = callback;
        NaviManager.getInstance().addCommonListener(mCommonListener);
    }

    /**
     * 按四边偏移预览路线（非导航中）
     */
    @AjxMethod("routePreview")
    public void routePreview(String jsonStr) {
        // Skipped while navigating, which also includes the time the protocol is not yet accepted.
        if (isInNavi()) {
            return;
        }
        if (mOnOrderStateChangeListener == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            // Offsets are given in AJX standard units, converted to pixels and truncated to int; a
            // missing offset is 0.
            int lineLeft = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.optDouble("leftOffSet", 0));
            int lineTop = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.optDouble("topOffSet", 0));
            int lineRight = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.optDouble("rightOffSet", 0));
            int lineBottom = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.optDouble("bottomOffSet", 0));
            mOnOrderStateChangeListener.routePreview(lineLeft, lineTop, lineRight, lineBottom);
        } catch (JSONException e) {
        }
    }

    @AjxMethod("reCalculateNaviRoute")
    public void reCalculateNaviRoute() {
        if (mOnOrderStateChangeListener != null) {
            // The recalculation is requested only through the current listener.
            mOnOrderStateChangeListener.reCalculateNaviRoute();
        }
    }

    @AjxMethod("removeDriverRouteChangeCallback")
    public void removeDriverRouteChangeCallback() {
        if (mOnOrderStateChangeListener != null) {
            // Removal happens on the listener; this module keeps no copy of the route-change
            // callback.
            mOnOrderStateChangeListener.removeDriverRouteChangeCallback();
        }
    }

    @AjxMethod("setDriverRouteChangeCallback")
    public void setDriverRouteChangeCallback(JsFunctionCallback callback) {
        if (mOnOrderStateChangeListener != null) {
            // Without a listener the callback is dropped, not kept for a later one.
            mOnOrderStateChangeListener.setDriverRouteChangeCallback(callback);
        }
    }


    @AjxMethod("removeDriverNaviInfoCallback")
    public void removeDriverNaviInfoCallback() {
        if (mOnOrderStateChangeListener != null) {
            // Removes the navigation info callback held by the listener.
            mOnOrderStateChangeListener.removeDriverNaviInfoCallback();
        }
    }

    @AjxMethod("setDriverNaviInfoCallback")
    public void setDriverNaviInfoCallback(JsFunctionCallback callback) {
        if (mOnOrderStateChangeListener != null) {
            // Set only on the current listener.
            mOnOrderStateChangeListener.setDriverNaviInfoCallback(callback);
        }
    }

    /**
     * 未同意协议时视为导航中
     */
    @AjxMethod(value = "isInNavi", invokeMode = "sync")
    public boolean isInNavi() {
        if (!isNotNeedShowProtocol) {
            return true;
        }
        // With the protocol accepted, the answer comes from NaviManager's global state, not from
        // this module.
        return NaviManager.getInstance().isInNavi();
    }

    @AjxMethod(value = "isSupportDiyNavi", invokeMode = "sync")
    public boolean isSupportDiyNavi() {
        // Delegates directly to the static support check.
        return DiyNaviSupport.isSupportDiyNavi();
    }

    @AjxMethod(value = "getNaviMapMode", invokeMode = "sync")
    public int getNaviMapMode() {
        // Returns 1 when the map view's type is 3 and 2 for every other type.
        return (MapEngine.getInstance().getMapView().getMapType() == 3 ? 1 : 2);
    }

    @AjxMethod(value = "getNaviMode", invokeMode = "sync")
    public String getNaviMode() {
        // "none" is returned when not navigating; while the protocol is pending, NaviManager is
        // still asked.
        String naviMode = "none";
        if (isInNavi()) {
            naviMode = NaviManager.getInstance().getNaviMode();
        }
        return naviMode;
    }

    /**
     * 给ajx 提供alert 方法
     */
    @AjxMethod("alert")
    public void alert(String message, JsFunctionCallback funCallback) {
        // Uses the native context of the hosting page; the JS callback is passed on to the dialog
        // helper.
        new AlertDialogHelper().show(getNativeContext(), message, funCallback);
    }


    @Override
    public void onModuleDestroy() {
        super.onModuleDestroy();
        SctxLogger.getInstance().log("ModuleSCTX.onModuleDestroy " + this, getContext().getJsPath());
        // Only callbacks this module actually set are cleared, so callbacks another module set on
        // a shared listener are not removed.
        if (mOnOrderStateChangeListener != null) {
            if (mNaviParallelRoadCallback != null) {
                mOnOrderStateChangeListener.setParallelRoadCallback(null);
            }

            if (mOrderStatusJsFunctionCallback != null) {
                mOnOrderStateChangeListener.setOrderStatusCallback(null);
            }

            if (mGpsWeakCallback != null) {
                mOnOrderStateChangeListener.setGpsWeakCallback(null);
            }
            // Dropping the listener makes all later forwarding calls from JS no-ops.
            mOnOrderStateChangeListener = null;
        }

        // Each NaviManager listener this module registered is removed, so the singleton does not
        // keep callbacks into a destroyed page.
        NaviManager.getInstance().removeCommonListener(mCommonListener);
        NaviManager.getInstance().removeNaviModeChangeListener(mNaviModeChangeListener);
        NaviManager.getInstance().removeNaviMapModeListener(mNaviMapModeListener);
        mNaviModeChangeListener = null;
        mGpsWeakCallback = null;
    }

}
