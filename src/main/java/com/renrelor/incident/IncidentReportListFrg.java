/*
 * Shows the signed-in user's incident reports in a list and lets them open one for editing or
 * start a new report. When the view is created, init wires the add button, builds the adapter over
 * reportList, attaches it to the RecyclerView and only then calls callApi. callApi fetches the
 * list asynchronously and refills that same list object in place before notifying the adapter. The
 * host must be a HomeActivity, because the context is cast to it for the toolbar title and for
 * fragment navigation.
 */
package com.renrelor.incident;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apiresponse.IncidentListResponse;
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

public class IncidentReportListFrg extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "___incList";

    /**
     * Taken from getContext in onCreate and used by every later step, so nothing here may run
     * before onCreate.
     */
    private Context context;
    /**
     * Handed to the adapter and read by position in the click handler; callApi clears and refills
     * it in place rather than assigning a new list.
     */
    private ArrayList<Incident> reportList = new ArrayList<>();
    private TextView tvListErrMsg;
    private Button tryAgainBtn;
    private IncidentListAdp adapter;

    /**
     * Creates the fragment with an empty arguments Bundle; it reads no arguments.
     */
    public static IncidentReportListFrg newInstance() {
        Bundle bundle = new Bundle();
        IncidentReportListFrg fragment = new IncidentReportListFrg();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_incident_report_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init(view);
    }

    /**
     * The adapter must exist before callApi runs, because the response callback calls
     * adapter.notifyDataSetChanged.
     */
    private void init(View view) {
        ((HomeActivity) context).backButtonShow(true, "Incident Report List");

        view.findViewById(R.id.add_inc_report_btn).setOnClickListener(this);

        tvListErrMsg = view.findViewById(R.id.tv_list_empty);
        tvListErrMsg.setTextColor(context.getResources().getColor(R.color.colorWhite));
        tryAgainBtn = view.findViewById(R.id.rv_try_again_btn);

        adapter = new IncidentListAdp(context, reportList, new IncidentListAdp.ItemListener() {
            @Override
            public void onItemClick(int position, Incident item) {

                Bundle bundle = new Bundle();
                // The row is read from reportList by position, not from the item parameter. Its id
                // goes in as a string and the whole Incident as a Serializable under "ITEM", and a
                // null id would throw a NullPointerException here.
                bundle.putString("report_id", reportList.get(position).getId().toString());
                bundle.putSerializable("ITEM", reportList.get(position));
                ((HomeActivity) context).loadFragment(IncidentCategoryFrgEdit.newInstance(bundle), "");
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        // Runs on every onViewCreated, so coming back to this fragment from the back stack fetches
        // the list again.
        callApi();
    }

    /**
     * Shows the loader, sends the list request with the headers from Utilities.getHeader, and
     * handles the reply on a callback.
     */
    private void callApi() {
        Utilities.showLoader(context);
        Call<IncidentListResponse> reportListCall = RetrofitClient.getRetrofitInstance(context)
                .getIncidentReportList(Utilities.getHeader(context));
        reportListCall.enqueue(new Callback<IncidentListResponse>() {
            @Override
            public void onResponse(Call<IncidentListResponse> call, Response<IncidentListResponse> response) {
                if (response.isSuccessful()) {
                    IncidentListResponse resObj = response.body();
                    if (resObj != null) {
                        // Only the exact message "Success" counts as success; any other message is
                        // shown as a toast and the list is left as it was.
                        if (resObj.getMessage().equals("Success")) {
                            reportList.clear();
                            // A null or empty data list leaves reportList empty after the clear,
                            // and the adapter is still notified so old rows disappear.
                            if (resObj.getData() != null && resObj.getData().size() > 0) {
                                reportList.addAll(resObj.getData());
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            showLongToast(context, resObj.getMessage());
                        }
                    } else {
                        showLongToast(context, context.getString(R.string.server_not_respond));
                    }
                } else {
                    Log.i(TAG, " response code =  " + response.code());
                    try {
                        // A non-2xx reply is expected to carry a JSON body with a "message" key. A
                        // body that is not JSON, or lacks that key, ends in JSONException and the
                        // generic error toast.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());

                        showLongToast(context, jObjError.getString("message"));
                    } catch (IOException e) {
                        e.printStackTrace();
                        showLongToast(context, context.getString(R.string.something_went_wrong));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showLongToast(context, context.getString(R.string.something_went_wrong));
                    }
                }
                // Both catch blocks fall through to here, so the loader is hidden on every
                // onResponse path.
                Utilities.hideLoader();
            }

            @Override
            public void onFailure(Call<IncidentListResponse> call, Throwable t) {
                Log.i(TAG, " onFailure");
                // Called when no HTTP response arrives or the reply cannot be converted; the
                // loader is hidden before the toast.
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Opens a new IncidentCategoryFrg with a fixed tag, unlike the row click, which passes an
        // empty tag.
        if (v.getId() == R.id.add_inc_report_btn) {
            ((HomeActivity) context).loadFragment(IncidentCategoryFrg.newInstance(), "IncidentCategoryFrg");
        }
    }
}
