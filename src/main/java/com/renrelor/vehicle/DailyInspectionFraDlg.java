/*
 * Supplies VehicleExpenseDlg with the daily inspection expense type and title, so its shared form
 * saves expenses of that type.
 */
package com.renrelor.vehicle;

import android.os.Bundle;

import com.renrelor.R;
import com.renrelor.utilities.Constants;

/**
 * Records a daily inspection expense of the vehicle.
 */
public class DailyInspectionFraDlg extends VehicleExpenseDlg {

    public static DailyInspectionFraDlg newInstance() {
        // An empty bundle has no "title", so the base dialog shows the getTitleRes string.
        Bundle args = new Bundle();
        DailyInspectionFraDlg fragment = new DailyInspectionFraDlg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getExpenseType() {
        return Constants.DAILY_INSPECTION;
    }

    @Override
    protected int getTitleRes() {
        return R.string.expense_title_daily_inspection;
    }
}
