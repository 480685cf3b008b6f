package unnamed;

public class LocationLogCallbacks {
    /** Told when the log panel's GPS filter box changes. */
    public interface LocationLogListener {
        void onFilterGpsChanged(boolean filterGps);
    }
}
