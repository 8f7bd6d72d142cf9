/*
 * Drives the timesheet screens end to end and checks them against the rows that `server.table`
 * returns. The three tests cover these paths. A guard pages the list and declines a sheet. A
 * supervisor filters by employee and opens a sheet. A new sheet is refused field by field until it
 * is complete, and is then saved. The static helpers turn table rows into JsonObjects and lay out
 * a RecyclerView so that its rows exist before a click. They also pick entries from the drop-down
 * dialog and load a second page by scrolling. Expected names, ids and counts rest on the seeded
 * tables.
 */
package com.renrelor.timesheet;

import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrelor.AppTest;
import com.renrelor.R;
import com.renrelor.home.HomeActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import static org.junit.Assert.assertEquals;

public class TimeSheetTest extends AppTest {

    /**
     * Collects the table's elements as objects. An element that is not a JSON object makes
     * getAsJsonObject throw.
     */
    public static List<JsonObject> rows(String table) {
        return StreamSupport.stream(server.table(table).spliterator(), false)
                .map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    /**
     * Gives null both for a missing key and for JSON null, so callers write "1".equals(...) on the
     * result. A number comes back in string form, so 1 gives "1".
     */
    public static String s(JsonObject o, String k) {
        return o.get(k) == null || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
    }

    public static void clickRow(RecyclerView rv, int position) {
        // A RecyclerView that is not attached to a window has bound no rows, so the holder lookup
        // would return null. Measuring and laying out at 1000x2000 binds the rows that fit, so the
        // position must lie within those first 2000 pixels or the click throws.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Clicks the field to open its drop-down, then clicks a row of the newest dialog's list.
     * Position counts from 0, so 2 is the third entry.
     */
    public static void pickAt(View root, int id, int position) {
        click(root, id);
        clickRow(latestDialog().findViewById(R.id.rv_drop_list), position);
    }

    /** Waits for the first page, then scrolls to its end and waits for the next one. */
    public static int pageTwice(RecyclerView rv) {
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // The first page holds exactly 10 rows, so the wait below is met only if more than 10 rows
        // match.
        assertEquals(10, rv.getAdapter().getItemCount());
        // A 150-pixel-high view shows only a few of the 10 rows. Scrolling far past the content
        // therefore ends at the last row, and the list then has to grow past 10.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 150);
        rv.scrollBy(0, 100000);
        waitFor(() -> rv.getAdapter().getItemCount() > 10);
        return rv.getAdapter().getItemCount();
    }

    static long guardRows(String table) {
        // Counts rows owned or created by user 1. The guard test expects its list to hold exactly
        // these rows.
        return rows(table).stream().filter(r -> "1".equals(s(r, "user_id")) || "1".equals(s(r, "created_by"))).count();
    }

    @Test
    public void guardPagesOpensSheetAndSendsStatus() throws Exception {
        HomeActivity activity = home(GUARD);
        View list = openTile(activity, 5).getView();
        // A guard has no role-based filter bar, whereas the supervisor test expects it to be
        // visible.
        assertEquals(View.GONE, list.findViewById(R.id.role_base_lay).getVisibility());
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // Two pages of 10 cap the count at 20. For example, 14 matching rows give 14 and 30 give
        // 20.
        assertEquals(Math.min(guardRows("timesheets"), 20), pageTwice(rv));

        clickRow(rv, 0);
        // For a guard, opening a row leads to TimeShiftTwoFrag, not the TimeSheetFrg that a
        // supervisor gets.
        waitFor(() -> current(activity) instanceof TimeShiftTwoFrag);
        View sheet = current(activity).getView();
        assertEquals("AlexMorgan", text(sheet, R.id.tv_user_name));
        click(sheet, R.id.tv_info_send_btn);
        waitForToast("Please enter message");

        // nanoTime makes the note unique, so the saved row can be found by its comments value
        // below.
        String note = "declined " + System.nanoTime();
        setText(sheet, R.id.et_sts_notes, note);
        ((RadioButton) sheet.findViewById(R.id.rb_decline)).setChecked(true);
        click(sheet, R.id.tv_info_send_btn);
        waitFor(() -> current(activity) instanceof TimeSheetListFrag);
        // After going back, only the first page is loaded again, so the count is capped at 10
        // rather than 20.
        settle();
        RecyclerView back = current(activity).getView().findViewById(R.id.recycler_view);
        assertEquals(Math.min(guardRows("timesheets"), 10), back.getAdapter().getItemCount());
        JsonObject row = rows("timesheets").stream().filter(r -> note.equals(s(r, "comments"))).findFirst().get();
        // Choosing decline stores employee_status "2".
        assertEquals("2", s(row, "employee_status"));
        // sheet still refers to the detail view that was left behind, so its fields are compared
        // with the stored row.
        assertEquals(s(row, "start_date"), text(sheet, R.id.tv_str_date));
        assertEquals(s(row, "out_time"), text(sheet, R.id.tv_end_time));
    }

    @Test
    public void supervisorFiltersAndOpensReadOnlySheet() throws Exception {
        HomeActivity activity = home(SUPERVISOR);
        View list = openTile(activity, 5).getView();
        assertEquals(View.VISIBLE, list.findViewById(R.id.role_base_lay).getVisibility());
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // Index 2 is the third employee in the drop-down.
        pickAt(list, R.id.tv_employee, 2);
        assertEquals("JordanLee", text(list, R.id.tv_employee));

        // The newest row by updated_at, with ties going to the higher id, is expected at the top.
        // updated_at is compared as text, which matches time order only for fixed-width
        // timestamps.
        JsonObject newest = rows("timesheets").stream().max(Comparator.comparing((JsonObject r) -> s(r, "updated_at"))
                .thenComparing(r -> r.get("id").getAsInt())).get();
        clickRow(rv, 0);
        waitFor(() -> current(activity) instanceof TimeSheetFrg);
        View sheet = current(activity).getView();
        assertEquals(s(newest, "premium_rates"), text(sheet, R.id.tv_premium_rates));
        assertEquals(s(newest, "start_date"), text(sheet, R.id.tv_str_date));
    }

    @Test
    public void newSheetIsValidatedAndSaved() throws Exception {
        HomeActivity activity = home(SUPERVISOR);
        Fragment listFrag = openTile(activity, 5);
        click(listFrag.getView(), R.id.addSch);
        View form = current(activity).getView();
        // Saving is tried only once the user name is filled, so that the first refusal concerns
        // the site.
        waitFor(() -> !text(form, R.id.tv_user_name).isEmpty());
        click(form, R.id.btnSave);
        waitForToast(activity.getString(R.string.please_select_site));

        // The first site in the table is expected as the first drop-down entry.
        pickAt(form, R.id.tv_user_location, 0);
        JsonObject site = rows("sites").get(0);
        assertEquals(s(site, "name"), text(form, R.id.tv_user_location));
        pickAt(form, R.id.tv_user_name, 2);
        assertEquals("JordanLee", text(form, R.id.tv_user_name));
        click(form, R.id.btnSave);
        // With a site and a name chosen, the next refusal concerns base rate 2.
        waitForToast(activity.getString(R.string.enter_error_base_rate_2));

        // "abc" gets past the form's own checks. It is refused only later, with the number
        // message, once every field is filled.
        setText(form, R.id.baseRate1, "abc");
        setText(form, R.id.baseRate2, "21");
        click(form, R.id.btnSave);
        waitForToast(activity.getString(R.string.select_prime_rate));
        // The prime-rate drop-down adds choices in the order picked, so rows 0 and 2 give "NIGHT,
        // HOLIDAY".
        pickAt(form, R.id.tv_prime_rate, 0);
        pickAt(form, R.id.tv_prime_rate, 2);
        assertEquals("NIGHT, HOLIDAY", text(form, R.id.tv_prime_rate));
        click(form, R.id.btnSave);
        waitForToast("The base rate 1 must be a number.");

        String notes = "new sheet " + System.nanoTime();
        setText(form, R.id.baseRate1, "18.5");
        setText(form, R.id.et_ts_notes, notes);
        // A shift from 22:00 today to 06:30 tomorrow crosses midnight. The end date is typed in
        // the "dd MMM, yyyy" display form but is stored as yyyy-MM-dd.
        LocalDate end = LocalDate.now().plusDays(1);
        setText(form, R.id.tv_str_time, "22:00");
        setText(form, R.id.tv_end_date, end.format(DateTimeFormatter.ofPattern("dd MMM, yyyy", Locale.getDefault())));
        setText(form, R.id.tv_end_time, "06:30");
        click(form, R.id.btnSave);
        waitFor(() -> current(activity) instanceof TimeSheetListFrag);
        JsonObject row = rows("timesheets").stream().filter(r -> notes.equals(s(r, "notes"))).findFirst().get();
        // The third employee picked above is user 3.
        assertEquals("3", s(row, "user_id"));
        assertEquals(s(site, "id"), s(row, "site_id"));
        assertEquals("NIGHT, HOLIDAY", s(row, "premium_rates"));
        assertEquals("18.5", s(row, "base_rate_1"));
        // The start date was never set, so it defaults to today.
        assertEquals(LocalDate.now().toString(), s(row, "start_date"));
        assertEquals("22:00", s(row, "in_time"));
        assertEquals(end.toString(), s(row, "end_date"));
        assertEquals("06:30", s(row, "out_time"));
    }
}
