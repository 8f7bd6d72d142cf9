/*
 * Shows one time sheet passed in the "data" argument and sends the user's accept or reject
 * decision with a note. init reads the argument and fills the text views through setData, and the
 * radio group keeps status in step with the selected button. The send button runs checkValidation,
 * which calls callApi only for a non-blank note. A reply with message "Success" pops back to the
 * previous screen; any other message is shown as a toast.
 */
package com.renrelor.timesheet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apiresponse.CheckTimeSheetRep;
import com.renrelor.apiresponse.UpdateScheduleRep;
import com.renrelor.home.HomeActivity;
import com.renrelor.utilities.BaseFragment;
import com.renrelor.utilities.SharedPreference;
import com.renrelor.utilities.Utilities;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeShiftTwoFrag extends BaseFragment implements View.OnClickListener {

    /**
     * Set from the arguments in init. callApi reads its id, so the "data" argument must be present
     * before the send button is used, or data.getId() throws.
     */
    CheckTimeSheetRep.Data data;
    private Context context;
    private TextView tvLocation, tvUsername, tvStrDate, tvStrTime, tvEndTime, tvEndDate;
    private EditText etMsg;
    /**
     * Decision code sent to updateSchedule: "1" for accept and "2" for any other choice. It is
     * also "2" before the user picks anything.
     */
    private String status = "2";

    public TimeShiftTwoFrag() {
        // Required empty public constructor
    }

    public static TimeShiftTwoFrag newInstance(Bundle bundle) {
        TimeShiftTwoFrag fragment = new TimeShiftTwoFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time_shift_two, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        Bundle bundle = getArguments();
        ((HomeActivity) context).backButtonShow(true, context.getString(R.string.information));

        view.findViewById(R.id.tv_info_send_btn).setOnClickListener(this);
        tvLocation = view.findViewById(R.id.tv_user_location);
        tvUsername = view.findViewById(R.id.tv_user_name);
        tvStrDate = view.findViewById(R.id.tv_str_date);
        tvStrTime = view.findViewById(R.id.tv_str_time);
        tvEndTime = view.findViewById(R.id.tv_end_time);
        tvEndDate = view.findViewById(R.id.tv_end_date);
        etMsg = view.findViewById(R.id.et_sts_notes);

        RadioGroup rbGroup = view.findViewById(R.id.rg_group);

        rbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every checked id other than rb_accept maps to "2", so any radio button added to
                // the group later would also send "2".
                if (checkedId == R.id.rb_accept) {
                    status = "1";
                } else {
                    status = "2";
                }
            }
        });

        if (bundle != null) {
            // This is the same key under which TimeSheetListFrag stores the reply. A missing
            // bundle or key leaves the views at their layout defaults.
            data = (CheckTimeSheetRep.Data) bundle.getSerializable("data");
            setData(data);
        }
    }

    private void setData(CheckTimeSheetRep.Data data) {
        if (data != null) {

            // Address and name are set only when a user object is present; the dates and times
            // below are set in either case.
            if (data.getUser() != null) {
                tvLocation.setText(Utilities.stringValue(data.getUser().getAddress()));
                tvUsername.setText(Utilities.stringValue(data.getUser().getFirstName() + data.getUser().getLastName()));
            }

            tvStrDate.setText(Utilities.stringValue(data.getStartDate()));
            tvStrTime.setText(Utilities.stringValue(data.getInTime()));
            tvEndDate.setText(Utilities.stringValue(data.getEndDate()));
            tvEndTime.setText(Utilities.stringValue(data.getOutTime()));

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_info_send_btn) {
            checkValidation();
        }
    }

    private void checkValidation() {
        // The note is trimmed first, so a note of only spaces counts as empty and is rejected with
        // a toast before reaching the server.
        String msg = etMsg.getText().toString().trim();

        if (msg.isEmpty()) {
            showLongToast(context, "Please enter message");
        } else {
            callApi(msg);
        }
    }

    private void callApi(String msg) {

        SharedPreference.getStringValue(context, "emp_id");

        Utilities.showLoader(context);

        String scId = data.getId().toString();

        // Sends the schedule id, status and note together. status holds whatever the radio group
        // last set, or the default "2".
        RetrofitClient.getRetrofitInstance(context).updateSchedule(Utilities.getHeader(context), scId, status, msg).enqueue(new Callback<UpdateScheduleRep>() {
            @Override
            public void onResponse(Call<UpdateScheduleRep> call, Response<UpdateScheduleRep> response) {
                // Hidden after any server reply, success or error, before going back re-creates
                // the list and its loader; onFailure hides it separately.
                Utilities.hideLoader();
                if (response.isSuccessful()) {
                    UpdateScheduleRep rep = response.body();

                    if (rep != null) {

                        // An exact match on "Success" returns to the previous screen through the
                        // activity's back handling; any other message is shown as it came.
                        if (rep.getMessage().equals("Success")) {
                            ((HomeActivity) context).onBackPressed();
                        } else {
                            showLongToast(context, rep.getMessage());
                        }

                    } else {
                        showLongToast(context, context.getString(R.string.server_not_respond));
                    }

                } else {
                    // Error bodies are parsed as JSON for their "message". A body that cannot be
                    // read or is not JSON falls back to the generic error toast.
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        showLongToast(context, jsonObject.getString("message"));

                    } catch (IOException e) {
                        e.printStackTrace();
                        showLongToast(context, context.getString(R.string.something_went_wrong));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showLongToast(context, context.getString(R.string.something_went_wrong));
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateScheduleRep> call, Throwable t) {
                Utilities.hideLoader();
                t.printStackTrace();

                showLongToast(context, context.getString(R.string.something_went_wrong));
            }
        });

    }
}
