/*
 * Acts as the OrderStateListener for one order id. Most setters only store a value under a fixed
 * key in naviSettings. Script callbacks are kept by event name in callbacks and fired through
 * notify. startNavi asks the permission service whether the privacy agreement was accepted and, if
 * it was, switches the shared NaviManager to "navi"; exitRouteActivity switches it back to "none".
 * Way points are kept in a list that setNormalWayPointList replaces, removeNormalWayPoint thins by
 * coordinate, and the remaining-point and recalculate calls serialize to JSON.
 */
package unnamed;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.android.pages.api.IPagesService;
import com.valdevia.android.permission.api.IPermissionService;
import com.valdevia.global.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One order's navigation page: it keeps the order, its way points and the navigation settings,
 * starts and stops navigation, and calls the script callbacks with each change. Route drawing
 * and guidance belong to the navigation SDK, which keeps the settings it is given here.
 */
public class OrderNaviPage implements OrderStateListener {
    /**
     * Fixed at construction. The orderId arguments of updateOrder, setOrderVia and startNavi are
     * not compared with it.
     */
    private final String orderId;
    /**
     * One callback per event name; setting a name again replaces the earlier callback. The names
     * used are naviStatus, orderStatus, driverRouteChange, calculateRoute, parallelRoad, highYaw,
     * viaEta, gpsWeak and driverNaviInfo.
     */
    private final Map<String, JsFunctionCallback> callbacks = new HashMap<>();
    /**
     * Kept by event type; a second listener for the same type replaces the first.
     */
    private final Map<Integer, JsFunctionCallback> eventListeners = new HashMap<>();
    /**
     * Values of mixed types by key: strings, booleans, ints, a long and an int array. Readers must
     * cast according to the key.
     */
    private final Map<String, Object> naviSettings = new HashMap<>();
    /**
     * Insertion order matters, because wayPointsJson lists the points in this order.
     */
    private final List<Poi> wayPoints = new ArrayList<>();
    /**
     * Null until setNormalWayPointList runs. JSONObject.put with a null value removes the key, so
     * a recalculated route then carries no endPoint.
     */
    private JSONObject endPoint;
    /**
     * Stored only; only setOrderState also tells a script.
     */
    private double price;
    private int orderState;

    public OrderNaviPage(String orderId) {
        this.orderId = orderId;
    }

    private void notify(String name, Object value) {
        // With no callback under the name, the event is dropped, not queued, so events sent before
        // a script subscribes are lost.
        JsFunctionCallback callback = callbacks.get(name);
        if (callback != null) {
            callback.callback(value);
        }
    }

    /** Leaves navigation and tells the navigation status callback. */
    public void exitRouteActivity() {
        // NaviManager's mode-change listeners hear "none" before this page's own status callback
        // hears false.
        NaviManager.getInstance().stopNavi();
        notify("naviStatus", false);
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    /**
     * Only the price is kept.
     */
    @Override
    public void updateOrder(String orderId, double price) {
        this.price = price;
    }

    /**
     * Fires the int state to the orderStatus callback, if one is set.
     */
    @Override
    public void setOrderState(int orderState) {
        this.orderState = orderState;
        notify("orderStatus", orderState);
    }

    @Override
    public void setPassengersWay(String jsonStr) {
        naviSettings.put("passengersWay", jsonStr);
    }

    /**
     * Passes the via JSON unchanged to the driverRouteChange callback; nothing is stored.
     */
    @Override
    public void setOrderVia(String orderId, String jsonStr) {
        notify("driverRouteChange", jsonStr);
    }

    @Override
    public void addEventListener(int type, JsFunctionCallback callback) {
        eventListeners.put(type, callback);
    }

    /** Navigation starts only once the privacy agreement is accepted; both callbacks hear whether it did. */
    @Override
    public void startNavi(String orderId, JsFunctionCallback callback, Callback protocolCallback, String path) {
        // IPermissionService must be registered in ServiceLocator before this call, or get returns
        // null.
        boolean agreed = ServiceLocator.get(IPermissionService.class).isPrivacyAgreed();
        // protocolCallback must not be null, and it hears the result before navigation starts.
        protocolCallback.callback(agreed);
        if (agreed) {
            // Runs before the naviStatus callback, so NaviManager's mode listeners hear "navi"
            // first.
            NaviManager.getInstance().startNavi("navi");
            notify("naviStatus", true);
        }
        // The second callback is optional and hears the same agreement result.
        if (callback != null) {
            callback.callback(agreed);
        }
    }

    @Override
    public void onStopNavi(boolean stopped) {
        // exitRouteActivity has already left navigation; the refused agreement leaves nothing open.
    }

    /**
     * Only a true isPop closes the top page; false does nothing.
     */
    @Override
    public void popPage(boolean isPop) {
        if (isPop) {
            ServiceLocator.get(IPagesService.class).finishTopPage();
        }
    }

    @Override
    public void showWaitRoute(String jsonStr) {
        naviSettings.put("waitRoute", jsonStr);
    }

    /**
     * showInitDriveRoute and hideInitDriveRoute share the initDriveRoute key, so the last call
     * wins.
     */
    @Override
    public void showInitDriveRoute() {
        naviSettings.put("initDriveRoute", true);
    }

    @Override
    public void hideInitDriveRoute() {
        naviSettings.put("initDriveRoute", false);
    }

    @Override
    public void setMultipleRouteNaviMode(boolean canUseSecondaryPathService) {
        naviSettings.put("multipleRoute", canUseSecondaryPathService);
    }

    @Override
    public void setNaviStatusChangeCallback(JsFunctionCallback callback) {
        callbacks.put("naviStatus", callback);
    }

    @Override
    public void setAutoRoutePreview(int interval) {
        naviSettings.put("autoRoutePreview", interval);
    }

    /**
     * Stored as a new array in the order left, top, right, bottom.
     */
    @Override
    public void routePreview(int left, int top, int right, int bottom) {
        naviSettings.put("routePreview", new int[]{left, top, right, bottom});
    }

    /**
     * resetNaviCustomView and setNaviCustomView write the same key, so the newer JSON overwrites
     * the older one.
     */
    @Override
    public void resetNaviCustomView(String jsonStr) {
        naviSettings.put("customView", jsonStr);
    }

    @Override
    public void setNaviCustomView(String jsonStr) {
        naviSettings.put("customView", jsonStr);
    }

    @Override
    public void updateNaviTopLeftView(String jsonStr) {
        naviSettings.put("topLeftView", jsonStr);
    }

    @Override
    public void updateNaviCenterParams(String jsonStr) {
        naviSettings.put("centerParams", jsonStr);
    }

    @Override
    public void setOrderStatusCallback(JsFunctionCallback callback) {
        callbacks.put("orderStatus", callback);
    }

    /**
     * Removing a callback only drops its key, so notify then skips that event. The other remove
     * methods work the same way.
     */
    @Override
    public void removeOrderStatusCallback() {
        callbacks.remove("orderStatus");
    }

    @Override
    public void setDriverArriveTime(long driverArriveTime) {
        naviSettings.put("driverArriveTime", driverArriveTime);
    }

    @Override
    public void setDestinationFenceRadius(int distance) {
        naviSettings.put("destinationFenceRadius", distance);
    }

    /** Keeps the way points and end point; an upload request tells the driver-route callback. */
    @Override
    public void setNormalWayPointList(List<Poi> wayPoints, JSONObject endPoint, boolean isUploadRouteMsg, String jsonStr) {
        // The list is cleared first, so a null list empties the way points rather than keeping the
        // old ones.
        this.wayPoints.clear();
        if (wayPoints != null) {
            this.wayPoints.addAll(wayPoints);
        }
        // The end point is replaced even when the new value is null.
        this.endPoint = endPoint;
        // jsonStr reaches the driverRouteChange callback only when an upload is requested.
        if (isUploadRouteMsg) {
            notify("driverRouteChange", jsonStr);
        }
    }

    @Override
    public void removeNormalWayPoint(LatLng latLng) {
        // A copy is iterated so that points can be removed inside the loop. Every point whose
        // latitude and longitude exactly equal the given ones is removed, duplicates included. A
        // point that differs in any digit stays.
        for (Poi poi : new ArrayList<>(wayPoints)) {
            LatLng coordinate = poi.getCoordinate();
            if (coordinate.latitude == latLng.latitude && coordinate.longitude == latLng.longitude) {
                wayPoints.remove(poi);
            }
        }
    }

    @Override
    public void getNormalRemainingWayPoint(JsFunctionCallback callback) {
        // The callback must not be null. It receives a string such as [{"lat":1.5,"lon":2.5}]. On
        // a JSONException the callback is not called.
        try {
            callback.callback(wayPointsJson().toString());
        } catch (JSONException e) {
        }
    }

    /**
     * Builds one {lat, lon} object per way point, in list order. JSONObject.put with a double
     * throws JSONException for NaN or infinite values.
     */
    private JSONArray wayPointsJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (Poi poi : wayPoints) {
            array.put(new JSONObject().put("lat", poi.getCoordinate().latitude).put("lon", poi.getCoordinate().longitude));
        }
        return array;
    }

    /** The route to drive is the remaining way points then the end point. */
    @Override
    public void reCalculateNaviRoute() {
        // Sends a string such as {"wayPoints":[{"lat":1.5,"lon":2.5}],"endPoint":{...}} to the
        // calculateRoute callback. No route is computed here, and a JSONException drops the event.
        try {
            notify("calculateRoute", new JSONObject().put("wayPoints", wayPointsJson()).put("endPoint", endPoint).toString());
        } catch (JSONException e) {
        }
    }

    @Override
    public void setCalculateNaviRouteListener(JsFunctionCallback callback) {
        callbacks.put("calculateRoute", callback);
    }

    @Override
    public void removeCalculateNaviRouteListener() {
        callbacks.remove("calculateRoute");
    }

    @Override
    public void setNaviIcon(String jsonStr) {
        naviSettings.put("naviIcon", jsonStr);
    }

    @Override
    public void setIconVisibility(String visibility) {
        naviSettings.put("iconVisibility", visibility);
    }

    @Override
    public void setNaviBottomMessage(String bottomMsg) {
        naviSettings.put("bottomMessage", bottomMsg);
    }

    /**
     * Stores the poi name and replaces any earlier highYaw callback.
     */
    @Override
    public void setHighYawCallback(String poiName, JsFunctionCallback callback) {
        naviSettings.put("highYawPoi", poiName);
        callbacks.put("highYaw", callback);
    }

    /**
     * Relays the type to the parallelRoad callback only; nothing is stored.
     */
    @Override
    public void switchParallelRoad(int type) {
        notify("parallelRoad", type);
    }

    @Override
    public void setParallelRoadCallback(JsFunctionCallback callback) {
        callbacks.put("parallelRoad", callback);
    }

    @Override
    public void removeParallelRoadCallback() {
        callbacks.remove("parallelRoad");
    }

    @Override
    public void setViaEtaCallback(JsFunctionCallback callback) {
        callbacks.put("viaEta", callback);
    }

    @Override
    public void setGpsWeakCallback(JsFunctionCallback callback) {
        callbacks.put("gpsWeak", callback);
    }

    @Override
    public void setDriverRouteChangeCallback(JsFunctionCallback callback) {
        callbacks.put("driverRouteChange", callback);
    }

    @Override
    public void removeDriverRouteChangeCallback() {
        callbacks.remove("driverRouteChange");
    }

    @Override
    public void setDriverNaviInfoCallback(JsFunctionCallback callback) {
        callbacks.put("driverNaviInfo", callback);
    }

    @Override
    public void removeDriverNaviInfoCallback() {
        callbacks.remove("driverNaviInfo");
    }
}
