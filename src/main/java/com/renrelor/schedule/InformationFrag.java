/*
 * Displays one schedule entry passed in the arguments under the key data: the user's address and
 * name, the start and end dates and times, and the premium rates. It enables the options menu, so
 * the host's edit item is shown and its clicks come to this fragment. It also sets the
 * HomeActivity title bar with a back button. Views are looked up in init, which runs from
 * onViewCreated, and setData fills them only when a non-null entry was passed.
 */
package com.renrelor.schedule;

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
import com.renrelor.apiresponse.CheckScheduleRep;
import com.renrelor.home.HomeActivity;
import com.renrelor.utilities.BaseFragment;
import com.renrelor.utilities.Utilities;

public class InformationFrag extends BaseFragment implements View.OnClickListener, MenuItem.OnMenuItemClickListener {
    private Context context;
    private TextView tvLocation, tvUsername, tvStrDate, tvStrTime, tvEndTime, tvEndDate, tvPremiumRates, tvPrimeRate;
    private CheckBox cbConfirmation, cbYes, cbNo;
    private EditText etNotes;

    /**
     * The bundle should carry a Serializable CheckScheduleRep.Data under data. Without it, the
     * screen shows empty fields.
     */
    public static InformationFrag newInstance(Bundle bundle) {
        InformationFrag informationFrag = new InformationFrag();
        informationFrag.setArguments(bundle);

        return informationFrag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here and later cast to HomeActivity in init, so the fragment must be
        // hosted by that activity.
        context = getContext();
        // Without this call, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu_edit must already be in the menu the host inflated, since findItem is used without
        // a null check.
        menu.findItem(R.id.menu_edit).setVisible(true);
        menu.findItem(R.id.menu_edit).setOnMenuItemClickListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every click returns true, so the event counts as handled whatever the item.
        switch (item.getItemId()) {
            case R.id.menu_edit:

                return true;
        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_information, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        Bundle bundle = getArguments();
        ((HomeActivity) context).backButtonShow(true, "Information");
        tvLocation = view.findViewById(R.id.tv_user_location);
        tvUsername = view.findViewById(R.id.tv_user_name);
        tvStrDate = view.findViewById(R.id.tv_str_date);
        tvStrTime = view.findViewById(R.id.tv_str_time);


        tvEndTime = view.findViewById(R.id.tv_end_time);
        tvEndDate = view.findViewById(R.id.tv_end_date);
        tvPremiumRates = view.findViewById(R.id.tv_premium_rates);
        tvPrimeRate = view.findViewById(R.id.tv_prime_rate);
        tvPrimeRate.setOnClickListener(this);
        etNotes = view.findViewById(R.id.et_ts_notes);
        cbConfirmation = view.findViewById(R.id.cb_confirmation);
        cbYes = view.findViewById(R.id.cb_yes);
        cbNo = view.findViewById(R.id.cb_no);
        RadioGroup radioGroup = view.findViewById(R.id.rg_cb_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                System.out.println("__ " + checkedId);
            }
        });
        if (bundle != null) {
            // The cast only succeeds when the stored object is a CheckScheduleRep.Data. A null
            // value passes the cast, and setData then does nothing.
            CheckScheduleRep.Data data = (CheckScheduleRep.Data) bundle.getSerializable("data");
            setData(data);
        }
    }

    private void setData(CheckScheduleRep.Data data) {
        if (data != null) {
            // Address and name are filled only when a user is present. Dates, times and rates are
            // filled regardless.
            if (data.getUser() != null) {
                tvLocation.setText(Utilities.stringValue(data.getUser().getAddress()));
                // First and last names are joined directly, with no separator.
                tvUsername.setText(Utilities.stringValue(data.getUser().getFirstName() + data.getUser().getLastName()));
            }
            tvStrDate.setText(Utilities.stringValue(data.getStartDate()));
            tvStrTime.setText(Utilities.stringValue(data.getInTime()));
            tvEndDate.setText(Utilities.stringValue(data.getEndDate()));
            tvEndTime.setText(Utilities.stringValue(data.getOutTime()));
            tvPremiumRates.setText(Utilities.stringValue(data.getPremiumRates()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_prime_rate:

                break;
        }
    }
}
