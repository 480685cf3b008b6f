package unnamed;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The format of picked dates and a picker that asks for a date and then a time.
 */
public class DateFormatter {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public interface DateSelectionCallback {
        void onTimeSelected(long timestamp);
    }

    /**
     * Opens at the given time; the date and time picked go to the callback as one timestamp, a
     * whole minute.
     */
    public static void showDateTimePicker(final Context context, long start, final DateSelectionCallback callback) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        new DatePickerDialog(context, (dateView, year, month, day) -> {
            calendar.set(year, month, day);
            new TimePickerDialog(context, (timeView, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                callback.onTimeSelected(calendar.getTimeInMillis());
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
