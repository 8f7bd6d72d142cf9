/*
 * Supplies VehicleExpenseDlg with the maintenance expense type and title, so the shared form files
 * its saves under that type.
 */
package com.renrelor.vehicle;

import android.os.Bundle;

import com.renrelor.R;
import com.renrelor.utilities.Constants;

/**
 * Records a maintenance expense of the vehicle.
 */
public class MaintenanceFraDlg extends VehicleExpenseDlg {

    public static MaintenanceFraDlg newInstance() {
        // With no "title" argument, the dialog falls back to getTitleRes.
        Bundle args = new Bundle();
        MaintenanceFraDlg fragment = new MaintenanceFraDlg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getExpenseType() {
        return Constants.MAINTENANCE;
    }

    @Override
    protected int getTitleRes() {
        return R.string.expense_title_maintenance;
    }
}
