/*
 * Tests the date helpers of Utilities under a fixed Asia/Kolkata default zone, then the shared
 * dialogs and the loader on a LoginActivity. The date checks cover several cases. Text is parsed
 * with one pattern and printed with another. Input that is null or does not parse gives "N/A". UTC
 * times are converted to local time. Day start and day end stamps are built from the display form.
 * getFormattedDate gives relative labels. The previous default zone is restored in finally, so
 * later tests are unaffected.
 */
package com.renrelor.utilities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.renrelor.AppTest;
import com.renrelor.R;
import com.renrelor.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilitiesTest extends AppTest {

    @Test
    public void dateRulesOfTheScreens() {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is a fixed UTC+05:30 with no daylight saving. So 20:00 UTC on 6 Jan becomes
        // 01:30 on 7 Jan, and every offset below prints as +05:30.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertEquals("07-Jan-2025", Utilities.formatStringDate("2025-01-07 19:00:00", "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy"));
            assertEquals("2025-01-06T00:00:00+05:30", Utilities.formatStringDate("2025-01-06", "yyyy-MM-dd", "yyyy-MM-dd'T'HH:mm:ssXXX"));
            // Text in display form does not match yyyy-MM-dd, so it gives "N/A" rather than an
            // exception.
            assertEquals("N/A", Utilities.formatStringDate("06 Jan, 2025", "yyyy-MM-dd", "dd-MMM-yyyy"));
            assertEquals("N/A", Utilities.formatStringDate(null, "yyyy-MM-dd", "dd-MMM-yyyy"));
            assertEquals("2025-01-07 01:30:00", Utilities.getLocalTime("2025-01-06 20:00:00"));
            // Whatever getLocalTime returns for empty text does not parse, so formatting it gives
            // "N/A".
            assertEquals("N/A", Utilities.formatStringDate(Utilities.getLocalTime(""), "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy"));
            // Both helpers read the "dd MMM, yyyy" display form and span the whole day, from
            // 00:00:00 to 23:59:59.
            assertEquals("2025-01-06T00:00:00+05:30", Utilities.DateStartTime("06 Jan, 2025", "yyyy-MM-dd'T'HH:mm:ssXXX"));
            assertEquals("2025-01-06T23:59:59+05:30", Utilities.DateEndTime("06 Jan, 2025", "yyyy-MM-dd'T'HH:mm:ssXXX"));

            SimpleDateFormat db = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Calendar c = Calendar.getInstance();
            // A time earlier today is labelled with its clock time, for example "3:12 PM".
            c.set(Calendar.HOUR_OF_DAY, 15);
            assertEquals(DateFormat.format("h:mm aa", c).toString(), Utilities.getFormattedDate(db.format(c.getTime())));
            c.add(Calendar.DATE, -1);
            // The expected label keeps its trailing space.
            assertEquals("Yesterday ", Utilities.getFormattedDate(db.format(c.getTime())));
            c.add(Calendar.DATE, 1);
            // A date one month back prints as "EEE, d MMM" within the current year and as "MMMM dd
            // yyyy" otherwise. In January that date falls in the previous year, so the pattern is
            // chosen the same way here.
            c.add(Calendar.MONTH, -1);
            String older = c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? "EEE, d MMM" : "MMMM dd yyyy";
            assertEquals(DateFormat.format(older, c).toString(), Utilities.getFormattedDate(db.format(c.getTime())));
            assertEquals("March 15 2020", Utilities.getFormattedDate("2020-03-15 10:00:00"));

            // reopening a filled 24-hour date-time field and confirming keeps its value
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            TextView field = new TextView(activity);
            field.setText("06 Jan, 2025 15:30");
            Utilities.showDateTimePicker(activity, field, null, false, true);
            ((DatePickerDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            ((TimePickerDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("06 Jan, 2025 15:30", field.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void sharedDialogsAndLoader() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CommonDialog plain = new CommonDialog(activity);
        plain.show();
        // The positive button dismisses the dialog.
        click(plain.findViewById(android.R.id.content), R.id.dialog_positive_btn);
        assertFalse(plain.isShowing());

        // An empty list still shows the title.
        CommonDropDown dropDown = new CommonDropDown(activity, 0, "Pick one", new ArrayList<>());
        dropDown.show();
        assertTrue(dropDown.findViewById(R.id.dlg_title).isShown());
        assertEquals("Pick one", ((TextView) dropDown.findViewById(R.id.dlg_title)).getText().toString());

        TextView field = new TextView(activity);
        Utilities.showDropOption(activity, "Pick one", field, 0);
        // Picking an entry copies its title into the target field.
        row(latestDialog().findViewById(R.id.rv_drop_list), R.id.tv_item_title, "Test 3").performClick();
        assertEquals("Test 3", field.getText().toString());

        // Two showLoader calls followed by one hideLoader must run without throwing. The loader's
        // visibility is not asserted.
        Utilities.showLoader(activity);
        Utilities.showLoader(activity);
        Utilities.hideLoader();
        settle();
    }
}
