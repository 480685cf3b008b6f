package unnamed;

/**
 * How history locations are kept: at least interval milliseconds apart.
 */
public class TraceHistoryConfig {
    public int interval;

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
