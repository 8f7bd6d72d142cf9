/*
 * Provides static helpers that app screens call directly. They build request headers from the
 * saved auth token, recompress an image to JPEG in a cache folder, and parse and reformat date
 * text. They also open date and time pickers that write the choice into a TextView, show one
 * shared loading dialog, and copy the logged-in user's fields into shared preferences. The only
 * state kept between calls is the loader dialog field, which showLoader replaces and hideLoader
 * dismisses. Several date helpers return N/A or the current time when input is empty or does not
 * parse, so callers get a value rather than an exception.
 */
package com.renrelor.utilities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.R;
import com.renrelor.login.bean.LoginResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.MediaType;

public class Utilities {


    /**
     * The loader now on screen, shared by showLoader and hideLoader across all callers; it keeps
     * the Context passed to the last showLoader until the next call replaces it.
     */
    private static Dialog dialog;

    /**
     * Builds headers for an authenticated JSON request. The bearer token is read from shared
     * preferences under auth_token on each call, so a token saved after login is used at once. A
     * new map is returned each time, so a caller can add entries without affecting others.
     */
    public static Map<String, String> getHeader(Context context) {
        Map<String, String> params = new HashMap<>();

        params.put("Authorization", "Bearer " + SharedPreference.getStringValue(context, "auth_token"));
        params.put("Accept", "application/json");

        return params;
    }

    /**
     * Formats the current moment with pattern, using the device locale and time zone; for example,
     * pattern HH:mm at five past two in the afternoon gives 14:05.
     */
    public static String getCurrentDate(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * The keyboard is found through the window token of view, so view must be attached to a window
     * for the call to reach it.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Decodes the image at filePath and re-encodes it as JPEG at quality 50 into an
     * ImageCompressor folder. That folder sits in the external cache, or in the internal cache
     * when no external one is available. The pixel size stays as decoded; only the encoding
     * quality drops. Returns the new file, or null when decoding or writing fails.
     */
    public static File getCompressed(Context context, String filePath) {

        File compressedImage = null;

        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // The folder is created whenever it is missing, so a cache cleared by the system between
        // calls is rebuilt before writing.
        String rootDir = cacheDir.getAbsolutePath() + File.separator + "ImageCompressor";
        File root = new File(rootDir);
        if (!root.exists()) {
            root.mkdirs();
        }
        Bitmap resizeBitmap = BitmapFactory.decodeFile(filePath);
        // A path that can't be read as an image gives null, as a failed write does.
        if (resizeBitmap == null) {
            return null;
        }

        // The random part keeps two pictures taken within the same minute in files of their own.
        compressedImage = new File(root, getCurrentDate("ddMMyyyyHHmm") + "_" + UUID.randomUUID() + ".jpg");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole JPEG is built in memory first and then written to the file in a single write.
        resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        FileOutputStream fo;
        try {
            fo = new FileOutputStream(compressedImage);
            fo.write(out.toByteArray());
            fo.flush();
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            compressedImage = null;
        } catch (IOException e) {
            e.printStackTrace();
            compressedImage = null;
        }

        return compressedImage;
    }

    /**
     * The media type the content resolver gives for the uri, or null where it knows none, so an
     * upload part then goes without one.
     */
    public static MediaType mediaType(Context context, Uri uri) {
        // getType may give null for a uri the resolver cannot classify, and the null is passed
        // through rather than parsed.
        String type = context.getContentResolver().getType(uri);
        return type == null ? null : MediaType.parse(type);
    }

    /**
     * Parses date_string with format in the device locale. When the text does not match, the
     * current time is returned, so the result is never null and a failed parse looks like a parse
     * of now. The pickers rely on this to start at now when their field holds unreadable text.
     */
    public static Date stringToDate(String date_string, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        Date date = null;
        try {
            date = formatter.parse(date_string);
        } catch (ParseException e) {
            System.out.println("_____ date parse error");
        }
        if (date == null) {
            date = new Date();
        }
        return date;
    }

    /**
     * Re-renders text that matches formatIn using formatOut. Null or empty input and text that
     * fails to parse both give N/A. Parsing starts at the beginning of the text, and characters
     * after a complete match are ignored.
     */
    public static String formatStringDate(String date_string, String formatIn, String formatOut) {
        if (date_string == null || date_string.isEmpty()) {
            return "N/A";
        }
        SimpleDateFormat formatterIn = new SimpleDateFormat(formatIn, Locale.getDefault());
        SimpleDateFormat formatterOut = new SimpleDateFormat(formatOut, Locale.getDefault());

        String finalDate = "";

        try {
            Date date = formatterIn.parse(date_string);
            if (date != null) {
                finalDate = formatterOut.format(date);
            }
        } catch (ParseException e) {
            System.out.println("_____ date parse error");
            finalDate = "N/A";
        }

        return finalDate;
    }

    /**
     * Reads a day in the dd MMM, yyyy form the pickers write and renders it with formatOut. The
     * parsed time is midnight, so an output pattern with hours gives the start of the day; for
     * example, HH:mm:ss yields 00:00:00. Empty input or a parse failure gives N/A.
     */
    public static String DateStartTime(String date_string, String formatOut) {
        if (date_string == null || date_string.isEmpty()) {
            return "N/A";
        }
        SimpleDateFormat formatterIn = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
        SimpleDateFormat formatterOut = new SimpleDateFormat(formatOut, Locale.getDefault());

        String finalDate = "";

        try {
            Date date = formatterIn.parse(date_string);
            if (date != null) {
                finalDate = formatterOut.format(date);
            }
        } catch (ParseException e) {
            System.out.println("_____ date parse error");
            finalDate = "N/A";
        }
        System.out.println("_____ date Zero  "+finalDate);

        return finalDate;
    }

    /**
     * Counterpart of DateStartTime: it gives the last second of the dd MMM, yyyy day, so an output
     * pattern with HH:mm:ss yields 23:59:59. Empty input or a parse failure gives N/A.
     */
    public static String DateEndTime(String date_string, String formatOut) {
        if (date_string == null || date_string.isEmpty()) {
            return "N/A";
        }
        SimpleDateFormat formatterIn = new SimpleDateFormat("dd MMM, yyyy HH:mm:ss", Locale.getDefault());
        SimpleDateFormat formatterOut = new SimpleDateFormat(formatOut, Locale.getDefault());

        String finalDate = "";

        try {
            // The appended text fills the HH:mm:ss part of formatterIn, so date_string must hold
            // only the day part.
            Date date = formatterIn.parse(date_string+" 23:59:59");
            if (date != null) {
                finalDate = formatterOut.format(date);
            }
        } catch (ParseException e) {
            System.out.println("_____ date parse error");
            finalDate = "N/A";
        }
        System.out.println("_____ date Zero  "+finalDate);

        return finalDate;
    }

    /**
     * Renders date in the device locale. The pickers pair it with the same patterns that
     * stringToDate reads back, so their text round-trips.
     */
    public static String dateFormat(Date date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        return formatter.format(date);
    }

    /**
     * Opens a date picker and, once a day is chosen, a time picker, then writes the combined
     * moment into textView. Both dialogs start from the moment already in textView, or from now
     * when that text is empty or unreadable. When validation is set and tvStart is given, a result
     * not strictly after tvStart's moment is cleared and a toast is shown.
     */
    public static void showDateTimePicker(final Context context, final TextView textView, final TextView tvStart, final boolean validation, boolean is24Hour) {
        final Calendar c = Calendar.getInstance();
        if (!textView.getText().toString().trim().isEmpty()) {
            c.setTime(stringToDate(textView.getText().toString().trim(), is24Hour ? "dd MMM, yyyy HH:mm" : "dd MMM, yyyy hh:mm a"));
        }

        // Calendar.MONTH is zero-based, the same as DatePickerDialog expects, so it is passed
        // without adjustment.
        final int mYear = c.get(Calendar.YEAR);
        final int mMonth = c.get(Calendar.MONTH);
        final int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);


        // date picker dialog
        DatePickerDialog dialog = new DatePickerDialog(context, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // ca starts at now. The set call below replaces year through minute but
                        // keeps the current seconds and milliseconds, which the minute-level
                        // output patterns drop.
                        final Calendar ca = Calendar.getInstance();

                        System.out.println("______ " + monthOfYear + " " + dayOfMonth + " " + year);
                        TimePickerDialog tpd = new TimePickerDialog(context, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                System.out.println("______ " + hourOfDay + " " + minute);
                                ca.set(year, monthOfYear, dayOfMonth, hourOfDay, minute);
                                System.out.println("_____ " + ca.getTime().toString());
                                // is24Hour selects 24-hour text here and the 24-hour clock in the
                                // TimePickerDialog, so the validation below reparses with the
                                // matching pattern.
                                if (is24Hour) {
                                    textView.setText(dateFormat(ca.getTime(), "dd MMM, yyyy HH:mm"));
                                } else
                                    textView.setText(dateFormat(ca.getTime(), "dd MMM, yyyy hh:mm a"));

                                // the chosen date time must be later than the one in tvStart
                                if (validation && tvStart != null
                                        && (stringToDate(tvStart.getText().toString().trim(), is24Hour ? "dd MMM, yyyy HH:mm" : "dd MMM, yyyy hh:mm a").equals(stringToDate(textView.getText().toString().trim(), is24Hour ? "dd MMM, yyyy HH:mm" : "dd MMM, yyyy hh:mm a"))
                                        || stringToDate(textView.getText().toString().trim(), is24Hour ? "dd MMM, yyyy HH:mm" : "dd MMM, yyyy hh:mm a").before(stringToDate(tvStart.getText().toString().trim(), is24Hour ? "dd MMM, yyyy HH:mm" : "dd MMM, yyyy hh:mm a")))) {
                                    // Both moments are reparsed from their displayed text, so they
                                    // are compared to the minute. An empty or unreadable tvStart
                                    // parses as now, so any choice at or before the current minute
                                    // is then rejected.
                                    textView.setText("");
                                    Toast.makeText(context, "Select valid end date time.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, mHour, mMinute, is24Hour);
                        // The time picker opens only after a date is set; cancelling the date
                        // dialog leaves textView unchanged.
                        tpd.show();

                    }
                }, mYear, mMonth, mDay);
        dialog.show();
    }

    /**
     * Opens a date-only picker and writes the chosen day as dd MMM, yyyy. The picker starts on the
     * moment read from textView with the dd MMM, yyyy hh:mm a pattern, or on now when that text is
     * empty or does not match it.
     */
    public static void showDateTimePickerOnly(final Context context, final TextView textView, boolean future) {
        final Calendar c = Calendar.getInstance();
        if (!textView.getText().toString().trim().isEmpty()) {
            c.setTime(stringToDate(textView.getText().toString().trim(), "dd MMM, yyyy hh:mm a"));
        }

        final int mYear = c.get(Calendar.YEAR);
        final int mMonth = c.get(Calendar.MONTH);
        final int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mHour = c.get(Calendar.HOUR);
        int mMinute = c.get(Calendar.MINUTE);


        // date picker dialog
        DatePickerDialog dialog = new DatePickerDialog(context, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        final Calendar ca = Calendar.getInstance();

                        System.out.println("______ " + monthOfYear + " " + dayOfMonth + " " + year);

                        // This three-argument set keeps ca's current time of day, which the dd
                        // MMM, yyyy output then drops.
                        ca.set(year, monthOfYear, dayOfMonth);
                        System.out.println("_____ " + ca.getTime().toString());
                        textView.setText(dateFormat(ca.getTime(), "dd MMM, yyyy"));

                    }
                }, mYear, mMonth, mDay);
        // No day after c's moment can be picked, which is now or the moment read from textView, so
        // the picker cannot go past that day.
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        dialog.show();
    }

    /**
     * Opens a 24-hour time picker and writes the choice into textView as zero-padded HH:mm. It
     * starts from the time already there, or from now when the field is empty. When checkMinTime
     * is set, a time not strictly after minTime is cleared and a toast is shown.
     */
    public static void showTimePickerDialog(final Context context, final TextView textView, final String minTime, final boolean checkMinTime) {
        final Calendar c = Calendar.getInstance();
        if (!textView.getText().toString().trim().isEmpty()) {
            c.setTime(stringToDate(textView.getText().toString().trim(), "HH:mm"));
        }

        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

        TimePickerDialog tpd = new TimePickerDialog(context, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                int hours = 0;
                int mins = 0;
                // getHour and getMinute exist from API 23; earlier releases offer only
                // getCurrentHour and getCurrentMinute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hours = timePicker.getHour();
                    mins = timePicker.getMinute();
                } else {
                    hours = timePicker.getCurrentHour();
                    mins = timePicker.getCurrentMinute();
                }

                String date = "";

                // Each part is padded to two digits, so hour 9 and minute 5 give 09:05, and hour
                // 14 and minute 30 give 14:30. The text therefore matches the HH:mm pattern used
                // both in the check below and when the picker reopens.
                if (mins < 10) {
                    date = (hours < 10 ? "0" + hours : hours) + ":" + "0" + mins;
                } else {
                    date = (hours < 10 ? "0" + hours : hours) + ":" + mins;
                }

                textView.setText(date);

                if (checkMinTime) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

                    try {
                        //Dates to compare
                        Date minDate = dateFormat.parse(minTime);
                        Date pickedDate = dateFormat.parse(date);

                        // The end time must be strictly after minTime. Equal or earlier clears
                        // the field. minTime must itself be "HH:mm", or the ParseException
                        // skips the check.
                        if (minDate.equals(pickedDate) || minDate.after(pickedDate)) {
                            textView.setText("");
                            Toast.makeText(context, "Please select valid end time", Toast.LENGTH_SHORT).show();
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, mHour, mMinute, true);
        tpd.show();
    }

    public static void showLoader(Context context) {
        // Keeps one shared dialog. A loader still showing is dismissed before the reference is
        // replaced, so hideLoader never leaves an older one on screen.
        hideLoader();
        dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the loader is not cancelable, back presses and outside touches leave it open,
        // and only hideLoader closes it.
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.common_loader);

        Window dialogWindow = dialog.getWindow();
        // The transparent window background leaves only the content of common_loader visible.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();
    }

    /**
     * The field is not cleared after dismissing, so a second call dismisses the same dialog again,
     * which Dialog treats as a no-op once it is hidden.
     */
    public static void hideLoader() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Copies the logged-in user's profile into shared preferences under fixed keys. Each string
     * passes through stringValue, so null, empty or the text null is stored as N/A. The id is
     * stored twice: as text under emp_id and as an int under id. A null userData writes nothing,
     * so values saved earlier stay in place.
     */
    public static void userDetailUpdate(Context context, LoginResponse.UserData userData) {
        if (userData != null) {
            SharedPreference.setStringValue(context, "email", stringValue(userData.getEmail()));
            SharedPreference.setStringValue(context, "emp_id", stringValue(String.valueOf(userData.getId())));
            SharedPreference.setStringValue(context, "username", stringValue(userData.getUsername()));
            SharedPreference.setStringValue(context, "role", stringValue(userData.getRole()));
            SharedPreference.setStringValue(context, "first_name", stringValue(userData.getFirstName()));
            SharedPreference.setStringValue(context, "last_name", stringValue(userData.getLastName()));
            SharedPreference.setStringValue(context, "city", stringValue(userData.getCity()));
            SharedPreference.setStringValue(context, "country", stringValue(userData.getCountry()));
            SharedPreference.setStringValue(context, "gender", stringValue(userData.getGender()));
            SharedPreference.setStringValue(context, "date_od_birth", stringValue(userData.getDateOfBirth()));
            SharedPreference.setIntValue(context, "id", userData.getId());
        }
    }

    /**
     * Gives the display form of a server string: null, empty or the literal text null all become
     * N/A, and any other text is returned as is.
     */
    public static String stringValue(String data) {
        if (data == null || data.isEmpty() || data.equals("null")) {
            return "N/A";
        }
        return data;
    }

    /**
     * Applies the same three checks as stringValue, but gives an empty string instead of N/A.
     */
    public static String stringSetValue(String data) {
        if (data == null || data.isEmpty() || data.equals("null")) {
            return "";
        }
        return data;
    }

    /**
     * Shows a non-cancelable list dialog headed by title. Tapping a row puts its text into
     * textView and closes the dialog, and the close icon dismisses it without a change. The rows
     * are the ten items Test 0 to Test 9, and flag is passed to DropDownAdp unchanged.
     */
    public static void showDropOption(final Context context, String title, final TextView textView, int flag) {
        // This dialog is a local variable separate from the shared loader field, so opening it
        // neither replaces nor dismisses a loader.
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_drop_down_lay);

        Window window = dialog.getWindow();
        if (window != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.setCancelable(false);

        TextView dlg_title = dialog.findViewById(R.id.dlg_title);
        dlg_title.setText(title);

        (dialog.findViewById(R.id.iv_dlg_close_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ArrayList<String> testItems = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            testItems.add("Test " + i);
        }

        DropDownAdp dropDownAdp = new DropDownAdp(context, testItems, flag, new DropDownListener() {
            @Override
            public void selectValue(int postion, String value, Bundle bundle) {
                textView.setText(value);
                dialog.dismiss();
            }
        });

        RecyclerView rv_drop_list = dialog.findViewById(R.id.rv_drop_list);
        rv_drop_list.setLayoutManager(new LinearLayoutManager(context));
        rv_drop_list.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rv_drop_list.setAdapter(dropDownAdp);

        dialog.show();
    }

    /**
     * Turns a yyyy-MM-dd HH:mm:ss timestamp, read in the device zone, into a label relative to
     * now. A timestamp from today gives its time, such as 3:07 PM, and one from the day before
     * gives Yesterday. Within the current year the label is the short weekday, day and month;
     * otherwise it is the full month name, day and year. Unreadable text parses as now and shows
     * as the current time.
     */
    public static String getFormattedDate(String strDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(stringToDate(strDate, "yyyy-MM-dd HH:mm:ss"));

        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);

        // Days are compared as yyyyMMdd text, so the checks go by calendar day, not by a 24-hour
        // span: a timestamp from late last night counts as yesterday even a few minutes later.
        if (DateFormat.format("yyyyMMdd", now).equals(DateFormat.format("yyyyMMdd", cal))) {
            return ("" + DateFormat.format("h:mm aa", cal));
        } else if (DateFormat.format("yyyyMMdd", yesterday).equals(DateFormat.format("yyyyMMdd", cal))) {
            return "Yesterday ";
        } else if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
            return DateFormat.format("EEE, d MMM", cal).toString();
        } else {
            return DateFormat.format("MMMM dd yyyy", cal).toString();
        }
    }

    /**
     * Reads a yyyy-MM-dd HH:mm:ss timestamp as UTC and returns it in the same pattern in the
     * device's time zone. For example, 10:00:00 UTC becomes 15:30:00 on a device set to UTC+05:30,
     * and the date part moves too when the shift crosses midnight.
     */
    public static String getLocalTime(String date) {
        String finalTime = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date value = null;
        try {
            value = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The zone switch must stay between parse and format, or the output would repeat the input
        // unchanged. Text that does not parse gives "".
        formatter.setTimeZone(TimeZone.getDefault());
        if (value != null) {
            finalTime = formatter.format(value);
        }

        return finalTime;
    }


}
