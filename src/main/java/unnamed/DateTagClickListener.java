/*
 * Works with DateTagCallback, which writes the chosen timestamp back into the same tag, so each
 * reopening starts from the last selection.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.Date;

/**
 * 弹出日期选择控件，初始时间取自被点击控件的 tag，没有时取当前时间
 */
public final class DateTagClickListener implements View.OnClickListener {
    public final Context context;

    public DateTagClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Date date = new Date();
        long timestampNow = date.getTime();
        // A non-null tag must be a Long, or the cast throws ClassCastException.
        long timestampSelected = v.getTag() != null ? (Long) v.getTag() : timestampNow;

        DateFormatter.showDateTimePicker(context, timestampSelected, new DateTagCallback(v));
    }
}
