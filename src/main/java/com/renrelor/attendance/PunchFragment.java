/*
 * Shows the attendance screen with punch-in and punch-out buttons, and once the view exists it
 * asks the server for the current punch status to decide which button to show. A click hands over
 * to PunchInFrag or PunchOutFrag through the host, which the casts require to be a HomeActivity.
 * The status call shows a loader and hides it after the reply is handled or the request fails.
 */
package com.renrelor.attendance;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apiresponse.PunchStatusRsp;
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

public class PunchFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Captured in onCreate, before any view or callback uses it, and cast to HomeActivity for
     * navigation and the title bar.
     */
    private Context context;

    private Button btnPunchIn, btnPunchOut;

    /**
     * Creates the fragment with an empty argument Bundle; no arguments are read back.
     */
    public static PunchFragment newInstance() {
        Bundle bundle = new Bundle();
        PunchFragment punchFragment = new PunchFragment();
        punchFragment.setArguments(bundle);
        return punchFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_punch, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    /**
     * Runs from onViewCreated, so the buttons exist before the status reply can change their
     * visibility.
     */
    private void init(View view) {
        ((HomeActivity) context).backButtonShow(true, "Attendance");
        btnPunchIn = view.findViewById(R.id.punch_in_btn);
        btnPunchOut = view.findViewById(R.id.punch_out_btn);

        btnPunchIn.setOnClickListener(this);
        btnPunchOut.setOnClickListener(this);

        // The listeners are set first, so both buttons are clickable with their layout visibility
        // until the reply arrives.
        callPunchStatusApi();
    }

    @Override
    public void onClick(View v) {
        // Each button opens its own screen with an empty tag; any other view id does nothing.
        switch (v.getId()) {
            case R.id.punch_in_btn:
                ((HomeActivity) context).loadFragment(PunchInFrag.newInstance(), "");
                break;
            case R.id.punch_out_btn:
                ((HomeActivity) context).loadFragment(PunchOutFrag.newInstance(), "");
                break;
        }
    }


    private void callPunchStatusApi() {
        SharedPreference.getStringValue(context, "punchInId");
        Utilities.showLoader(context);
        RetrofitClient.getRetrofitInstance(context)
                .punchStatus(Utilities.getHeader(context))
                .enqueue(new Callback<PunchStatusRsp>() {
                    @Override
                    public void onResponse(Call<PunchStatusRsp> call, Response<PunchStatusRsp> response) {
                        if (response.isSuccessful()) {
                            PunchStatusRsp rsp = response.body();
                            if (rsp != null) {
                                // Only a "success" status changes the buttons: punch_in shows
                                // Punch Out and hides Punch In, punch_out does the reverse, and
                                // any other value leaves both as they are, with no message.
                                if (rsp.getStatus().equals("success")) {
                                    if (rsp.getPunch_status().equals("punch_in")) {
                                        btnPunchOut.setVisibility(View.VISIBLE);
                                        btnPunchIn.setVisibility(View.GONE);
                                    } else if (rsp.getPunch_status().equals("punch_out")) {
                                        btnPunchOut.setVisibility(View.GONE);
                                        btnPunchIn.setVisibility(View.VISIBLE);
                                    }
                                }

                            } else {
                                // A successful HTTP code with an empty body is reported as the
                                // server not responding.
                                showLongToast(context, context.getString(R.string.server_not_respond));
                            }

                        } else {
                            try {
                                // A non-2xx reply is read as JSON and its message field is shown;
                                // if reading or parsing fails, the error is only printed and no
                                // toast appears.
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                showLongToast(context, jsonObject.getString("message"));
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Utilities.hideLoader();
                    }

                    @Override
                    public void onFailure(Call<PunchStatusRsp> call, Throwable t) {
                        // Called for network errors or a body that Gson could not convert; the
                        // loader is hidden first so it does not stay on screen.
                        Utilities.hideLoader();
                        t.printStackTrace();
                        showLongToast(context, context.getString(R.string.something_went_wrong));
                    }
                });
    }
}
