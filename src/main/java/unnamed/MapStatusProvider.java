package unnamed;

/**
 * Reports the status of the map whose controller is bound to it.
 */
public class MapStatusProvider {
    private MapModeController mapController = new MapModeController();

    public void bindMapController(MapModeController controller) {
        this.mapController = controller;
    }

    public MapModeController getMapStatus() {
        return mapController;
    }
}
