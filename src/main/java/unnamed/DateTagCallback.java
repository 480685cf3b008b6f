/*
 * Shows the picked timestamp as formatted text in the view, which must be a TextView, and keeps it
 * as the tag for the next click.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import java.util.Date;

public final class DateTagCallback implements DateFormatter.DateSelectionCallback {
    public final View view;

    public DateTagCallback(View view) {
        this.view = view;
    }

    @Override
    public void onTimeSelected(long timestamp) {
        ((TextView) view).setText(DateFormatter.dateFormat.format(new Date(timestamp)));
        view.setTag(timestamp);
    }
}
