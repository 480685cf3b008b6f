package unnamed;

public class LocationLogCallbacks2 {
    /** Told when the log panel's GPS filter box changes. */
    public interface LocationLogListener {
        void onFilterGpsChanged(boolean filterGps);
    }
}
