/*
 * Drives shift reports from the list, through the first step form and the incident step, to
 * sending, against the server's shiftReports, shiftReportMeta, clients and sentReports tables.
 * Picker times are local text in the SHOWN pattern but stored as UTC in the DB pattern. utc() and
 * local() convert between the two for assertions and for finding rows. pickImage serves a
 * generated PNG through the Pics provider as the picker's result. New rows are expected to get
 * maxId plus one.
 */
package com.renrelor.shiftreport;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrelor.AppTest;
import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.home.HomeActivity;
import com.renrelor.home.HomeFragment;
import com.renrelor.shiftreport.secondstep.AddShiftIncidentReport;
import com.renrelor.utilities.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShiftReportTest extends AppTest {

    /**
     * Uses the same pattern as the text set into the shift and incident time fields.
     * Locale.getDefault() keeps month names in the default locale's language.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM, yyyy HH:mm", Locale.getDefault());
    /**
     * The server's stored form; the helpers below read and write it as UTC.
     */
    private static final DateTimeFormatter DB = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A local picker time as the server stores it (UTC). */
    private static String utc(String shown) {
        // Reads the text as wall time in the JVM's default zone and expresses the same instant in
        // UTC. In a zone at UTC-5, 08:00 local becomes 13:00 stored.
        return LocalDateTime.parse(shown, SHOWN).atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).format(DB);
    }

    private static String local(String db) {
        // The inverse of utc(): turns a stored UTC string into local display text, which is used
        // to find list rows by their shown date.
        return LocalDateTime.parse(db, DB).atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.systemDefault()).format(SHOWN);
    }

    /** Answers the screen's image picker with a small square PNG of the size behind a content uri. */
    private void pickImage(Activity activity, View root, int button, int size) throws Exception {
        // The size is part of the file name, so pictures of different sizes get different files
        // and uris, and Pics can tell them apart.
        File f = new File(app.getCacheDir(), "pic" + size + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://com.renrelor.test.pics/pic" + size + ".png");
        // Registering Pics under the uri's authority lets the resolver answer getType. The
        // supplier serves the file's bytes whenever the uri is opened.
        Robolectric.setupContentProvider(Pics.class, uri.getAuthority());
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(f);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        });
        click(root, button);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The button must start an ACTION_PICK activity for result; the uri is returned as that
        // result's data.
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    private static JsonObject byId(String table, int id) {
        // A linear search by numeric id; returns null when no row has the id.
        for (int k = 0; k < server.table(table).size(); k++) {
            JsonObject o = server.table(table).get(k).getAsJsonObject();
            if (o.get("id").getAsInt() == id) return o;
        }
        return null;
    }

    private static int maxId(String table) {
        // Starts at 0, so an empty table gives 0 and the next expected id is 1.
        int max = 0;
        for (int k = 0; k < server.table(table).size(); k++) {
            max = Math.max(max, server.table(table).get(k).getAsJsonObject().get("id").getAsInt());
        }
        return max;
    }

    /** A client that has no site yet, so picking it must leave the site picker empty. */
    private static void addSitelessClient() {
        // Returns early when id 90 exists, so several tests can call it without adding a duplicate
        // row.
        if (byId("clients", 90) != null) return;
        JsonObject client = new JsonObject();
        client.addProperty("id", 90);
        client.addProperty("company_legal_name", "Quayside Storage");
        server.table("clients").add(client);
    }

    private ShiftReportFrag openNewReport(HomeActivity activity) {
        ShiftReportListFra list = (ShiftReportListFra) openTile(activity, 4);
        settle();
        click(list.getView(), R.id.add_shift_report_btn);
        ShiftReportFrag form = (ShiftReportFrag) current(activity);
        settle();
        return form;
    }

    @Test
    public void listAndNewReportOpensSecondStep() throws Exception {
        HomeActivity activity = home(GUARD);
        ShiftReportListFra list = (ShiftReportListFra) openTile(activity, 4);
        settle();
        RecyclerView rv = list.getView().findViewById(R.id.recycler_view);
        int mine = 0;
        for (int k = 0; k < server.table("shiftReports").size(); k++) {
            JsonObject o = server.table("shiftReports").get(k).getAsJsonObject();
            // A report counts as the guard's when either user_id or created_by is 1. The list must
            // show exactly those reports.
            if (o.get("user_id").getAsInt() == 1 || o.get("created_by").getAsInt() == 1) mine++;
        }
        assertEquals(mine, rv.getAdapter().getItemCount());
        // The row is found by its locally shown start time, because the stored value is UTC.
        View sent = row(rv, R.id.tv_rpt_date, local("2025-01-09 22:00:00"));
        assertEquals("Northgate Logistics Inc.", text(sent, R.id.tv_rpt_client));
        // This row is expected to hide its edit button.
        assertEquals(View.GONE, sent.findViewById(R.id.iv_edit_btn).getVisibility());

        click(list.getView(), R.id.add_shift_report_btn);
        ShiftReportFrag form = (ShiftReportFrag) current(activity);
        settle();
        View root = form.getView();
        pick(root, R.id.et_report_person, "Priya Nair");
        pick(root, R.id.tv_client_name, "Northgate Logistics Inc.");
        pick(root, R.id.tv_site_name, "Northgate Office");
        setText(root, R.id.tv_shift_start, "03 Mar, 2025 08:00");
        setText(root, R.id.tv_shift_end, "03 Mar, 2025 16:30");
        // Attaches the 4 pixel picture, whose provider type is null.
        pickImage(activity, root, R.id.add_file, 4);
        // The new report's id is expected to be the current maximum plus one.
        int before = maxId("shiftReports");
        click(root, R.id.next_btn);
        waitFor(() -> current(activity) instanceof ShiftReportFraEdit2);

        JsonObject saved = byId("shiftReports", before + 1);
        assertNotNull(saved);
        assertEquals(4, saved.get("user_id").getAsInt());
        assertEquals(2, saved.get("client_id").getAsInt());
        assertEquals(4, saved.get("site_id").getAsInt());
        assertEquals(utc("03 Mar, 2025 08:00"), saved.get("shift_start_date_time").getAsString());
        assertEquals(utc("03 Mar, 2025 16:30"), saved.get("shift_end_date_time").getAsString());
        // An upload key under the new report's attachment path shows the picture was sent.
        assertTrue(server.uploads().keySet().stream().anyMatch(k -> k.startsWith("shiftReports/" + (before + 1) + "/attachment/")));
        // The second step is expected to receive the new id as the report_id string argument.
        assertEquals(String.valueOf(before + 1), current(activity).getArguments().getString("report_id"));

        // the overload whose attachment is a plain part saves a report too
        RequestBody[] parts = new RequestBody[6];
        String[] values = {"4", "2", "4", "2025-03-04T08:00:00Z", "2025-03-04T16:00:00Z", ""};
        for (int k = 0; k < 6; k++) parts[k] = RequestBody.create(MediaType.parse("text/plain"), values[k]);
        assertEquals("Success", RetrofitClient.getRetrofitInstance(app).shiftReportSave(Utilities.getHeader(app),
                parts[0], parts[1], parts[2], parts[3], parts[4], parts[5]).execute().body().getMessage());
    }

    @Test
    public void editIncidentsAndSend() throws Exception {
        // Adding 100 to the largest id keeps this row's id clear of existing rows. The meta row
        // links back to it through report_id.
        int id = maxId("shiftReports") + 100;
        JsonObject rep = new JsonObject();
        rep.addProperty("id", id);
        rep.addProperty("user_id", 1);
        rep.addProperty("client_id", 1);
        rep.addProperty("site_id", 1);
        rep.addProperty("shift_start_date_time", "2031-07-14 08:00:00");
        rep.addProperty("shift_end_date_time", "2031-07-14 16:00:00");
        rep.addProperty("created_by", 1);
        // email_to_client starts at 0 and must read 1 after sending.
        rep.addProperty("email_to_client", "0");
        server.table("shiftReports").add(rep);
        JsonObject meta = new JsonObject();
        int metaId = maxId("shiftReportMeta") + 100;
        meta.addProperty("id", metaId);
        meta.addProperty("report_id", id);
        meta.addProperty("incident_date", "2031-07-14 11:20:00");
        meta.addProperty("incident_type_id", 5);
        meta.addProperty("incident_details", "Lobby light out.");
        // An empty files array lets the later check count exactly the one picture the edit adds.
        meta.add("files", new JsonArray());
        server.table("shiftReportMeta").add(meta);

        addSitelessClient();
        HomeActivity activity = home(GUARD);
        ShiftReportListFra list = (ShiftReportListFra) openTile(activity, 4);
        settle();
        // The row is found by its shown start time; its edit button opens the first edit step.
        row(list.getView().findViewById(R.id.recycler_view), R.id.tv_rpt_date, local("2031-07-14 08:00:00"))
                .findViewById(R.id.iv_edit_btn).performClick();
        idle();
        View edit1 = ((ShiftReportFraEdit1) current(activity)).getView();
        settle();
        assertEquals("Alex Morgan", text(edit1, R.id.et_report_person));
        assertEquals("Harbourview Properties Ltd.", text(edit1, R.id.tv_client_name));
        assertEquals("Harbourview Tower", text(edit1, R.id.tv_site_name));
        assertEquals(local("2031-07-14 16:00:00"), text(edit1, R.id.tv_shift_end));
        // Delivers a result for request code 102, with empty permission and grant arrays, to the
        // current fragment before the client picks.
        current(activity).onRequestPermissionsResult(102, new String[0], new int[0]);
        pick(edit1, R.id.tv_client_name, "Northgate Logistics Inc.");
        // Changing the client clears the site, and the client drop-down lists one entry per client
        // row.
        assertEquals("", text(edit1, R.id.tv_site_name));
        assertEquals(server.table("clients").size(), dropCount(edit1, R.id.tv_client_name));
        pick(edit1, R.id.tv_client_name, "Quayside Storage");
        // Picking the client that has no site leaves the site drop-down with zero entries.
        assertEquals(0, dropCount(edit1, R.id.tv_site_name));
        pick(edit1, R.id.tv_client_name, "Harbourview Properties Ltd.");
        pick(edit1, R.id.et_report_person, "Priya Nair");
        pick(edit1, R.id.tv_site_name, "Harbourview Annex");
        String start = local("2031-07-14 08:00:00");
        // The end is the start plus nine hours, so total_hours is expected to be stored as 9.
        String end = LocalDateTime.parse(start, SHOWN).plusHours(9).format(SHOWN);
        setText(edit1, R.id.tv_shift_end, end);
        click(edit1, R.id.next_btn);
        waitFor(() -> current(activity) instanceof ShiftReportFraEdit2);
        // The assertions read rep itself, expecting the server to have updated that same object.
        assertEquals(2, rep.get("site_id").getAsInt());
        assertEquals(4, rep.get("user_id").getAsInt());
        assertEquals(utc(end), rep.get("shift_end_date_time").getAsString());
        assertEquals("9", rep.get("total_hours").getAsString());

        // the incidents list; edit one
        View edit2 = current(activity).getView();
        settle();
        RecyclerView metas = edit2.findViewById(R.id.recycler_view);
        // The incident is found by its details text, and its title must show the type name.
        View lights = row(metas, R.id.tv_rpt_detail, "Lobby light out.");
        assertEquals("Lights", text(lights, R.id.tv_rpt_title));
        lights.findViewById(R.id.iv_edit_btn).performClick();
        settle();
        assertEquals(View.VISIBLE, edit2.findViewById(R.id.shiftReportLaPart3).getVisibility());
        assertEquals(local("2031-07-14 11:20:00"), text(edit2, R.id.tv_shift_inc_date_time));
        ViewGroup editor = edit2.findViewById(R.id.insert_parent_lay);
        assertEquals("Lobby light out.", text(editor, R.id.et_item_cat_desc));
        setText(editor, R.id.et_item_cat_desc, "Lobby light replaced.");
        // Clearing the date makes Done refuse with the please_select_date_time message before
        // anything is saved.
        setText(edit2, R.id.tv_shift_inc_date_time, "");
        click(edit2, R.id.done_btn);
        assertEquals(activity.getString(R.string.please_select_date_time), ShadowToast.getTextOfLatestToast());
        setText(edit2, R.id.tv_shift_inc_date_time, local("2031-07-14 11:20:00"));
        current(activity).onRequestPermissionsResult(102, new String[0], new int[0]);
        pickImage(activity, edit2, R.id.add_file_meta, 4);
        click(edit2, R.id.done_btn);
        // The save is asynchronous; the wait ends when the meta row's details text changes.
        waitFor(() -> "Lobby light replaced.".equals(meta.get("incident_details").getAsString()));
        settle();
        assertEquals(1, meta.getAsJsonArray("files").size());
        // After saving, the meta row holds one file and the editor's images list is empty again.
        assertEquals(0, ((RecyclerView) edit2.findViewById(R.id.images)).getAdapter().getItemCount());
        assertEquals(5, meta.get("incident_type_id").getAsInt());
        // The date went back in as the same local text, so the stored UTC value is unchanged.
        assertEquals("2031-07-14 11:20:00", meta.get("incident_date").getAsString());
        assertEquals(View.VISIBLE, edit2.findViewById(R.id.shiftReportLaPart2).getVisibility());
        row(metas, R.id.tv_rpt_detail, "Lobby light replaced.");

        // add one
        click(edit2, R.id.tv_add_new_imc_btn);
        View add = ((AddShiftIncidentReport) current(activity)).getView();
        settle();
        // The incident type is chosen by its checkbox text in the type list.
        row(add.findViewById(R.id.rv_inc_typ_list), R.id.item_cb_inc_typ, "Fire extinguisher").performClick();
        idle();
        setText(add.findViewById(R.id.insert_parent_lay), R.id.et_item_cat_desc, "Extinguisher seal broken.");
        click(add, R.id.done_btn);
        assertEquals(activity.getString(R.string.please_select_date_time), ShadowToast.getTextOfLatestToast());
        setText(add, R.id.tv_shift_inc_date_time, "14 Jul, 2031 13:45");
        pickImage(activity, add, R.id.add_file, 4);
        // Two pictures of different sizes give two uploads with different bytes. The 6 pixel
        // picture is reported as image/png.
        pickImage(activity, add, R.id.add_file, 6);
        int lastMeta = maxId("shiftReportMeta");
        click(add, R.id.done_btn);
        waitFor(() -> current(activity) instanceof ShiftReportFraEdit2);
        // The added incident is expected to take the next meta id and link to this report.
        JsonObject added = byId("shiftReportMeta", lastMeta + 1);
        assertEquals(id, added.get("report_id").getAsInt());
        assertEquals(3, added.get("incident_type_id").getAsInt());
        assertEquals(utc("14 Jul, 2031 13:45"), added.get("incident_date").getAsString());
        assertEquals("Extinguisher seal broken.", added.get("incident_details").getAsString());
        assertEquals(2, added.getAsJsonArray("files").size());
        // Collects the uploads stored under this incident's path. Two unequal byte arrays show
        // that both pictures went up, not one picture twice.
        byte[][] pics = server.uploads().entrySet().stream().filter(e -> e.getKey().startsWith("shiftReportMeta/" + (lastMeta + 1) + "/"))
                .map(Map.Entry::getValue).toArray(byte[][]::new);
        assertEquals(2, pics.length);
        assertFalse(Arrays.equals(pics[0], pics[1]));
        edit2 = current(activity).getView();
        settle();
        assertEquals(2, ((RecyclerView) edit2.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // send to the client
        int sentBefore = server.table("sentReports").size();
        click(edit2, R.id.sent_report_client);
        waitForToast("Shift report sent to ops@harbourview.example");
        idle();
        // After sending, the app is expected to return to the home fragment.
        assertTrue(current(activity) instanceof HomeFragment);
        assertEquals("1", rep.get("email_to_client").getAsString());
        JsonObject sent = server.table("sentReports").get(sentBefore).getAsJsonObject();
        assertEquals("shift_report", sent.get("kind").getAsString());
        assertEquals(id, sent.get("report_id").getAsInt());
    }

    @Test
    public void newReportIsValidatedBeforeSaving() throws Exception {
        addSitelessClient();
        HomeActivity activity = home(GUARD);
        View root = openNewReport(activity).getView();
        // Each Next click must stop at the first missing field, in this order: name, client, site,
        // start, end. Opening the site picker before a client, or the end picker before a start,
        // gives the matching "first select" message.
        click(root, R.id.next_btn);
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        pick(root, R.id.et_report_person, "Tomas Berg");
        click(root, R.id.next_btn);
        assertEquals("Please select client", ShadowToast.getTextOfLatestToast());
        click(root, R.id.tv_site_name);
        assertEquals("Please first select client", ShadowToast.getTextOfLatestToast());
        pick(root, R.id.tv_client_name, "Harbourview Properties Ltd.");
        click(root, R.id.next_btn);
        assertEquals("Please select site", ShadowToast.getTextOfLatestToast());
        pick(root, R.id.tv_site_name, "Harbourview Tower");
        click(root, R.id.next_btn);
        assertEquals("Please select start date time", ShadowToast.getTextOfLatestToast());
        click(root, R.id.tv_shift_end);
        assertEquals("Please first select start date time", ShadowToast.getTextOfLatestToast());
        setText(root, R.id.tv_shift_start, "04 Mar, 2025 08:00");
        click(root, R.id.next_btn);
        assertEquals("Please select end date time", ShadowToast.getTextOfLatestToast());
        setText(root, R.id.tv_shift_end, "04 Mar, 2025 16:00");

        // the client changed after the site was picked: the site of the other client is dropped
        current(activity).onRequestPermissionsResult(102, new String[0], new int[0]);
        // Switching to another client must empty the site field, while that client's single site
        // fills the drop-down.
        pick(root, R.id.tv_client_name, "Maple Court Residences");
        assertEquals(server.table("clients").size(), dropCount(root, R.id.tv_client_name));
        assertEquals(1, dropCount(root, R.id.tv_site_name));
        assertEquals("", text(root, R.id.tv_site_name));
        pick(root, R.id.tv_client_name, "Quayside Storage");
        assertEquals(0, dropCount(root, R.id.tv_site_name));
        // With the siteless client picked, Next is refused, the form stays open, and no
        // shiftReports row is added.
        int rows = server.table("shiftReports").size();
        click(root, R.id.next_btn);
        assertEquals("Please select site", ShadowToast.getTextOfLatestToast());
        assertTrue(current(activity) instanceof ShiftReportFrag);
        assertEquals(rows, server.table("shiftReports").size());
    }

    /**
     * A minimal provider registered by pickImage. Only getType gives answers: null for the 4 pixel
     * picture and image/png otherwise. The other methods return null or 0.
     */
    public static class Pics extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        // the 4-pixel picture's media type is unknown, as a file picker's may be
        @Override public String getType(Uri uri) { return uri.getPath().endsWith("pic4.png") ? null : "image/png"; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
