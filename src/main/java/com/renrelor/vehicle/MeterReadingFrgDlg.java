/*
 * Supplies VehicleExpenseDlg with the meter reading expense type and title for the shared expense
 * form and save call.
 */
package com.renrelor.vehicle;

import android.os.Bundle;

import com.renrelor.R;
import com.renrelor.utilities.Constants;

/**
 * Records a meter reading expense of the vehicle.
 */
public class MeterReadingFrgDlg extends VehicleExpenseDlg {

    public static MeterReadingFrgDlg newInstance() {
        // Empty arguments leave the dialog on its default title from getTitleRes.
        Bundle args = new Bundle();
        MeterReadingFrgDlg fragment = new MeterReadingFrgDlg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getExpenseType() {
        return Constants.METER_READING;
    }

    @Override
    protected int getTitleRes() {
        return R.string.expense_title_meter;
    }
}
