/*
 * Supplies VehicleExpenseDlg with the gas reading expense type and title for its shared save form.
 */
package com.renrelor.vehicle;

import android.os.Bundle;

import com.renrelor.R;
import com.renrelor.utilities.Constants;

/**
 * Records a gas expense of the vehicle.
 */
public class GasDetailFrag extends VehicleExpenseDlg {

    public static GasDetailFrag newInstance(Bundle bundle) {
        GasDetailFrag fragment = new GasDetailFrag();
        // A "title" string in the caller's bundle overrides getTitleRes, and a null bundle keeps
        // the default title.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getExpenseType() {
        return Constants.GAS_READING;
    }

    @Override
    protected int getTitleRes() {
        return R.string.expense_title_gas;
    }
}
