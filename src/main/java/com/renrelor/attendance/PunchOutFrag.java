/*
 * Punches the user out on the server as soon as this screen is first created, then shows the
 * punch-out time and, once the server answers, the total hours worked. onCreate starts the API
 * call before any view exists, and onViewCreated builds the view through init, which sets the
 * title bar, blanks the hours text and writes the current date and time. When the server reports
 * "success", the callback clears the "punch_in_out" flag, stops LocationUpdateService and fills in
 * the hours. The confirm button returns to a fresh HomeFragment, and the host activity must be
 * HomeActivity because the context is cast to it.
 */
package com.renrelor.attendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrelor.R;
import com.renrelor.backloc.LocationUpdateService;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apiresponse.PunchOutRsp;
import com.renrelor.home.HomeActivity;
import com.renrelor.home.HomeFragment;
import com.renrelor.utilities.BaseFragment;
import com.renrelor.utilities.SharedPreference;
import com.renrelor.utilities.Utilities;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PunchOutFrag extends BaseFragment implements View.OnClickListener{
    /**
     * Taken from getContext() in onCreate, so it is the host activity and is reused by every
     * callback below.
     */
    private Context context;


    private TextView tvOutTime;
    private TextView tvTotalHr;

    /**
     * Arguments are an empty Bundle, because the screen needs no input to punch out.
     */
    public static PunchOutFrag newInstance() {
        Bundle args = new Bundle();
        PunchOutFrag fragment = new PunchOutFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        // Sent once per screen: a view recreated from the back stack or after a configuration
        // change does not punch out again.
        if (savedInstanceState == null) {
            callPunchOutApi();
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_punch_out, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        ((HomeActivity) context).backButtonShow(true, context.getString(R.string.punch_out));
        tvOutTime = view.findViewById(R.id.tv_out_date_time);
        tvTotalHr = view.findViewById(R.id.tv_total_hour);
        // The total_hours format string is filled with an empty value until the API returns a
        // duration.
        tvTotalHr.setText(context.getString(R.string.total_hours, ""));

        view.findViewById(R.id.out_confirm_btn).setOnClickListener(this);

        // The text up to and including the first space goes on line one and the time on line two,
        // so "yyyy-MM-dd HH:mm:ss" shows as "yyyy-MM-dd " over "HH:mm:ss".
        String strCurrentDT = Utilities.getCurrentDate("yyyy-MM-dd HH:mm:ss");
        tvOutTime.setText(String.format("%s\n%s", strCurrentDT.substring(0, strCurrentDT.indexOf(" ") + 1),
                strCurrentDT.substring(strCurrentDT.indexOf(" ") + 1)));

        // The Handler is bound to the main looper and runs once, 60000 ms (one minute) later,
        // rewriting the time a single time rather than on a repeating schedule.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String strCurrentDT = Utilities.getCurrentDate("yyyy-MM-dd HH:mm:ss");
                tvOutTime.setText(String.format("%s\n%s", strCurrentDT.substring(0, strCurrentDT.indexOf(" ") + 1),
                        strCurrentDT.substring(strCurrentDT.indexOf(" ") + 1)));
            }
        }, 60000);
    }


    @Override
    public void onClick(View view) {
        // Only the confirm button is handled, and any other id falls through doing nothing.
        switch (view.getId()) {
            // The host's fragment stack is emptied before HomeFragment is loaded through
            // loadNoStackFragment.
            case R.id.out_confirm_btn: {
                ((HomeActivity) context).clearFragmentStack();
                ((HomeActivity) context).loadNoStackFragment(HomeFragment.newInstance(), "");
                break;
            }
        }
    }

    //get Current time
    private String getCurrentTime() {
        // Uses the default locale and time zone, giving the same "yyyy-MM-dd HH:mm:ss" shape as
        // the displayed time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(Calendar.getInstance().getTime());
    }

    //Api calling
    private void callPunchOutApi() {
        SharedPreference.getStringValue(context, "punchInId");
        // The loader is hidden again at the end of onResponse or in onFailure.
        Utilities.showLoader(context);

        // enqueue runs the request in the background and Retrofit delivers both callbacks on the
        // Android main thread, so the views can be touched directly.
        RetrofitClient.getRetrofitInstance(context).punchOut(Utilities.getHeader(context)).enqueue(new Callback<PunchOutRsp>() {
            @Override
            public void onResponse(@NonNull Call<PunchOutRsp> call, @NonNull Response<PunchOutRsp> response) {

                if (response.isSuccessful()) {
                    PunchOutRsp timeInOutRsp = response.body();
                    if (timeInOutRsp != null) {
                        // The status is compared case-sensitively with "success", and any other
                        // status shows the server's own message.
                        if (timeInOutRsp.getStatus().equals("success")) {
                            SharedPreference.setBooleanValue(context, "punch_in_out", false);
                            // Stopping the service runs its onDestroy, which cancels the 10-minute
                            // upload loop and the location updates.
                            context.stopService(new Intent(context, LocationUpdateService.class));
                            tvTotalHr.setText(context.getString(R.string.total_hours, timeInOutRsp.getTime_duration()));
                        } else {
                            showLongToast(context, timeInOutRsp.getMessage());
                        }

                    } else {
                        // The HTTP call succeeded but the body was empty.
                        showLongToast(context, context.getString(R.string.server_not_respond));
                    }
                } else {
                    try {
                        // A non-2xx body is read as JSON with a "message" field, and if reading or
                        // parsing fails the error is only logged, with no toast.
                        JSONObject errObj = new JSONObject(response.errorBody().string());
                        showLongToast(context, errObj.getString("message"));

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Utilities.hideLoader();

            }

            @Override
            public void onFailure(@NonNull Call<PunchOutRsp> call, @NonNull Throwable t) {
                // Reached on network or conversion failure, where no HTTP response is available.
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));
            }
        });
    }
}
