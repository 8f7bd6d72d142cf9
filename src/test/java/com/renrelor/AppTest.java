package com.renrelor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.api.RetrofitClient;
import com.renrelor.home.HomeActivity;
import com.renrelor.login.bean.LoginResponse;
import com.renrelor.stubs.StubServer;
import com.renrelor.utilities.SharedPreference;
import com.renrelor.utilities.Utilities;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stubs' server, started once on a free loopback port
 * with the app's two base URLs pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String GUARD = "guard@example.com";
    public static final String SUPERVISOR = "supervisor@example.com";

    protected static StubServer server;
    protected Application app;

    @Before
    public void startServer() {
        if (server == null) {
            // Retrofit hands its callbacks to the main looper, as on a device, only on Dalvik
            System.setProperty("java.vm.name", "Dalvik");
            server = StubServer.start(0);
            System.setProperty("renrelor.base_url", server.baseUrl());
            System.setProperty("renrelor.maps_url", server.mapsUrl());
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Logs in through the app's own API call, stores the session as LoginFragment does and opens home. */
    protected HomeActivity home(String email) throws Exception {
        LoginResponse rsp = RetrofitClient.getRetrofitInstance(app).login(email, email.equals(GUARD) ? "guard123" : "super123").execute().body();
        SharedPreference.setBooleanValue(app, "is_login", true);
        SharedPreference.setStringValue(app, "auth_token", rsp.getToken());
        Utilities.userDetailUpdate(app, rsp.getUser());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Opens the home screen's tile at the position and returns the screen it shows. */
    protected Fragment openTile(HomeActivity activity, int position) {
        RecyclerView tiles = activity.findViewById(R.id.recycler_view);
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 4000);
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        return current(activity);
    }

    protected static Fragment current(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's calls to the stubs' server finish until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void setText(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    protected static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        idle();
    }

    /** Waits until the app's loader is gone, i.e. its calls have answered. */
    protected static void settle() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0) instanceof ViewGroup
                && ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0) instanceof ProgressBar));
    }

    /** Lays the list out and returns its row whose view textId shows the text. */
    protected static View row(RecyclerView rv, int textId, String text) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 20000);
        for (int k = 0; k < rv.getChildCount(); k++) {
            View v = rv.getChildAt(k);
            if (text.equals(((TextView) v.findViewById(textId)).getText().toString())) return v;
        }
        throw new AssertionError("no row " + text);
    }

    /** Opens a drop-down field, taps the row with the text and lets the app's calls answer. */
    protected static void pick(View root, int field, String text) {
        click(root, field);
        row(latestDialog().findViewById(R.id.rv_drop_list), R.id.tv_item_title, text).performClick();
        settle();
    }

    /** Opens a drop-down field and returns how many rows it offers. */
    protected static int dropCount(View root, int field) {
        click(root, field);
        int count = ((RecyclerView) latestDialog().findViewById(R.id.rv_drop_list)).getAdapter().getItemCount();
        latestDialog().dismiss();
        return count;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected void simulateFix(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        idle();
    }

    protected static Activity activityOf(Fragment fragment) {
        return fragment.requireActivity();
    }
}
