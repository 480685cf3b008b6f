package unnamed;

/**
 * Holds the page that manages the current order's route.
 */
public class DriverRouteHolder {
    private static final DriverRouteHolder INSTANCE = new DriverRouteHolder();

    public OrderNaviPage routeManager;

    public static DriverRouteHolder getInstance() {
        return INSTANCE;
    }
}
