/*
 * Tests the home screen as a guard. The first test checks that each of the eight tiles opens its
 * screen, in adapter order, and that back returns home. The second runs logout through the toolbar
 * menu and its confirmation dialog. It then checks that the session ends on the server and on the
 * device and that the login screen opens.
 */
package com.renrelor.home;

import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.AppTest;
import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.attendance.PunchFragment;
import com.renrelor.incident.IncidentReportListFrg;
import com.renrelor.login.LoginActivity;
import com.renrelor.notification.NotificationFrag;
import com.renrelor.qrcode.ScanCodeFrag;
import com.renrelor.schedule.ScheduleListFrag;
import com.renrelor.shiftreport.ShiftReportListFra;
import com.renrelor.timesheet.TimeSheetListFrag;
import com.renrelor.utilities.SharedPreference;
import com.renrelor.utilities.Utilities;
import com.renrelor.vehicle.VehicleExpenseFrag;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    @Test
    public void eightTilesOpenTheirScreens() throws Exception {
        HomeActivity activity = home(GUARD);
        RecyclerView tiles = activity.findViewById(R.id.recycler_view);
        assertEquals(8, tiles.getAdapter().getItemCount());
        // The array order must match the adapter positions 0 to 7, since tile n is compared with
        // screens[n].
        Class<?>[] screens = {PunchFragment.class, ScanCodeFrag.class, NotificationFrag.class,
                VehicleExpenseFrag.class, ShiftReportListFra.class, TimeSheetListFrag.class,
                ScheduleListFrag.class, IncidentReportListFrg.class};
        for (int n = 0; n < screens.length; n++) {
            Fragment shown = openTile(activity, n);
            assertEquals(screens[n], shown.getClass());
            // Back pops the tile's screen; the idle lets that transaction run before the current
            // fragment is checked.
            activity.onBackPressed();
            idle();
            assertTrue(current(activity) instanceof HomeFragment);
        }
    }

    @Test
    public void logoutEndsSessionOnServerAndOpensLogin() throws Exception {
        HomeActivity activity = home(GUARD);
        // The header is captured while logged in, so the old token can be tried against the server
        // after logout.
        Map<String, String> header = Utilities.getHeader(activity);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.menu_logout).isVisible());
        // Dispatches the menu item as if it were tapped, which opens the confirmation dialog.
        menu.performIdentifierAction(R.id.menu_logout, 0);
        idle();
        // The dialog's root view is reached from its message view so both the message and the
        // positive button can be found from it.
        View dialog = latestDialog().findViewById(R.id.dialog_msg).getRootView();
        assertEquals(activity.getString(R.string.do_you_want_to_logout), text(dialog, R.id.dialog_msg));
        click(dialog, R.id.dialog_positive_btn);
        // The logout request answers asynchronously, so the test waits until the activity
        // finishes.
        waitFor(activity::isFinishing);

        assertEquals("Successfully logged out.", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPreference.getStringValue(app, "auth_token"));
        assertFalse(SharedPreference.getBooleanValue(app, "is_login"));
        // The old header now gets 401 from the server, so the token was ended server-side and not
        // only cleared on the device.
        assertEquals(401, RetrofitClient.getRetrofitInstance(app).punchStatus(header).execute().code());
    }
}
