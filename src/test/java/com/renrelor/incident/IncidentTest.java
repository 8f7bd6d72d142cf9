/*
 * Tests the incident-report flow opened from tile 7 of the home screen. First comes a category
 * screen with three dependent drop-downs: category, subcategory and type. Then comes a report form
 * with client, site, three times, details and a photo. Saves land in the stub server's
 * incidentReports table, where stored finds the newest row with a given field value. Other tests
 * cover editing a seeded report and adding an incident to it, and the order of every validation
 * toast. The helpers categories and form open the screens, and pick and settle wait for each
 * drop-down's server call to answer.
 */
package com.renrelor.incident;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrelor.AppTest;
import com.renrelor.R;
import com.renrelor.home.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IncidentTest extends AppTest {

    @Test
    public void newReportIsSavedAndSentToClient() throws Exception {
        HomeActivity activity = home(GUARD);
        View form = form(activity, "Security", "Theft", "Property");
        pick(form, R.id.tv_client_name, "Harbourview Properties Ltd.");
        settle();
        pick(form, R.id.tv_site_name, "Harbourview Tower");
        // The times are written as text in the form's display pattern, skipping the pickers:
        // notified at 10:00, started 09:30, ended 09:50.
        times(form, "11 Mar, 2025 10:00", "11 Mar, 2025 09:30", "11 Mar, 2025 09:50");
        setText(form, R.id.et_ind_detail, "Bike taken from the rack");
        photo(activity, form);
        click(form, R.id.tv_done_btn);
        waitForToast("Incident report saved.");
        // After the save, the form must show layout2.
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout2).getVisibility());
        JsonObject row = stored("inc_details", "Bike taken from the rack");
        // The six values are joined through JsonElement.toString, which would wrap a JSON string
        // in quotes, so this also checks that the ids are stored as numbers.
        assertEquals("1 10 101 1 1 1", row.get("inc_category") + " " + row.get("inc_sub_category") + " "
                + row.get("inc_category_type") + " " + row.get("client_id") + " " + row.get("site_id") + " " + row.get("employee_id"));

        click(form, R.id.sent_report_client);
        waitForToast("Incident report sent to ops@harbourview.example");
        // row was fetched before the send, so this check relies on table() handing back the
        // server's live objects that the send updated.
        assertEquals("1", row.get("email_to_client").getAsString());
        boolean sent = false;
        // Looks for a sentReports entry of kind incident_report whose report_id equals the row's
        // id as a JSON value.
        for (JsonElement e : server.table("sentReports")) {
            JsonObject s = e.getAsJsonObject();
            sent |= s.get("kind").getAsString().equals("incident_report") && s.get("report_id").equals(row.get("id"));
        }
        assertTrue(sent);
        Fragment list = current(activity);
        assertTrue(list instanceof IncidentReportListFrg);
        settle();
        // The list row is found by its date text, which matches the notified time entered above.
        View item = row(list.requireView().findViewById(R.id.recycler_view), R.id.tv_inc_date, "11 Mar, 2025 10:00");
        assertEquals("Security", text(item, R.id.tv_inc_category));
        assertEquals("Theft", text(item, R.id.tv_inc_subcat));
        // This row, a report already sent to the client, shows no edit button.
        assertEquals(View.GONE, item.findViewById(R.id.iv_edit_btn).getVisibility());
    }

    @Test
    public void existingReportIsEditedAndAnIncidentAdded() throws Exception {
        HomeActivity activity = home(GUARD);
        Fragment list = openTile(activity, 7);
        settle();
        // The seeded report's time is stored in UTC and shown in the JVM's zone and locale. In an
        // English locale at UTC+1, for example, 2025-01-11T09:00 shows as "11 Jan, 2025 10:00".
        String seeded = LocalDateTime.parse("2025-01-11T09:00").atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("dd MMM, yyyy HH:mm", Locale.getDefault()));
        click(row(list.requireView().findViewById(R.id.recycler_view), R.id.tv_inc_date, seeded), R.id.iv_edit_btn);
        View cat = current(activity).requireView();
        settle();
        // The edit screen starts with the report's three stored category levels filled in.
        assertEquals("Security Trespassing Loitering", text(cat, R.id.tv_ind_category) + " "
                + text(cat, R.id.tv_ind_subcategory) + " " + text(cat, R.id.tv_ind_type));
        pick(cat, R.id.tv_ind_type, "Loitering");
        pick(cat, R.id.tv_ind_subcategory, "Theft");
        // Choosing a subcategory again clears the type picked before it.
        assertEquals("", text(cat, R.id.tv_ind_type));
        click(cat, R.id.ind_done_btn);

        View form = current(activity).requireView();
        settle();
        assertEquals("Harbourview Properties Ltd.", text(form, R.id.tv_client_name));
        assertEquals("Harbourview Tower", text(form, R.id.tv_site_name));
        assertEquals("Person loitering by the loading dock, left when asked.", text(form, R.id.et_ind_detail));
        // Choosing another client clears the site, and returning to the first client offers its
        // two sites again.
        pick(form, R.id.tv_client_name, "Northgate Logistics Inc.");
        assertEquals("", text(form, R.id.tv_site_name));
        pick(form, R.id.tv_client_name, "Harbourview Properties Ltd.");
        assertEquals(2, dropCount(form, R.id.tv_site_name));
        pick(form, R.id.tv_site_name, "Harbourview Tower");
        setText(form, R.id.et_ind_detail, "Loiterer came back for a bike");
        photo(activity, form);
        click(form, R.id.tv_done_btn);
        waitForToast("Incident report updated.");
        // The edited report is the row whose id reads "1".
        JsonObject row = stored("id", "1");
        assertEquals("Loiterer came back for a bike", row.get("inc_details").getAsString());
        // Subcategory 10 is Theft, as in the first test's row, and the cleared type is stored as
        // JSON null.
        assertEquals(10, row.get("inc_sub_category").getAsInt());
        assertTrue(row.get("inc_category_type").isJsonNull());

        click(form, R.id.tv_add_new_imc_btn);
        View add = current(activity).requireView();
        settle();
        // Each check shows its toast at once, without any server call, and the fields are filled
        // in the order the checks ask for them.
        click(add, R.id.add_ind_btn);
        assertEquals("Please select category", ShadowToast.getTextOfLatestToast());
        pick(add, R.id.tv_add_ind_category, "External doors");
        click(add, R.id.add_ind_btn);
        assertEquals("Please enter details", ShadowToast.getTextOfLatestToast());
        setText(add, R.id.et_ind_detail, "Side door found propped open");
        synchronized (server) { // the save is answered only after the user has left the screen
            add.findViewById(R.id.add_ind_btn).performClick();
            // Back is pressed while the save is still pending, so the toast below must come from
            // an answer that arrives after the screen is gone.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        waitForToast("Incident report saved.");
        JsonObject added = stored("inc_details", "Side door found propped open");
        // The added incident carries the edited report's client 1, site 1, category 1 and
        // subcategory 10, together with type 2 from the External doors pick.
        assertEquals("1 1 1 10 2", added.get("client_id") + " " + added.get("site_id") + " " + added.get("inc_category")
                + " " + added.get("inc_sub_category") + " " + added.get("inc_category_type"));
        // The notification time is copied from the report the incident was added to.
        assertEquals(row.get("date_time_of_notification_of_incident"), added.get("date_time_of_notification_of_incident"));
        assertTrue(added.get("attachment_name").getAsString().endsWith(".jpg"));
        // Lets the pending back navigation finish, which leaves the list screen showing.
        idle();
        assertTrue(current(activity) instanceof IncidentReportListFrg);
    }

    @Test
    public void categoryScreenAsksForCategoryThenSubcategory() throws Exception {
        View cat = categories(home(GUARD));
        click(cat, R.id.ind_done_btn);
        assertEquals("Please select category", ShadowToast.getTextOfLatestToast());
        click(cat, R.id.tv_ind_subcategory);
        assertEquals("Please first select category", ShadowToast.getTextOfLatestToast());
        pick(cat, R.id.tv_ind_category, "Maintenance");
        click(cat, R.id.ind_done_btn);
        assertEquals("Please select subcategory", ShadowToast.getTextOfLatestToast());
        click(cat, R.id.tv_ind_type);
        assertEquals("Please first select subcategory", ShadowToast.getTextOfLatestToast());
        pick(cat, R.id.tv_ind_subcategory, "Lighting");
        click(cat, R.id.tv_ind_type);
        // Lighting offers no types, which is why the form test below saves it with a null type.
        assertEquals("Selected subcategory type not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportFormValidatesThenSaves() throws Exception {
        HomeActivity activity = home(GUARD);
        View cat = categories(activity);
        // A full Security, Theft, Vehicle path is picked and then replaced by Maintenance and
        // Lighting; the saved row's null type shows the earlier type did not survive.
        pick(cat, R.id.tv_ind_category, "Security");
        pick(cat, R.id.tv_ind_subcategory, "Theft");
        pick(cat, R.id.tv_ind_type, "Vehicle");
        pick(cat, R.id.tv_ind_category, "Maintenance");
        pick(cat, R.id.tv_ind_subcategory, "Lighting");
        click(cat, R.id.ind_done_btn);
        View form = current(activity).requireView();
        settle();

        // The form's checks run in this order: client, site, notified time, end time, start time,
        // details, so the end time is demanded before the start time.
        expect(form, R.id.tv_done_btn, "Please select a client");
        expect(form, R.id.tv_site_name, "Please first select client");
        pick(form, R.id.tv_client_name, "Harbourview Properties Ltd.");
        settle();
        expect(form, R.id.tv_done_btn, "Please select a site");
        pick(form, R.id.tv_site_name, "Harbourview Tower");
        expect(form, R.id.tv_done_btn, "Please select the date and time");
        setText(form, R.id.tv_inc_date_time, "12 Mar, 2025 22:00");
        expect(form, R.id.tv_done_btn, "Please select the end time");
        expect(form, R.id.tv_inc_end_time, "First select start time");
        setText(form, R.id.tv_inc_end_time, "12 Mar, 2025 21:30");
        expect(form, R.id.tv_done_btn, "Please select the start time");
        setText(form, R.id.tv_inc_start_time, "12 Mar, 2025 21:00");
        expect(form, R.id.tv_done_btn, "Please enter details");
        setText(form, R.id.et_ind_detail, "Light out over the east gate");

        // Switching client after every field is filled clears the site again, so saving asks for a
        // site once more.
        pick(form, R.id.tv_client_name, "Northgate Logistics Inc.");
        settle();
        assertEquals(2, dropCount(form, R.id.tv_site_name));
        expect(form, R.id.tv_done_btn, "Please select a site");
        pick(form, R.id.tv_client_name, "Harbourview Properties Ltd.");
        settle();
        pick(form, R.id.tv_site_name, "Harbourview Annex");
        click(form, R.id.tv_done_btn);
        waitForToast("Incident report saved.");
        JsonObject row = stored("inc_details", "Light out over the east gate");
        assertEquals(14, row.get("inc_sub_category").getAsInt());
        // Harbourview Annex is saved as site 2 and Lighting as subcategory 14.
        assertEquals(2, row.get("site_id").getAsInt());
        assertTrue(row.get("inc_category_type").isJsonNull());
    }

    /**
     * Opens the list from tile 7, taps its add button and returns the category screen that it
     * opens.
     */
    private View categories(HomeActivity activity) {
        Fragment list = openTile(activity, 7);
        settle();
        click(list.requireView(), R.id.add_inc_report_btn);
        settle();
        return current(activity).requireView();
    }

    /**
     * Picks the three levels in order, since each list depends on the level above, then confirms
     * and returns the report form's view.
     */
    private View form(HomeActivity activity, String category, String subcategory, String type) {
        View cat = categories(activity);
        pick(cat, R.id.tv_ind_category, category);
        pick(cat, R.id.tv_ind_subcategory, subcategory);
        pick(cat, R.id.tv_ind_type, type);
        click(cat, R.id.ind_done_btn);
        settle();
        return current(activity).requireView();
    }

    /** Picks a photo whose file Uri has no known media type. */
    private void photo(HomeActivity activity, View form) throws Exception {
        // Writes an 8x8 PNG into the app's cache directory using the JDK's ImageIO, not Android's
        // image classes.
        File photo = new File(app.getCacheDir(), "incident.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        click(form, R.id.ll_upload_img_btn);
        // The upload button started an activity for a result; the test answers that request with
        // RESULT_OK and the file's Uri.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private static void times(View form, String notified, String start, String end) {
        setText(form, R.id.tv_inc_date_time, notified);
        setText(form, R.id.tv_inc_start_time, start);
        setText(form, R.id.tv_inc_end_time, end);
    }

    private static void expect(View root, int id, String toast) {
        click(root, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Scans every row and keeps the last one whose field is present, not JSON null, and equal as
     * text to value, so the newest match wins and numbers compare as their digits. The assertion
     * fails when nothing matches.
     */
    private static JsonObject stored(String field, String value) {
        JsonObject found = null;
        for (JsonElement e : server.table("incidentReports")) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                found = e.getAsJsonObject();
            }
        }
        assertNotNull("no report with " + field + " " + value, found);
        return found;
    }
}
