/*
 * Shows a paged list of schedules fetched from the server ten rows at a time, and opens a detail
 * screen for a tapped row. init wires the RecyclerView and makes the first callApi request, and
 * the scroll listener calls loadMore when the last row comes into view, which advances pageNo and
 * calls callApi again. Each response appends rows to the list shared with ScheduleAdp and
 * refreshes the employee list behind the employee drop-down. It also resets the loading flag and
 * the progress bar. Tapping a row calls callCheckSchedule, which loads one of two detail fragments
 * depending on the stored role.
 */
package com.renrelor.schedule;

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

import com.google.gson.Gson;
import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apiresponse.CheckScheduleRep;
import com.renrelor.apiresponse.Employee;
import com.renrelor.apiresponse.ScheduleListRep;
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

public class ScheduleListFrag extends BaseFragment implements View.OnClickListener {

    private Context context;
    private TextView tvEmployee;
    private ProgressBar pbLoading;
    private ImageView addSch;
    private ScheduleAdp adapter;

    /**
     * Backing list handed to ScheduleAdp by reference; callApi appends to it and then calls
     * notifyDataSetChanged, so any change to it must be followed by a notify.
     */
    private ArrayList<ScheduleListRep.Data> list = new ArrayList<>();
    /**
     * Employees from the latest response that carried any; a response with a missing or empty
     * employee list leaves the previous contents in place. It feeds the employee drop-down dialog.
     */
    private ArrayList<Employee> empList = new ArrayList<>();
    private LinearLayoutManager manager;

    /**
     * True means another page may be requested. It is cleared when a load starts and set again
     * when the load ends; a page that added no rows is asked for again on the next scroll.
     */
    private boolean loading = true;
    /**
     * Zero-based page index sent with each request; loadMore advances it, and callApi's callbacks
     * step it back when a next-page load adds nothing or fails.
     */
    private int pageNo = 0;
    /**
     * Scratch values refilled by the scroll listener on each downward scroll.
     */
    private int visibleItemCount, totalItemCount, pastVisibleItems;


    /**
     * Creates the fragment with an empty argument bundle, since it takes no parameters.
     */
    public static ScheduleListFrag newInstance() {
        Bundle args = new Bundle();

        ScheduleListFrag fragment = new ScheduleListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the asynchronous callbacks; init and callCheckSchedule cast it to HomeActivity,
        // so the fragment must be hosted by that activity.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_schedule_two, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        // Resets the paging state so a recreated view starts again from page 0 with an empty list
        // instead of appending to old rows.
        list.clear();
        pageNo = 0;
        loading = true;
        ((HomeActivity) context).backButtonShow(true, "Schedule List");
        addSch = view.findViewById(R.id.addSch);
        tvEmployee = view.findViewById(R.id.tv_employee);
        tvEmployee.setOnClickListener(this);

        // The role-based layout is hidden for the normal role and shown for every other role.
        if (SharedPreference.getStringValue(context, "role").equals(Constants.ROLE_NORMAL)){
            view.findViewById(R.id.role_base_lay).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.role_base_lay).setVisibility(View.VISIBLE);
        }

        pbLoading = view.findViewById(R.id.rv_pb_loading);
        // A tapped row is checked on the server by its id before any detail screen opens.
        adapter = new ScheduleAdp(context, list, new ScheduleAdp.ScheduleItemListener() {
            @Override
            public void onItemClick(int pos, ScheduleListRep.Data item) {
                callCheckSchedule(String.valueOf(item.getId()));
            }
        });
        manager = new LinearLayoutManager(context);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //check for scroll down
                if (dy > 0) {
                    visibleItemCount = manager.getChildCount();
                    totalItemCount = manager.getItemCount();
                    pastVisibleItems = manager.findFirstVisibleItemPosition();

                    // Fires when the last row is on screen. For example, with 10 rows, a first
                    // visible position of 6 and 4 children, 6 + 4 >= 10 triggers a load. Clearing
                    // loading before loadMore stops later scroll events from sending duplicate
                    // requests until the response arrives.
                    if (loading) {
                        if ( (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            pbLoading.setVisibility(View.VISIBLE);
                            loading = false;
                            loadMore();
                        }
                    }
                }
            }
        });

        // The blocking loader is shown only for the first page, while later pages use the inline
        // pbLoading bar; callApi's callbacks hide both.
        Utilities.showLoader(context);
        callApi();

        addSch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Advances the page before the request so callApi sends the new pageNo; callApi undoes the
     * step if that page is empty or fails.
     */
    private void loadMore(){
        pbLoading.setVisibility(View.VISIBLE);
        pageNo = pageNo + 1;
        callApi();
    }

    private void callApi() {
        SharedPreference.getStringValue(context, "emp_id");

        // Requests page pageNo with a page size of 10.
        Call<ScheduleListRep> apiCall = RetrofitClient.getRetrofitInstance(context).getScheduleTimeSheetData(Utilities.
                getHeader(context), String.valueOf(pageNo), "10");

        System.out.println("____ page = "+pageNo);

        apiCall.enqueue(new Callback<ScheduleListRep>() {
            @Override
            public void onResponse(Call<ScheduleListRep> call, Response<ScheduleListRep> response) {
                if (response.isSuccessful()){
                    ScheduleListRep rep = response.body();
                    System.out.println(new Gson().toJson(rep));
                    if (rep != null){
                        if (rep.getEmployees()!=null && rep.getEmployees().size()>0){
                            empList.clear();
                            empList.addAll(rep.getEmployees());
                        }

                        // Rows are appended, never replaced.
                        if (rep.getData()!=null && rep.getData().size()>0){
                            // Only this branch, a successful page with rows, sets loading back to
                            // true before the shared tail below, which is what keeps the page step
                            // from being undone.
                            list.addAll(rep.getData());
                            adapter.notifyDataSetChanged();
                            pbLoading.setVisibility(View.GONE);
                            loading = true;
                        }

                    }else {
                        showLongToast(context ,context.getString(R.string.server_not_respond));
                    }

                }else {
                    try {
                        // Error bodies are read as JSON with a message field; if reading or
                        // parsing fails, the error is only printed and no toast appears.
                        JSONObject obj = new JSONObject(response.errorBody().string());
                        showLongToast(context, obj.getString("message"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs after every response branch, whether successful or not. A next page that
                // added no rows is not counted, and paging is enabled again.
                Utilities.hideLoader();
                // Example: with pageNo at 2, loadMore makes it 3. If page 3 comes back empty,
                // loading is still false, so pageNo returns to 2 and the next scroll asks for page
                // 3 again. The first page is requested with loading true, so it is never stepped
                // back.
                if (!loading) pageNo--;
                pbLoading.setVisibility(View.GONE);
                loading = true;
            }

            @Override
            public void onFailure(Call<ScheduleListRep> call, Throwable t) {
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));
                // A failed next-page request is undone the same way, so a later scroll retries the
                // same page.
                if (!loading) pageNo--;
                pbLoading.setVisibility(View.GONE);
                loading = true;
            }
        });
    }

    /**
     * Asks the server to check the schedule with the given id. Only a message of exactly "Success"
     * passes the returned data, as the Serializable "data" argument, to a detail fragment.
     */
    private void callCheckSchedule(String id){


        SharedPreference.getStringValue(context, "emp_id");
        Call<CheckScheduleRep> apiCall = RetrofitClient.getRetrofitInstance(context).checkSchedule(Utilities.
                getHeader(context), id);

        apiCall.enqueue(new Callback<CheckScheduleRep>() {
            @Override
            public void onResponse(Call<CheckScheduleRep> call, Response<CheckScheduleRep> response) {
                if (response.isSuccessful()){
                    CheckScheduleRep rep = response.body();
                    if (rep != null){
                        if (rep.getMessage().equals("Success")) {

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", rep.getData());
                            // Users with the normal role get InformationTwoFrag, and all other
                            // roles get InformationFrag.
                            if (SharedPreference.getStringValue(context, "role").equals(Constants.ROLE_NORMAL)) {
                                ((HomeActivity) context).loadFragment(InformationTwoFrag.newInstance(bundle), "");
                            } else {
                                ((HomeActivity) context).loadFragment(InformationFrag.newInstance(bundle), "");
                            }
                        }else {
                            // Any other message is shown to the user as it is.
                            showShortToast(context, rep.getMessage());
                        }
                    }else {
                        showLongToast(context ,context.getString(R.string.server_not_respond));
                    }

                }else {
                    try {
                        JSONObject obj = new JSONObject(response.errorBody().string());
                        showLongToast(context, obj.getString("message"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Hides the shared loader after every response branch, as onFailure also does.
                Utilities.hideLoader();
            }

            @Override
            public void onFailure(Call<CheckScheduleRep> call, Throwable t) {
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Opens a dialog listing the employees in empList; picking one writes its title into tv and
     * closes the dialog.
     */
    private void showDropOption(TextView tv) {

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_drop_down_lay);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Back presses and outside taps do not close it, so only the close icon or a selection
        // dismisses it.
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.dlg_title);
        tvTitle.setText(context.getString(R.string.select_an_employee));

        View ivClose = dialog.findViewById(R.id.iv_dlg_close_btn);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 7 selects the employee list in the drop-down adapter
        DropDownAdp dropDownAdp = new DropDownAdp(context, Constants.EMPLOYEE,
                new DropDownListener() {
                    @Override
                    public void selectValue(int pos, String title, Bundle bundle) {
                        tv.setText(title);
                        dialog.dismiss();
                    }
                });
        // Uses empList as it is when the dialog opens, so it stays empty until a response has
        // carried employees.
        dropDownAdp.setEmployees(empList);
        RecyclerView rvList = dialog.findViewById(R.id.rv_drop_list);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        rvList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rvList.setAdapter(dropDownAdp);

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the employee text view is handled, and clicks on any other view are ignored.
        int id = v.getId();
        if ( id == R.id.tv_employee){
            showDropOption(tvEmployee);
        }
    }
}
