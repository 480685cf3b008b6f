/*
 * Keeps report strings in memory in a lazily created singleton, guarded by a synchronized getter.
 * flush hands each string to AppLog.i with "stats" in the order it was added, then empties the
 * list.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects "type:value" reports and writes them to the app log on flush.
 */
public class StatsTracker {
    private static StatsTracker instance;

    public final List<String> reports = new ArrayList<>();

    public static synchronized StatsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new StatsTracker();
        }
        return instance;
    }

    public void report(Context context, String type, String value) {
        // For example, report(ctx, "launch", "cold") stores "launch:cold".
        reports.add(type + ":" + value);
    }

    public void flush() {
        for (String report : reports) {
            AppLog.i(report, "stats");
        }
        reports.clear();
    }
}
