/*
 * Opens the vehicle tile as a guard, checks the vehicle details shown, saves them, and checks that
 * an add-vehicle call sends a JSON body. It then goes through the four expense dialogs in order.
 * Each dialog is found by its class's simple name used as the fragment tag, filled, saved, and
 * traced to one new row in the expenses table. The gas dialog is first saved without a cost, and
 * that save must store nothing.
 */
package com.renrelor.vehicle;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.renrelor.AppTest;
import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apirequest.AddVehicleRequest;
import com.renrelor.home.HomeActivity;
import com.renrelor.utilities.Utilities;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VehicleTest extends AppTest {

    @Test
    public void detailsShowAndEachExpenseIsSaved() throws Exception {
        HomeActivity activity = home(GUARD);
        assertTrue(openTile(activity, 3) instanceof VehicleExpenseFrag);
        View root = current(activity).getView();
        waitFor(() -> text(root, R.id.tv_vehicle_no).equals("CPRV 482"));
        assertEquals("Patrol Van 2", text(root, R.id.tv_model_no));
        assertEquals("2027-01-31", text(root, R.id.tv_lease_expiry_date));
        click(root, R.id.save_btn);
        waitForToast("Success");
        // Call.request() builds the request without sending it, so only the body's media type is
        // read.
        assertEquals("application/json; charset=UTF-8", RetrofitClient.getRetrofitInstance(app)
                .addVehicle(new AddVehicleRequest(), Utilities.getHeader(app)).request().body().contentType().toString());

        // The three arrays are matched by index: button, dialog class, and expected expense_type.
        int[] buttons = {R.id.ll_gas_btn, R.id.ll_meter_reading_btn, R.id.ll_maintenance_btn, R.id.ll_daily_maintain_btn};
        Class<?>[] dialogs = {GasDetailFrag.class, MeterReadingFrgDlg.class, MaintenanceFraDlg.class, DailyInspectionFraDlg.class};
        String[] types = {"gas_reading", "meter_reading", "maintenance", "daily_inspection"};
        for (int k = 0; k < 4; k++) {
            click(root, buttons[k]);
            String tag = dialogs[k].getSimpleName();
            View form = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
            // The row count before saving is also the index of the row that the save appends.
            int count = server.table("expenses").size();
            if (k == 0) {
                assertEquals("Enter Gas Details/Reading", text(form, R.id.tv_dlg_title));
                setText(form, R.id.et_information, "Full tank");
                click(form, R.id.save_btn);
                assertEquals(activity.getString(R.string.expense_enter_cost), ShadowToast.getTextOfLatestToast());
                assertEquals(count, server.table("expenses").size());
            }
            // The cost is built from k, so it runs 40.50, 41.50, 42.50 and 43.50.
            setText(form, R.id.et_cost, "4" + k + ".50");
            setText(form, R.id.et_information, "entry " + types[k]);
            click(form, R.id.save_btn);
            // The dialog removes itself after a successful save, which is why its tag lookup turns
            // null.
            waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) == null);
            assertEquals("Success", ShadowToast.getTextOfLatestToast());
            JsonObject saved = server.table("expenses").get(count).getAsJsonObject();
            assertEquals(types[k], saved.get("expense_type").getAsString());
            assertEquals("4" + k + ".50", saved.get("cost").getAsString());
            assertEquals("entry " + types[k], saved.get("information").getAsString());
            // Every expense is expected to be saved against vehicle 2.
            assertEquals(2, saved.get("vehicle_id").getAsInt());
        }
    }
}
