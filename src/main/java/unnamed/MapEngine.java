package unnamed;

/**
 * The map engine; its map view reports the map type.
 */
public class MapEngine {
    private static final MapEngine INSTANCE = new MapEngine();

    private final MapModeController mapView = new MapModeController();

    public static MapEngine getInstance() {
        return INSTANCE;
    }

    public MapModeController getMapView() {
        return mapView;
    }
}
