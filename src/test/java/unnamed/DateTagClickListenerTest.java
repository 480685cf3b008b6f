/*
 * Checks under Robolectric that DateTagClickListener, set as a TextView's click listener, opens a
 * date picker seeded from the view's millisecond tag (or from the current time when there is no
 * tag), then a time picker, and writes the chosen moment back as the view's text and its tag. Each
 * test clicks the view, takes the latest dialog Robolectric recorded, sets a value and presses the
 * positive button.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DateTagClickListenerTest {
    @Test
    public void clickOpensThePickerAtTheTagAndPickingSetsTextAndTag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(activity);
        Calendar tagged = Calendar.getInstance();
        // Calendar.set leaves the milliseconds of the current instant in place, so this starting
        // tag is generally not a whole minute.
        tagged.set(2024, Calendar.MARCH, 5, 9, 30, 0);
        view.setTag(tagged.getTimeInMillis());
        view.setOnClickListener(new DateTagClickListener(activity));

        view.performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2024, datePicker.getDatePicker().getYear());
        assertEquals(5, datePicker.getDatePicker().getDayOfMonth());
        // Months are zero-based, so JUNE with day 20 reads back as 2025-06-20 in the expected
        // text.
        datePicker.updateDate(2025, Calendar.JUNE, 20);
        datePicker.onClick(datePicker, DialogInterface.BUTTON_POSITIVE);

        // Confirming the date must open the time picker, which then becomes the latest dialog.
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(18, 45);
        timePicker.onClick(timePicker, DialogInterface.BUTTON_POSITIVE);

        assertEquals("2025-06-20 18:45", view.getText().toString());
        assertEquals("2025-06-20 18:45", DateFormatter.dateFormat.format(view.getTag()));
        // A multiple of 60000 ms means seconds and milliseconds were dropped, even though the
        // starting tag carried leftover milliseconds.
        assertEquals(0, (long) view.getTag() % 60000);
    }

    @Test
    public void untaggedViewOpensThePickerAtNow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(activity);
        view.setOnClickListener(new DateTagClickListener(activity));
        view.performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Matching the year of a fresh Calendar shows that the picker starts from the current time
        // when the view has no tag.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), datePicker.getDatePicker().getYear());
    }
}
