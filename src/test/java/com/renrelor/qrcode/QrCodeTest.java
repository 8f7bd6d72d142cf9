/*
 * Exercises QR scanning in HomeActivity. scan() answers the scanner's started-for-result intent
 * with a SCAN_RESULT extra, and simulateFix sets the position saved with the scan. Saved rows are
 * found in the server's scans table by latitude, which each test keeps unique. report() works
 * through the report screen's client drop-down and today's date to load that day's rows. The tests
 * cover a guard saving a scan with a photo, a supervisor deleting one scan and sending the rest to
 * a client, and refusals for an unknown code and an empty report.
 */
package com.renrelor.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrelor.AppTest;
import com.renrelor.R;
import com.renrelor.home.HomeActivity;
import com.renrelor.home.HomeFragment;
import com.renrelor.utilities.Utilities;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QrCodeTest extends AppTest {

    private ScanCodeFrag scanScreen(HomeActivity activity) {
        // Tile 1 is expected to hold the scan screen; the cast fails the test if it does not.
        return (ScanCodeFrag) openTile(activity, 1);
    }

    private void scan(HomeActivity activity, View root, String code) {
        click(root, R.id.scan_btn);
        // The scan button starts an activity for result. The test takes that intent and feeds back
        // RESULT_OK with the code under the SCAN_RESULT key, then idles so the screen can handle
        // it.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        idle();
    }

    private JsonObject scanRow(String lat) {
        // Latitude is matched as a string, so callers must pass the same text the server stored,
        // for example 43.6512. The method returns null when no row matches, which the delete test
        // relies on.
        for (JsonElement e : server.table("scans")) {
            if (lat.equals(e.getAsJsonObject().get("latitude").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Opens the report from the scan screen, picks the client row and today, and gets the list. */
    private RecyclerView report(HomeActivity activity, View scanRoot, int client) {
        click(scanRoot, R.id.scan_report_btn);
        View root = current(activity).getView();
        assertTrue(current(activity) instanceof ScanCodeReportFrag);
        // The client list loads asynchronously. Each attempt opens the drop-down, lays out its
        // RecyclerView and accepts only when it holds more than client entries. Otherwise it
        // dismisses the dialog so the next attempt opens a fresh one. With client 2, at least
        // three entries are needed.
        waitFor(() -> {
            click(root, R.id.tv_client_name);
            RecyclerView rv = latestDialog().findViewById(R.id.rv_drop_list);
            rv.measure(0, 0);
            rv.layout(0, 0, 1000, 2000);
            if (rv.getAdapter().getItemCount() > client) return true;
            latestDialog().dismiss();
            return false;
        });
        RecyclerView drop = latestDialog().findViewById(R.id.rv_drop_list);
        drop.findViewHolderForAdapterPosition(client).itemView.performClick();
        // The from date is set to today in the screen's display pattern, so rows from any other
        // day stay out of the result.
        setText(root, R.id.tv_report_from, Utilities.dateFormat(new Date(), "dd MMM, yyyy"));
        click(root, R.id.get_scan_report);
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // Either outcome ends the wait: some rows, or the empty label for a day with no scans.
        waitFor(() -> list.getAdapter().getItemCount() > 0 || root.findViewById(R.id.tv_list_empty).getVisibility() == View.VISIBLE);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private int rowWithLat(RecyclerView list, String lat) {
        // Returns the adapter position whose latitude text equals lat, or -1 when none does. It
        // needs every position bound, which the tall layout in report() provides.
        for (int k = 0; k < list.getAdapter().getItemCount(); k++) {
            if (lat.equals(text(list.findViewHolderForAdapterPosition(k).itemView, R.id.tv_lat))) return k;
        }
        return -1;
    }

    @Test
    public void scanIsSavedWithPhotoAndListedInReport() throws Exception {
        HomeActivity activity = home(GUARD);
        View root = scanScreen(activity).getView();
        click(root, R.id.save_btn);
        // Saving before any scan must be refused with the scan_code_first message.
        assertEquals(activity.getString(R.string.scan_code_first), ShadowToast.getTextOfLatestToast());

        simulateFix(43.6512, -79.3801);
        scan(activity, root, "HVT-ROOF-03");
        assertEquals("Scanned code: HVT-ROOF-03", text(root, R.id.tv_scan_code));
        File photo = new File(app.getCacheDir(), "roof.png");
        // An 8 by 8 RGB PNG in the cache directory is the picked photo. Its file uri comes back as
        // the add_file result.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        click(root, R.id.add_file);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        click(root, R.id.save_btn);
        waitForToast("QR code scanned at Roof Access.");
        JsonObject saved = scanRow("43.6512");
        assertEquals(3, saved.get("site_location_id").getAsInt());
        assertEquals("-79.3801", saved.get("longitude").getAsString());
        // The picked PNG is expected to be stored under an attachment name ending in .jpg.
        assertTrue(saved.get("attachment").getAsString().endsWith(".jpg"));

        // The copy gets a new id (saved id plus 1000) and a new latitude. Its created_at is noon
        // on the day 86,400,000 ms (one day) back. It must not appear in today's report.
        JsonObject yesterday = saved.deepCopy();
        yesterday.addProperty("id", saved.get("id").getAsInt() + 1000);
        yesterday.addProperty("latitude", "43.0999");
        yesterday.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd 12:00:00", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L)));
        server.table("scans").add(yesterday);

        // rowWithLat returning -1 for the copied row shows that the date filter kept it out.
        RecyclerView list = report(activity, root, 0);
        assertEquals(-1, rowWithLat(list, "43.0999"));
        View row = list.findViewHolderForAdapterPosition(rowWithLat(list, "43.6512")).itemView;
        assertEquals("Harbourview Tower", text(row, R.id.tv_sdl_site_name));
        assertEquals("Roof Access", text(row, R.id.tv_sdl_qr_location));
        assertEquals("-79.3801", text(row, R.id.tv_long));
        assertTrue(text(row, R.id.tv_sdl_date).startsWith(Utilities.dateFormat(new Date(), "dd MMM, yyyy")));
    }

    @Test
    public void reportDeletesAScanAndSendsToClient() throws Exception {
        HomeActivity activity = home(SUPERVISOR);
        View root = scanScreen(activity).getView();
        simulateFix(43.7001, -79.4001);
        scan(activity, root, "NGW-GATE-01");
        click(root, R.id.save_btn);
        waitForToast("QR code scanned at Gate 1.");
        simulateFix(43.7002, -79.4002);
        scan(activity, root, "NGO-RCP-01");
        click(root, R.id.save_btn);
        waitForToast("QR code scanned at Reception.");

        // Client position 1 is expected to hold both scans. The deleted scan's latitude must then
        // be gone both from the server and from a freshly loaded report.
        RecyclerView list = report(activity, root, 1);
        click(list.findViewHolderForAdapterPosition(rowWithLat(list, "43.7001")).itemView, R.id.action_delete);
        click(latestDialog().getWindow().getDecorView(), R.id.dialog_positive_btn);
        waitForToast("QR code scan deleted.");
        assertNull(scanRow("43.7001"));
        // After a deletion the app is expected to be back on the home fragment, which is why the
        // scan screen is opened again.
        assertTrue(current(activity) instanceof HomeFragment);

        root = scanScreen(activity).getView();
        list = report(activity, root, 1);
        assertEquals(-1, rowWithLat(list, "43.7001"));
        int kept = scanRow("43.7002").get("id").getAsInt();
        // The table size before sending is the index of the entry this click adds, so the check
        // reads exactly that report.
        int sent = server.table("sentReports").size();
        click(current(activity).getView(), R.id.send_qr_report);
        waitForToast("QR code scan report sent to security@northgate.example");
        JsonObject report = server.table("sentReports").get(sent).getAsJsonObject();
        assertEquals(2, report.get("client_id").getAsInt());
        // The kept scan's id must appear in the JSON text of the sent report's scan_ids.
        assertTrue(report.get("scan_ids").toString().contains(String.valueOf(kept)));
        assertTrue(current(activity) instanceof HomeFragment);
    }

    @Test
    public void serverRefusalsAreShown() throws Exception {
        HomeActivity activity = home(GUARD);
        View root = scanScreen(activity).getView();
        simulateFix(43.6, -79.3);
        int before = server.table("scans").size();
        scan(activity, root, "NO-SUCH-CODE");
        click(root, R.id.save_btn);
        waitForToast("Unknown QR code: no site location has the code NO-SUCH-CODE.");
        // A refused code adds no row: the scans table size is unchanged.
        assertEquals(before, server.table("scans").size());

        // Client position 2 is expected to have no scans today, so the list is empty and the send
        // button is GONE.
        report(activity, root, 2);
        View reportRoot = current(activity).getView();
        assertEquals(View.VISIBLE, reportRoot.findViewById(R.id.tv_list_empty).getVisibility());
        assertEquals(View.GONE, reportRoot.findViewById(R.id.send_qr_report).getVisibility());
    }
}
