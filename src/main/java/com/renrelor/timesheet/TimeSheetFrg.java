/*
 * Shows one time sheet that arrives in the fragment arguments under "data". It fills the user,
 * start, end and premium-rate fields as text. It turns on the options menu, makes the edit item
 * visible and registers itself as that item's listener. onMenuItemClick reports every item click
 * as handled.
 */
package com.renrelor.timesheet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrelor.R;
import com.renrelor.apiresponse.CheckTimeSheetRep;
import com.renrelor.home.HomeActivity;
import com.renrelor.utilities.BaseFragment;
import com.renrelor.utilities.Utilities;

public class TimeSheetFrg extends BaseFragment implements View.OnClickListener, MenuItem.OnMenuItemClickListener {
    private TextView tvPrimeRate;
    private EditText etNotes;
    private TextView tvLocation,tvUsername;
    private CheckBox cbConfirmation,cbYes,cbNo;
    private TextView tvStrDate,tvStrTime,tvEndTime,tvEndDate,tvPremiumRates;

    private Context context;


    public static TimeSheetFrg newInstance(Bundle bundle)
    {
        TimeSheetFrg frg=new TimeSheetFrg();
        frg.setArguments(bundle);
        return frg;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getContext();
        // Without this, onCreateOptionsMenu is not called and the edit item stays hidden.
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // findItem only looks up an item already in the menu, so menu_edit must come from the
        // host's menu. Otherwise it returns null and this line throws.
        menu.findItem(R.id.menu_edit).setVisible(true);
        menu.findItem(R.id.menu_edit).setOnMenuItemClickListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time_sheet,container,false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }
    private void init(View view) {
        // A null bundle skips setData, and the fields keep their layout text.
        Bundle bundle=getArguments();
        ((HomeActivity)context).backButtonShow(true,"Time Sheet For Date");

        tvPrimeRate=view.findViewById(R.id.tv_prime_rate);
        tvPrimeRate.setOnClickListener(this);
        etNotes=view.findViewById(R.id.et_ts_notes);
        cbConfirmation=view.findViewById(R.id.cb_confirmation);
        cbYes=view.findViewById(R.id.cb_yes);
        cbNo=view.findViewById(R.id.cb_no);
        tvLocation=view.findViewById(R.id.tv_user_location);
        tvUsername=view.findViewById(R.id.tv_user_name);
        tvStrDate=view.findViewById(R.id.tv_str_date);
        tvStrTime=view.findViewById(R.id.tv_str_time);
        tvEndTime=view.findViewById(R.id.tv_end_time);
        tvEndDate=view.findViewById(R.id.tv_end_date);
        tvPremiumRates=view.findViewById(R.id.tv_premium_rates);

        RadioGroup rgCbGroup=view.findViewById(R.id.rg_cb_group);


        rgCbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                System.out.println("__ "+checkedId);
            }
        });
        if(bundle!=null){
            // The value under "data" must be a CheckTimeSheetRep.Data or the cast throws. A
            // missing value arrives as null, and setData skips it.
            setData((CheckTimeSheetRep.Data) bundle.getSerializable("data"));
        }
    }
    private void setData(CheckTimeSheetRep.Data data)
    {
        if(data!=null)
        {
            if(data.getUser()!=null) {
                tvLocation.setText(Utilities.stringValue(data.getUser().getAddress()));
                // First and last names are joined with no separator.
                tvUsername.setText(Utilities.stringValue(data.getUser().getFirstName() + data.getUser().getLastName()));
            }
            // Dates and times are shown exactly as received, with no reformatting.
            tvStrDate.setText(Utilities.stringValue(data.getStartDate()));
            tvStrTime.setText(Utilities.stringValue(data.getInTime()));
            tvEndDate.setText(Utilities.stringValue(data.getEndDate()));
            tvEndTime.setText(Utilities.stringValue(data.getOutTime()));
            tvPremiumRates.setText(Utilities.stringValue(data.getPremiumRates()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit:
                break;
        }
        // Returning true marks the click handled for every item, including ones the switch does
        // not match.
        return true;
    }
}
