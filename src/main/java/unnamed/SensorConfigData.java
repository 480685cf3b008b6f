/*
 * Serializable bean with four text fields: tag, title, summary and detail.
 */
package unnamed;

import java.io.Serializable;

public class SensorConfigData implements Serializable {
    public String tag;
    public String title;
    public String summary;
    public String detail;

    public SensorConfigData() {
    }

}
