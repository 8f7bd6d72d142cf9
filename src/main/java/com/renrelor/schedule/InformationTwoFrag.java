/*
 * Shows one schedule entry from the arguments and lets the user accept or decline it with a
 * remark. The entry's site name, user name and start and end dates and times are displayed. The
 * radio group writes status, the send button validates the remark, and callApi posts the entry id,
 * status and remark through updateSchedule. A reply whose message is Success makes HomeActivity go
 * back, while other replies and failures show a long toast. The status and data fields are shared
 * between these steps: init sets data from the arguments, and callApi reads both.
 */
package com.renrelor.schedule;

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
import com.renrelor.apiresponse.CheckScheduleRep;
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

public class InformationTwoFrag extends BaseFragment implements View.OnClickListener {
    private Context context;
    private TextView tvLocation, tvUsername, tvStrDate, tvStrTime, tvEndTime, tvEndDate;
    private EditText etMsg;
    /**
     * Sent as the status: 1 once rb_accept is checked, 2 for any other checked button, and 2 when
     * the user never touches the group.
     */
    private String status = "2";
    /**
     * Set in init from the arguments and dereferenced in callApi, so sending needs a non-null
     * entry under the data key.
     */
    CheckScheduleRep.Data data;

    public static InformationTwoFrag newInstance(Bundle bundle) {
        InformationTwoFrag informationFrag = new InformationTwoFrag();
        informationFrag.setArguments(bundle);

        return informationFrag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once and cast to HomeActivity in init and in the success callback, so the host
        // must be that activity.
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_information_two, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        Bundle bundle = getArguments();
        ((HomeActivity) context).backButtonShow(true, context.getString(R.string.information));
        // The fragment itself handles the send button, and its onClick only acts on this id.
        view.findViewById(R.id.tv_info_send_btn).setOnClickListener(this);
        tvLocation = view.findViewById(R.id.tv_user_location);
        tvUsername = view.findViewById(R.id.tv_user_name);
        tvStrDate = view.findViewById(R.id.tv_str_date);
        tvStrTime = view.findViewById(R.id.tv_str_time);
        tvEndTime = view.findViewById(R.id.tv_end_time);
        tvEndDate = view.findViewById(R.id.tv_end_date);
        etMsg = view.findViewById(R.id.et_sts_notes);

        RadioGroup radioGroup = view.findViewById(R.id.rg_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // For example, checking rb_accept sets 1, and switching to any other button in the
                // group sets it back to 2.
                if (checkedId == R.id.rb_accept) {
                    status = "1";
                } else {
                    status = "2";
                }
            }
        });
        if (bundle != null) {
            data = (CheckScheduleRep.Data) bundle.getSerializable("data");
            setData(data);
        }
    }

    private void setData(CheckScheduleRep.Data data) {
        if (data != null) {
            if (data.getUser() != null) {
                // The location field shows the entry's site name, not an address.
                tvLocation.setText(Utilities.stringValue(data.getSite().getName()));
                tvUsername.setText(Utilities.stringValue(data.getUser().getFirstName() + data.getUser().getLastName()));
            }
            tvStrDate.setText(Utilities.stringValue(data.getStartDate()));
            tvStrTime.setText(Utilities.stringValue(data.getInTime()));
            tvEndDate.setText(Utilities.stringValue(data.getEndDate()));
            tvEndTime.setText(Utilities.stringValue(data.getOutTime()));
        }
    }


    private void callApi(String remarks) {
        SharedPreference.getStringValue(context, "emp_id");
        Utilities.showLoader(context);
        // The entry id is sent in its toString form.
        String id = data.getId().toString();
        // The arguments go in this order: header, schedule id, status, remark.
        RetrofitClient.getRetrofitInstance(context).updateSchedule(Utilities.getHeader(context), id, status, remarks).enqueue(new Callback<UpdateScheduleRep>() {
            @Override
            public void onResponse(Call<UpdateScheduleRep> call, Response<UpdateScheduleRep> response) {
                // Runs before every onResponse branch, and before going back re-creates the list
                // and its loader, so the loader always closes.
                Utilities.hideLoader();
                if (response.isSuccessful()) {
                    UpdateScheduleRep apiResponse = response.body();
                    if (apiResponse != null) {
                        // Success is judged by the message text equalling Success exactly,
                        // case-sensitive. Any other message is shown as a toast, and the screen
                        // stays.
                        if (apiResponse.getMessage().equals("Success")) {
                            ((HomeActivity) context).onBackPressed();
                        } else {
                            showLongToast(context, apiResponse.getMessage());
                        }
                    } else {
                        // A 2xx reply with a null body lands here.
                        showLongToast(context, context.getString(R.string.server_not_respond));
                    }
                } else {
                    try {
                        // A non-2xx error body must be JSON with a "message" key. Otherwise the
                        // general failure message is shown.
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
                // Hidden first, so the loader closes even when the request itself fails.
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_info_send_btn:
                checkValidation();


                break;

        }
    }

    private void checkValidation() {
        // Because of the trim, a remark of only spaces counts as empty and is rejected with a
        // toast before any request is made.
        String message = etMsg.getText().toString().trim();
        if (message.isEmpty()) {
            showLongToast(context, "Please enter message");
        } else {
            callApi(message);
        }
    }
}
