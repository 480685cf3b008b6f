/*
 * Declares what the sctx module asks of one order's navigation: order data and state, way points
 * and route recalculation, starting navigation and popping the page, view settings, and set/remove
 * pairs for the script callbacks that hear changes.
 */
package unnamed;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.global.Callback;

import org.json.JSONObject;

import java.util.List;

/**
 * What the sctx module asks of an order's navigation: order data, way points, navigation and the
 * script callbacks that hear its changes.
 */
public interface OrderStateListener {
    String getOrderId();

    /**
     * In OrderNaviPage only the price is kept.
     */
    void updateOrder(String orderId, double price);

    void setOrderState(int orderState);

    void setPassengersWay(String jsonStr);

    void setOrderVia(String orderId, String jsonStr);

    void addEventListener(int type, JsFunctionCallback callback);

    /**
     * In OrderNaviPage, protocolCallback hears whether the privacy agreement was accepted and
     * navigation starts only if it was; callback may be null.
     */
    void startNavi(String orderId, JsFunctionCallback callback, Callback protocolCallback, String path);

    void onStopNavi(boolean stopped);

    /**
     * Only a true isPop closes the page.
     */
    void popPage(boolean isPop);

    void showWaitRoute(String jsonStr);

    void showInitDriveRoute();

    void hideInitDriveRoute();

    void setMultipleRouteNaviMode(boolean canUseSecondaryPathService);

    void setNaviStatusChangeCallback(JsFunctionCallback callback);

    void setAutoRoutePreview(int interval);

    /**
     * The bounds come in the order left, top, right, bottom.
     */
    void routePreview(int left, int top, int right, int bottom);

    void resetNaviCustomView(String jsonStr);

    void setNaviCustomView(String jsonStr);

    void updateNaviTopLeftView(String jsonStr);

    void updateNaviCenterParams(String jsonStr);

    void setOrderStatusCallback(JsFunctionCallback callback);

    void removeOrderStatusCallback();

    void setDriverArriveTime(long driverArriveTime);

    void setDestinationFenceRadius(int distance);

    /**
     * Replaces the whole way point list and the end point; isUploadRouteMsg decides whether
     * jsonStr is passed on.
     */
    void setNormalWayPointList(List<Poi> wayPoints, JSONObject endPoint, boolean isUploadRouteMsg, String jsonStr);

    /**
     * Removes the points whose coordinates equal the given ones.
     */
    void removeNormalWayPoint(LatLng latLng);

    /**
     * Replies through the callback rather than by a return value.
     */
    void getNormalRemainingWayPoint(JsFunctionCallback callback);

    /**
     * The result goes to the listener set by setCalculateNaviRouteListener.
     */
    void reCalculateNaviRoute();

    void setCalculateNaviRouteListener(JsFunctionCallback callback);

    void removeCalculateNaviRouteListener();

    void setNaviIcon(String jsonStr);

    void setIconVisibility(String visibility);

    void setNaviBottomMessage(String bottomMsg);

    /**
     * Sets the poi name and the callback together.
     */
    void setHighYawCallback(String poiName, JsFunctionCallback callback);

    void switchParallelRoad(int type);

    void setParallelRoadCallback(JsFunctionCallback callback);

    void removeParallelRoadCallback();

    void setViaEtaCallback(JsFunctionCallback callback);

    void setGpsWeakCallback(JsFunctionCallback callback);

    void setDriverRouteChangeCallback(JsFunctionCallback callback);

    void removeDriverRouteChangeCallback();

    void setDriverNaviInfoCallback(JsFunctionCallback callback);

    void removeDriverNaviInfoCallback();
}
