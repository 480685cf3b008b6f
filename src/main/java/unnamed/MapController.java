package unnamed;

/**
 * The map's run state as the host activity drives it.
 */
public class MapController {
    public String state = "created";

    public void start() {
        state = "started";
    }

    public void resume() {
        state = "resumed";
    }

    public void pause() {
        state = "paused";
    }

    public void refresh() {
        state = "resumed";
    }
}
