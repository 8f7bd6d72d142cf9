/*
 * Shows the user's shift reports and leads to two screens: the add button opens the new-report
 * form, and a row's edit action opens the first edit screen with that report. On view creation it
 * builds the adapter over reportList, which it owns and changes in place, then fetches the
 * reports. The adapter is notified after every response. The empty-state message appears whenever
 * the fetch yields no rows, returns a non-Success message, gets an error status or fails.
 */
package com.renrelor.shiftreport;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apiresponse.ShiftReportListRsp;
import com.renrelor.home.HomeActivity;
import com.renrelor.utilities.BaseFragment;
import com.renrelor.utilities.Utilities;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be hosted by HomeActivity: init and both navigation paths cast the context to it.
 */
public class ShiftReportListFra extends BaseFragment implements View.OnClickListener{

    private Context context;
    private static final String TAG = "___ShiftRptL";
    /**
     * Built once in init over reportList, so the callback refreshes it by changing that list and
     * calling notifyDataSetChanged.
     */
    private ShiftReportAdp adapter;
    private Button tryAgainBtn;
    private TextView tvListErrMsg;
    /**
     * Shared with the adapter; it is only cleared and refilled, never replaced, so the adapter
     * keeps seeing the current rows.
     */
    private ArrayList<ShiftReport> reportList = new ArrayList<>();

    public static ShiftReportListFra newInstance() {
        Bundle arguments = new Bundle();
        ShiftReportListFra fragment = new ShiftReportListFra();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shift_report_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    /**
     * Sets the toolbar title, wires the add button, builds the list and starts the fetch;
     * onViewCreated runs it every time the view is created.
     */
    private void init(View view) {

        ((HomeActivity)context).backButtonShow(true,context.getString(R.string.shift_report_list));

        view.findViewById(R.id.add_shift_report_btn).setOnClickListener(this);

        tvListErrMsg = view.findViewById(R.id.tv_list_empty);
        tvListErrMsg.setTextColor(context.getResources().getColor(R.color.colorWhite));
        tryAgainBtn = view.findViewById(R.id.rv_try_again_btn);
        adapter = new ShiftReportAdp(context, reportList, new onItemClick() {
            @Override
            public void onEdit(int posi) {
                Bundle bundle = new Bundle();
                // The bundle carries the id as a string and the whole row.
                bundle.putString("report_id", reportList.get(posi).getId().toString());
                // The row object is passed whole, so it must stay Serializable for the bundle.
                bundle.putSerializable("ITEM", reportList.get(posi));
                ((HomeActivity) context).loadFragment(ShiftReportFraEdit1.newInstance(bundle), "");
            }

        });

        RecyclerView rvShiftList = view.findViewById(R.id.recycler_view);
        rvShiftList.setLayoutManager(new LinearLayoutManager(context));
        rvShiftList.setAdapter(adapter);

        callApi();
    }



    /**
     * Requests the list with an empty first argument and the header from Utilities.getHeader. The
     * loader stays up until a callback hides it.
     */
    private void callApi() {
        Utilities.showLoader(context);

        RetrofitClient
                .getRetrofitInstance(context)
                .getShiftReportList("",Utilities.getHeader(context))
                .enqueue(new Callback<ShiftReportListRsp>() {
                    @Override
                    public void onResponse(Call<ShiftReportListRsp> call, Response<ShiftReportListRsp> response) {

                        if (response.isSuccessful()) {
                            ShiftReportListRsp rsp = response.body();
                            if (rsp != null) {
                                if (rsp.getMessage().equals("Success")) {

                                    // A non-empty result replaces the list. An empty one clears
                                    // it and shows the empty message.
                                    if(rsp.getData() != null && rsp.getData().size() > 0) {
                                        // The new rows replace the old ones in the same list
                                        // object the adapter holds.
                                        reportList.clear();
                                        reportList.addAll(rsp.getData());

                                        adapter.notifyDataSetChanged();
                                        tvListErrMsg.setVisibility(View.GONE);

                                    }else{
                                        // Clearing drops the previous rows; the notify after the
                                        // branches then redraws the list as empty.
                                        reportList.clear();
                                        tvListErrMsg.setVisibility(View.VISIBLE);
                                    }
                                } else {

                                    // A non-Success message leaves any earlier rows in place but
                                    // still shows the empty message.
                                    showLongToast(context, rsp.getMessage());
                                    tvListErrMsg.setVisibility(View.VISIBLE);
                                }
                            } else {

                                showLongToast(context, context.getString(R.string.server_not_respond));
                                tvListErrMsg.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An error status shows the empty message before trying to toast the
                            // "message" from the JSON error body.
                            tvListErrMsg.setVisibility(View.VISIBLE);
                            Log.i(TAG, " response code =  " + response.code());

                            try {
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                showLongToast(context, jsonObject.getString("message"));

                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs after every response branch, so a cleared list is redrawn as well.
                        adapter.notifyDataSetChanged();
                        Utilities.hideLoader();

                    }

                    @Override
                    public void onFailure(Call<ShiftReportListRsp> call, Throwable t) {
                        Log.i(TAG, " onFailure");
                        tvListErrMsg.setVisibility(View.VISIBLE);
                        Utilities.hideLoader();
                        t.printStackTrace();

                        showLongToast(context, context.getString(R.string.something_went_wrong));

                    }
                });
    }

    @Override
    public void onClick(View v) {

        // Opens a fresh new-report form through the host activity; the form fetches its own
        // lookups.
        if (v.getId() == R.id.add_shift_report_btn) {
            ((HomeActivity)context).loadFragment(ShiftReportFrag.newInstance(),"");
        }
    }
}
