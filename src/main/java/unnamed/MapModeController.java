package unnamed;

import java.util.Calendar;

/**
 * The map's display settings: mode (11 auto, 12 day, 13 night), caption (0 heading up in 3D,
 * 1 north up in 2D) and automatic scale change.
 */
public class MapModeController {
    public int mode;
    public int caption;
    public boolean autoChange;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCaption(int caption) {
        this.caption = caption;
    }

    public void setAutoChange(boolean autoChange) {
        this.autoChange = autoChange;
    }

    /** 3 for a night map, 0 for a day map; in auto mode night runs from 19:00 to 6:00. */
    public int getMapType() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        boolean night = mode == 13 || (mode == 11 && (hour >= 19 || hour < 6));
        return night ? 3 : 0;
    }
}
