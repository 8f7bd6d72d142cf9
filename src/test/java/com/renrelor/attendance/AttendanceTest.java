/*
 * Tests the attendance tile of the home screen against the stub server. The tests cover which
 * punch button shows for the server's punch status, punching in with a simulated location fix, and
 * punching out with the worked time kept across recreation. They also cover the background
 * location service uploading geocoded fixes every ten minutes, and the message for a rejected
 * token. Punch state is set on the server through the app's own API client before the screen is
 * opened, and outcomes are read back from the server's tables. Both network and GPS providers are
 * enabled before each test so the app's fix requests reach the shadow location manager.
 */
package com.renrelor.attendance;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrelor.AppTest;
import com.renrelor.R;
import com.renrelor.api.ApiMethods;
import com.renrelor.api.RetrofitClient;
import com.renrelor.backloc.LocationUpdateService;
import com.renrelor.home.HomeActivity;
import com.renrelor.home.HomeFragment;
import com.renrelor.utilities.SharedPreference;
import com.renrelor.utilities.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttendanceTest extends AppTest {
    /**
     * The location line the punch-in screen is expected to show once the fix 43.6415, -79.377 used
     * by the punch-in tests has been looked up.
     */
    private static final String ANNEX = "0 m from Harbourview Annex, 5 Quay Street, Port Elden";

    /**
     * Kept so tests can check, after a screen is left or a fix arrives, that no location listener
     * remains registered.
     */
    private LocationManager manager;

    @Before
    public void enableProviders() {
        manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Puts the logged-in user's punch state on the server as another device would. */
    private void punched(boolean in) throws Exception {
        // Uses the app's client and the header it builds from stored preferences, so the call acts
        // as the user that home() logged in.
        ApiMethods api = RetrofitClient.getRetrofitInstance(app);
        Map<String, String> header = Utilities.getHeader(app);
        if (in) {
            api.punchIn(header, "43.6405", "-79.38").execute();
        } else {
            api.punchOut(header).execute();
        }
    }

    /**
     * Scans the whole punches table and keeps the last row of user_id 1 whose punch_out_time
     * JSON-null state equals open. With open true it yields the latest unclosed punch, with false
     * the latest closed one, and null when no row matches.
     */
    private static JsonObject lastPunch(boolean open) {
        JsonObject last = null;
        for (JsonElement e : server.table("punches")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("user_id").getAsInt() == 1 && p.get("punch_out_time").isJsonNull() == open) {
                last = p;
            }
        }
        return last;
    }

    /**
     * Tile 0 is the attendance tile. The two buttons having different visibilities is taken as the
     * sign that the punch status has been applied to the screen.
     */
    private View attendance(HomeActivity activity) {
        View view = openTile(activity, 0).getView();
        waitFor(() -> view.findViewById(R.id.punch_in_btn).getVisibility()
                != view.findViewById(R.id.punch_out_btn).getVisibility());
        return view;
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void statusShowsOnlyMatchingButton() throws Exception {
        HomeActivity activity = home(GUARD);
        // Sets the server state before the tile opens, so the status call the screen makes sees
        // the user as punched out.
        punched(false);
        View view = attendance(activity);
        assertTrue(shown(view, R.id.punch_in_btn));
        // the punch-in screen, left before a fix, asks for no more fixes
        click(view, R.id.punch_in_btn);
        // The first back leaves the punch-in screen and the idle lets that run; the second back,
        // after the check, returns home so the tile can be reopened.
        activity.onBackPressed();
        idle();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        activity.onBackPressed();
        // The state is changed only after leaving the tile, so reopening it must fetch the status
        // again to show the punch-out button.
        punched(true);
        view = attendance(activity);
        assertTrue(shown(view, R.id.punch_out_btn));
    }

    @Test
    public void punchInSendsFixAndStartsService() throws Exception {
        HomeActivity activity = home(GUARD);
        punched(false);
        click(attendance(activity), R.id.punch_in_btn);
        // The screen opened by the button is captured before the fix, because the fix fills in its
        // location fields.
        View view = current(activity).getView();
        simulateFix(43.6415, -79.377);
        waitFor(() -> text(view, R.id.tv_location).equals(ANNEX));
        assertEquals("43.6415", text(view, R.id.tv_latitude));
        assertEquals("-79.377", text(view, R.id.tv_longitude));
        // After one fix no listener is left, so the screen asks for a single fix, not a stream.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());

        click(view, R.id.confirm_btn);
        waitFor(() -> current(activity) instanceof HomeFragment);
        // The open row must hold the fix's coordinates as sent by the app, compared as text.
        JsonObject punch = lastPunch(true);
        assertEquals("43.6415", punch.get("punch_in_latitude").getAsString());
        assertEquals("-79.377", punch.get("punch_in_longitude").getAsString());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationUpdateService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void punchInWhenAlreadyInShowsServerMessage() throws Exception {
        HomeActivity activity = home(GUARD);
        punched(false);
        click(attendance(activity), R.id.punch_in_btn);
        View view = current(activity).getView();
        simulateFix(43.6415, -79.377);
        waitFor(() -> text(view, R.id.tv_location).equals(ANNEX));
        // The server is moved to punched in between the fix and the confirm, so the app's punch-in
        // request is refused.
        punched(true);
        click(view, R.id.confirm_btn);
        waitForToast("You have already punched in.");
        // After the refusal the app stays on the punch-in screen and starts no service.
        assertTrue(current(activity) instanceof PunchInFrag);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void punchOutShowsWorkedTimeAndStopsService() throws Exception {
        // Called only to log in and store the session; the activity it returns is not used.
        home(GUARD);
        punched(true);
        // A separate HomeActivity is built through a controller so that the test can recreate it
        // later.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        click(attendance(activity), R.id.punch_out_btn);
        View view = current(activity).getView();
        // total_hours formatted with an empty argument is the text before the punch-out answer
        // arrives; the wait ends once the line changes.
        String blank = activity.getString(R.string.total_hours, "");
        waitFor(() -> !text(view, R.id.tv_total_hour).equals(blank));
        assertNull(lastPunch(true));
        JsonObject punch = lastPunch(false);
        // The shown line must be total_hours filled with the server's time_duration of the closed
        // punch.
        assertEquals(activity.getString(R.string.total_hours, punch.get("time_duration").getAsString()),
                text(view, R.id.tv_total_hour));
        assertEquals(LocationUpdateService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // turning the phone keeps the worked time and punches out no second time
        String worked = text(view, R.id.tv_total_hour);
        // Recreation destroys and rebuilds the activity and its fragments; settle waits for any
        // loader the rebuilt screen shows.
        controller.recreate();
        settle();
        // No toast at all has been shown in this test, so the rebuilt screen raised no error
        // message.
        assertNull(ShadowToast.getTextOfLatestToast());
        View turned = current(controller.get()).getView();
        assertEquals(worked, text(turned, R.id.tv_total_hour));

        click(turned, R.id.out_confirm_btn);
        // Checked without waiting, so the confirm button returns home at once without any server
        // call.
        assertTrue(current(controller.get()) instanceof HomeFragment);
    }

    /** Moves the clock on, then gives any upload that it starts a second of real time to land. */
    private static void passMinutes(int minutes) {
        // Advances the paused main-looper clock by the given minutes and runs every task that
        // comes due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        long at = System.currentTimeMillis();
        // Uploads go over real sockets, so real time has to pass; waitFor keeps idling the main
        // looper meanwhile so their callbacks run.
        waitFor(() -> System.currentTimeMillis() - at > 1000);
    }

    @Test
    public void serviceSavesGeocodedFixEveryTenMinutes() throws Exception {
        home(GUARD);
        // Starts the service directly with flags 0 and start id 1, without going through a
        // punch-in.
        ServiceController<LocationUpdateService> service = Robolectric.buildService(LocationUpdateService.class).create().startCommand(0, 1);
        simulateFix(43.6452, -79.3806);
        // The server outlives single tests and its tables may hold earlier rows, so the row count
        // here is the baseline.
        int before = server.table("locationHistory").size();
        passMinutes(9);
        assertEquals(before, server.table("locationHistory").size());
        // The tenth minute is reached only now, which must cause exactly the first upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> server.table("locationHistory").size() > before);

        JsonObject saved = server.table("locationHistory").get(before).getAsJsonObject();
        assertEquals(1, saved.get("user_id").getAsInt());
        assertEquals("43.6452", saved.get("latitude").getAsString());
        assertEquals("-79.3806", saved.get("longitude").getAsString());
        // The address is the stub geocoder's answer for this fix.
        assertEquals("0 m from Central Station, Port Elden", saved.get("address").getAsString());
        assertNotNull(saved.get("date_time").getAsString());

        // A new fix followed by another ten minutes shows that each upload uses the latest fix,
        // not the first one.
        simulateFix(43.66, -79.35);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        waitFor(() -> server.table("locationHistory").size() > before + 1);
        assertEquals("0 m from Maple Court East, 3 Maple Court, Port Elden",
                server.table("locationHistory").get(before + 1).getAsJsonObject().get("address").getAsString());

        service.destroy();
        // Once the service is destroyed, ten more minutes add no row, and its location listener is
        // gone.
        passMinutes(10);
        assertEquals(before + 2, server.table("locationHistory").size());
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void badTokenShowsServerMessage() throws Exception {
        HomeActivity activity = home(GUARD);
        // Replaces the stored token so the attendance screen's status call is refused and the
        // server's message is shown as a toast.
        SharedPreference.setStringValue(app, "auth_token", "expired");
        openTile(activity, 0);
        waitForToast("Unauthenticated.");
    }
}
