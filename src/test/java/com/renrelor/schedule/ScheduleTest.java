/*
 * Tests the schedule list in HomeActivity using paging helpers shared from TimeSheetTest. A guard
 * sees only rows whose user_id is 1 and no role filter. The guard opens a schedule, must enter a
 * message, accepts it, and comes back to a reloaded first page. A supervisor sees the role filter
 * layout and a row with an unknown site and user showing empty names. The supervisor's top row
 * opens the information screen for the newest schedule.
 */
package com.renrelor.schedule;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrelor.AppTest;
import com.renrelor.R;
import com.renrelor.home.HomeActivity;

import org.junit.Test;

import java.util.Comparator;

import static com.renrelor.timesheet.TimeSheetTest.clickRow;
import static com.renrelor.timesheet.TimeSheetTest.pageTwice;
import static com.renrelor.timesheet.TimeSheetTest.pickAt;
import static com.renrelor.timesheet.TimeSheetTest.rows;
import static com.renrelor.timesheet.TimeSheetTest.s;
import static org.junit.Assert.assertEquals;

public class ScheduleTest extends AppTest {

    @Test
    public void guardPagesOpensScheduleAndAccepts() throws Exception {
        HomeActivity activity = home(GUARD);
        View list = openTile(activity, 6).getView();
        assertEquals(View.GONE, list.findViewById(R.id.role_base_lay).getVisibility());
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        long mine = rows("schedules").stream().filter(r -> "1".equals(s(r, "user_id"))).count();
        // Two pages are expected to hold the guard's own rows capped at 20. For example, 23 own
        // schedules give 20.
        assertEquals(Math.min(mine, 20), pageTwice(rv));
        rv.layout(0, 0, 1000, 150);
        // A 150 pixel frame scrolled far past its end reaches the bottom. That must show the
        // loading spinner until the next page arrives.
        rv.scrollBy(0, 100000);
        ProgressBar more = list.findViewById(R.id.rv_pb_loading);
        assertEquals(View.VISIBLE, more.getVisibility());
        waitFor(() -> more.getVisibility() == View.GONE);

        clickRow(rv, 0);
        waitFor(() -> current(activity) instanceof InformationTwoFrag);
        View info = current(activity).getView();
        click(info, R.id.tv_info_send_btn);
        waitForToast("Please enter message");

        String remarks = "on my way " + System.nanoTime();
        // The surrounding spaces check trimming: the stored comments must equal the bare remarks.
        // System.nanoTime makes the text unique, so the row can be found by it.
        setText(info, R.id.et_sts_notes, "  " + remarks + " ");
        ((RadioButton) info.findViewById(R.id.rb_accept)).setChecked(true);
        click(info, R.id.tv_info_send_btn);
        waitFor(() -> current(activity) instanceof ScheduleListFrag);
        settle();
        RecyclerView back = current(activity).getView().findViewById(R.id.recycler_view);
        // Back on the list, the adapter starts again from one page of at most ten rows.
        assertEquals(Math.min(mine, 10), back.getAdapter().getItemCount());
        assertEquals(Math.min(mine, 20), pageTwice(back));
        JsonObject row = rows("schedules").stream().filter(r -> remarks.equals(s(r, "comments"))).findFirst().get();
        assertEquals("1", s(row, "employee_status"));
        // info is the information screen's view read after leaving that screen; its text fields
        // still hold what was shown.
        assertEquals(s(row, "start_date"), text(info, R.id.tv_str_date));
        JsonObject site = rows("sites").stream().filter(x -> s(x, "id").equals(s(row, "site_id"))).findFirst().get();
        assertEquals(s(site, "name"), text(info, R.id.tv_user_location));
    }

    @Test
    public void supervisorFiltersAndOpensInformation() throws Exception {
        // The copy's id, site_id and user_id are all 99. The assertion below expects its row to
        // resolve to empty site and employee names.
        JsonObject unset = rows("schedules").get(6).deepCopy();
        unset.addProperty("id", 99);
        unset.addProperty("site_id", 99);
        unset.addProperty("user_id", 99);
        server.table("schedules").add(unset);
        // Rows are ordered newest first by start_date, then by id. nobody counts the rows that
        // sort after the copy, which is the copy's expected position. For example, five newer rows
        // put it at position 5.
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject r) -> s(r, "start_date")).thenComparing(r -> r.get("id").getAsInt());
        int nobody = (int) rows("schedules").stream().filter(r -> newest.compare(r, unset) > 0).count();
        HomeActivity activity = home(SUPERVISOR);
        View list = openTile(activity, 6).getView();
        assertEquals(View.VISIBLE, list.findViewById(R.id.role_base_lay).getVisibility());
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 150);
        while (rv.findViewHolderForAdapterPosition(nobody) == null) rv.scrollBy(0, 30);
        View bare = rv.findViewHolderForAdapterPosition(nobody).itemView;
        assertEquals("", text(bare, R.id.tv_sdl_site_name) + text(bare, R.id.tv_sdl_emp_name));
        // Index 3 of the employee drop-down is expected to fill the field with the name text
        // without a space.
        pickAt(list, R.id.tv_employee, 3);
        assertEquals("PriyaNair", text(list, R.id.tv_employee));

        // max(newest) is the newest schedule, which the list shows at position 0.
        JsonObject latest = rows("schedules").stream().max(newest).get();
        clickRow(rv, 0);
        waitFor(() -> current(activity) instanceof InformationFrag);
        View info = current(activity).getView();
        assertEquals(s(latest, "premium_rates"), text(info, R.id.tv_premium_rates));
        assertEquals(s(latest, "in_time"), text(info, R.id.tv_str_time));
    }
}
