package unnamed;

import android.text.TextUtils;

import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;

import garvezo.com.blm.business.sctx.ModuleSCTX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the order service, which starts an order's navigation page and hands it to the page's
 * sctx module.
 */
public class OrderServiceProvider {
    private static final OrderServiceProvider INSTANCE = new OrderServiceProvider();

    private final OrderService orderService = new OrderService();

    public static OrderServiceProvider getInstance() {
        return INSTANCE;
    }

    public OrderService getOrderService() {
        return orderService;
    }

    public static class OrderService {
        /** Empty or malformed order info, or one without an orderId, is ignored. */
        public void initOrder(IAjxContext context, String orderInfo) {
            if (TextUtils.isEmpty(orderInfo)) {
                return;
            }
            String orderId;
            try {
                orderId = new JSONObject(orderInfo).optString("orderId");
            } catch (JSONException e) {
                return;
            }
            if (TextUtils.isEmpty(orderId)) {
                return;
            }
            OrderNaviPage page = new OrderNaviPage(orderId);
            OrderListenerRegistry.getInstance().register(orderId, page);
            DriverRouteHolder.getInstance().routeManager = page;
            ((ModuleSCTX) Ajx.getInstance().getModule(context, ModuleSCTX.MODULE_NAME)).setOrderStateChangeListener(page);
        }
    }
}
