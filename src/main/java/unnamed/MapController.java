package unnamed;

/**
 * The map's run state as the host activity drives it, and the mode it shows.
 */
public class MapController {
    public String state = "created";
    public int mode;

    public void start() {
        state = "started";
    }

    public void resume() {
        state = "resumed";
    }

    public void pause() {
        state = "paused";
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void refresh() {
        state = "resumed";
    }
}
