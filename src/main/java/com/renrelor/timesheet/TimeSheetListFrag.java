/*
 * Shows a paged list of time sheets fetched from the server ten at a time and lets the user open
 * one for review. init resets the list and the page counter, wires the adapter and a scroll
 * listener, and requests page 0. Reaching the bottom while the loading flag is set calls loadMore,
 * which advances pageNo and calls callApi again; each callApi reply sets that flag back. Tapping a
 * row calls callCheckTimeSheet, whose reply picks the next screen by the stored role. The
 * employees returned with a page fill the picker dialog opened from tvEmployee.
 */
package com.renrelor.timesheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apiresponse.CheckTimeSheetRep;
import com.renrelor.apiresponse.Employee;
import com.renrelor.apiresponse.TimeSheetListRep;
import com.renrelor.home.HomeActivity;
import com.renrelor.utilities.BaseFragment;
import com.renrelor.utilities.Constants;
import com.renrelor.utilities.DropDownAdp;
import com.renrelor.utilities.DropDownListener;
import com.renrelor.utilities.SharedPreference;
import com.renrelor.utilities.Utilities;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeSheetListFrag extends BaseFragment implements View.OnClickListener {

    /**
     * Rows shown by the adapter. Each non-empty page is appended here, so the adapter must be
     * notified after every change.
     */
    private ArrayList<TimeSheetListRep.Data> list = new ArrayList<>();
    /**
     * Employee choices for the picker. They are replaced whenever a reply carries a non-empty
     * employee list and otherwise kept from the earlier reply.
     */
    private ArrayList<Employee> empList = new ArrayList<>();
    private Context context;
    private TimeSheetAdp adapter;
    /**
     * Paging gate, where true means another page may be requested. The scroll listener clears it
     * before loadMore, so one bottom-reach triggers one request, and both callApi callbacks set it
     * back.
     */
    private boolean loading = true;

    private int pastVisibleItems, visibleItemCount, totalItemCount;
    private LinearLayoutManager manager;
    private ProgressBar pbLoading;
    private TextView tvEmployee;
    /**
     * Zero-based page index sent to the server. init resets it to 0 and loadMore increments it
     * before each further request.
     */
    private int pageNo = 0;
    private ImageView addSch;


    public TimeSheetListFrag() {
        // Required empty public constructor
    }

    public static TimeSheetListFrag newInstance() {
        Bundle bundle = new Bundle();
        TimeSheetListFrag fragment = new TimeSheetListFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the callbacks below, which cast it to HomeActivity, so the fragment must be
        // hosted by HomeActivity or those casts throw.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time_sheet_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        // onViewCreated runs again whenever the view is re-created while the fields survive, so
        // old rows and the page index are reset before page 0 is requested anew.
        list.clear();
        pageNo = 0;
        ((HomeActivity) context).backButtonShow(true, "Time Sheet List");

        tvEmployee = view.findViewById(R.id.tv_employee);
        addSch = view.findViewById(R.id.addSch);
        tvEmployee.setOnClickListener(this);

        // The stored role alone decides this: ROLE_NORMAL hides role_base_lay and any other value
        // shows it.
        if (SharedPreference.getStringValue(context, "role").equals(Constants.ROLE_NORMAL)) {
            view.findViewById(R.id.role_base_lay).setVisibility(View.GONE);

        } else {
            view.findViewById(R.id.role_base_lay).setVisibility(View.VISIBLE);
        }

        pbLoading = view.findViewById(R.id.rv_pb_loading);
        // A row tap passes that row's id to callCheckTimeSheet; the position argument is not used.
        adapter = new TimeSheetAdp(context, list, new TimeSheetAdp.TimeItemListener() {
            @Override
            public void onItemClick(int position, TimeSheetListRep.Data data) {
                callCheckTimeSheet(String.valueOf(data.getId()));
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(manager = new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging. The end test adds the visible child
                // count to the first visible position. With 10 rows loaded, 6 visible and row 4
                // first, 6 + 4 = 10 reaches the total of 10, so page 1 is requested.
                if (dy > 0) {
                    visibleItemCount = manager.getChildCount();
                    totalItemCount = manager.getItemCount();
                    pastVisibleItems = manager.findFirstVisibleItemPosition();
                    if (loading) {
                        if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                            pbLoading.setVisibility(View.VISIBLE);
                            loading = false;
                            loadMore();
                        }
                    }
                }
            }
        });

        // The full-screen loader covers only this first request. Later pages show pbLoading
        // instead, and callApi's callbacks hide both.
        Utilities.showLoader(context);
        callApi();
        addSch.setOnClickListener(v -> {
            ((HomeActivity) context).loadFragment(TimeSheetAddFrag.newInstance(null),"");

        });
    }

    private void loadMore() {
        pbLoading.setVisibility(View.VISIBLE);
        // callApi reads pageNo when it builds the request, so the index has to be advanced before
        // the call.
        pageNo++;
        callApi();
    }

    /**
     * Requests page pageNo with a page size of "10" and merges the reply into list and empList.
     */
    private void callApi() {

        SharedPreference.getStringValue(context, "emp_id");

        RetrofitClient.getRetrofitInstance(context).getTimeSheetData(Utilities.getHeader(context), String.valueOf(pageNo), "10").enqueue(new Callback<TimeSheetListRep>() {
            @Override
            public void onResponse(Call<TimeSheetListRep> call, Response<TimeSheetListRep> response) {
                if (response.isSuccessful()) {
                    TimeSheetListRep rep = response.body();

                    if (rep != null) {

                        // A missing or empty employee list leaves the earlier picker entries in
                        // place.
                        if (rep.getEmployees() != null && rep.getEmployees().size() > 0) {
                            empList.clear();
                            empList.addAll(rep.getEmployees());
                        }

                        // Rows are only appended. An empty page changes nothing here, but the
                        // shared cleanup below still re-arms loading, so a later bottom-reach
                        // requests the next page number.
                        if (rep.getData() != null && rep.getData().size() > 0) {

                            list.addAll(rep.getData());
                            adapter.notifyDataSetChanged();
                            pbLoading.setVisibility(View.GONE);
                            loading = true;
                        }


                    } else {
                        showLongToast(context, context.getString(R.string.server_not_respond));
                    }

                } else {
                    // Error replies are read as JSON and their "message" field is toasted. If the
                    // body cannot be read or parsed, only the stack trace is printed and no toast
                    // appears.
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        showLongToast(context, jsonObject.getString("message"));

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs after every server reply, success or error, so the loaders are hidden and
                // paging is re-armed whichever branch ran above.
                Utilities.hideLoader();
                pbLoading.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                loading = true;
            }

            @Override
            public void onFailure(Call<TimeSheetListRep> call, Throwable t) {
                Utilities.hideLoader();
                t.printStackTrace();

                showLongToast(context, context.getString(R.string.something_went_wrong));
                pbLoading.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                loading = true;
            }
        });
    }

    /**
     * Fetches one time sheet by id and opens its detail screen; the full-screen loader blocks the
     * list until a reply arrives.
     */
    private void callCheckTimeSheet(String tId) {
        Utilities.showLoader(context);

        SharedPreference.getStringValue(context, "emp_id");

        RetrofitClient.getRetrofitInstance(context).checkTimesheet(Utilities.getHeader(context),tId).enqueue(new Callback<CheckTimeSheetRep>() {
                @Override
                public void onResponse(Call<CheckTimeSheetRep> call, Response<CheckTimeSheetRep> response) {
                    Utilities.hideLoader();

                    if (response.isSuccessful()) {
                        CheckTimeSheetRep rep = response.body();

                        if (rep != null) {

                            // Navigation happens only for the exact message "Success"; any other
                            // message just closes the loader.
                            if (rep.getMessage().equals("Success")) {

                                Bundle bundle = new Bundle();
                                // Stored as a Serializable under "data", the key TimeShiftTwoFrag
                                // reads back in its init.
                                bundle.putSerializable("data",rep.getData());

                                // Normal-role users get TimeShiftTwoFrag, the accept-or-reject
                                // screen; every other role gets TimeSheetFrg.
                                if(SharedPreference.getStringValue(context,"role").equals(Constants.ROLE_NORMAL)){
                                    ((HomeActivity) context).loadFragment(TimeShiftTwoFrag.newInstance(bundle), "");

                                }else {
                                    ((HomeActivity) context).loadFragment(TimeSheetFrg.newInstance(bundle), "");

                                }

                            }

                        } else {
                            showLongToast(context, context.getString(R.string.server_not_respond));
                        }

                    } else {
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
                public void onFailure(Call<CheckTimeSheetRep> call, Throwable t) {
                    Utilities.hideLoader();
                    t.printStackTrace();

                    showLongToast(context, context.getString(R.string.something_went_wrong));
                    pbLoading.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    loading = true;
                }
            });

    }

    /**
     * Builds a non-cancelable picker dialog over empList, so it closes only through the close icon
     * or by picking an entry. Its entries are whatever the latest page reply supplied, and the
     * list is empty before any reply.
     */
    private void showDropOption(TextView tv) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_drop_down_lay);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        TextView title = dialog.findViewById(R.id.dlg_title);
        title.setText(context.getString(R.string.select_an_employee));

        dialog.findViewById(R.id.iv_dlg_close_btn).setOnClickListener(v -> dialog.dismiss());

        DropDownAdp dropDownAdp = new DropDownAdp(context, Constants.EMPLOYEE, new DropDownListener() {
            @Override
            public void selectValue(int pos, String value, Bundle bundle) {
                // The chosen value is written into tv, the field that opened the dialog.
                tv.setText(value);
                dialog.dismiss();
            }
        });
        dropDownAdp.setEmployees(empList);

        RecyclerView rvDropList = dialog.findViewById(R.id.rv_drop_list);
        rvDropList.setLayoutManager(new LinearLayoutManager(context));
        rvDropList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rvDropList.setAdapter(dropDownAdp);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_employee) {
            showDropOption(tvEmployee);
        }
    }

}
