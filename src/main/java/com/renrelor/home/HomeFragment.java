/*
 * Builds the home screen: a two-column grid of eight menu entries shown through HomeAdapter, plus
 * a logout item in the options menu. Tapping an entry is handled by the adapter, and tapping
 * logout opens a confirmation dialog. Only the positive button calls the logout API, and a
 * successful reply with a body clears all stored preferences, opens LoginActivity and finishes
 * HomeActivity. Errors show the server's message or a generic failure toast, and the shared loader
 * is shown before the call and hidden when it returns.
 */
package com.renrelor.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apiresponse.LogoutResponse;
import com.renrelor.login.LoginActivity;
import com.renrelor.utilities.BaseFragment;
import com.renrelor.utilities.CommonDialog;
import com.renrelor.utilities.Constants;
import com.renrelor.utilities.DialogClickListener;
import com.renrelor.utilities.SharedPreference;
import com.renrelor.utilities.Utilities;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseFragment implements MenuItem.OnMenuItemClickListener {
    /**
     * Log tag for the logout request and response lines.
     */
    private final String TAG = "__homeFrg";
    private HomeAdapter adapter;
    private Context context;

    private TextView tvListErrMsg;
    private Button tryAgainBtn;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The item is looked up in the menu the activity has already inflated, so that menu must
        // contain menu_logout.
        menu.findItem(R.id.menu_logout).setVisible(true);
        menu.findItem(R.id.menu_logout).setOnMenuItemClickListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        ((HomeActivity) context).backButtonShow(true, context.getString(R.string.home));

        tvListErrMsg = view.findViewById(R.id.tv_list_empty);
        tryAgainBtn = view.findViewById(R.id.rv_try_again_btn);

        // The order of these eight items sets the positions that HomeAdapter.onItemClick switches
        // on, so inserting or reordering items changes which screen a tap opens.
        ArrayList<HomeItem> list = new ArrayList<>();
        list.add(new HomeItem(R.drawable.ic_attendence, context.getString(R.string.attendance)));
        list.add(new HomeItem(R.drawable.ic_qr_code2, context.getString(R.string.qr_code)));
        list.add(new HomeItem(R.drawable.ic_notifications, context.getString(R.string.notifications)));
        list.add(new HomeItem(R.drawable.ic_vehicle, context.getString(R.string.vehicle_information)));
        list.add(new HomeItem(R.drawable.ic_shift, context.getString(R.string.shift_report_list)));
        list.add(new HomeItem(R.drawable.ic_time, "Time Sheet"));
        list.add(new HomeItem(R.drawable.ic_schedule, "Schedule List"));
        list.add(new HomeItem(R.drawable.ic_incident, "Incident Report List"));

        adapter = new HomeAdapter(context, list);
        RecyclerView recycler_view = view.findViewById(R.id.recycler_view);
        // Two columns, so eight items fill four rows.
        recycler_view.setLayoutManager(new GridLayoutManager(context, 2));
        recycler_view.setAdapter(adapter);
    }

    @Override
    public boolean onMenuItemClick(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_logout){
            // The dialog answers through three callbacks, and only the positive one leads to
            // logout.
            new CommonDialog(context, context.getString(R.string.confirm),
                    context.getString(R.string.do_you_want_to_logout), Constants.YES, new DialogClickListener() {
                @Override
                public void onOkButtonClick(Dialog dialog) {

                }

                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    // The dialog is dismissed before the request starts, and the loader then
                    // covers the wait.
                    callLogoutApi();
                }

                @Override
                public void onNegativeButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }
            }).show();
        }
        // Every menu click is reported as handled, including ids other than logout.
        return true;
    }

    /**
     * Call api for logout
     */
    private void callLogoutApi() {
        Utilities.showLoader(context);

        RetrofitClient.getRetrofitInstance(context).logoutApi(Utilities.getHeader(context))
                .enqueue(new Callback<LogoutResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<LogoutResponse> call, @NonNull Response<LogoutResponse> response) {
                        Log.i(TAG, "" + response.toString());
                        if (response.isSuccessful()) {
                            Log.i(TAG, "response = " + new Gson().toJson(response.body()));

                            LogoutResponse logoutResp = response.body();
                            // With a successful status but an empty body nothing happens, and the
                            // user stays logged in.
                            if (logoutResp != null) {
                                // Preferences are wiped before LoginActivity starts, so it opens
                                // with no saved session values.
                                SharedPreference.clearShared(context);
                                showLongToast(context, logoutResp.getMessage());
                                // Finishing HomeActivity keeps the back button from returning to
                                // the logged-in screens.
                                context.startActivity(new Intent(context, LoginActivity.class));
                                ((HomeActivity)context).finish();
                            }
                        } else {
                            Log.i(TAG, " response code =  " + response.code());
                            try {
                                // A non-2xx body is read as JSON with a "message" field, and if it
                                // cannot be read or parsed the error is only logged.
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
                    public void onFailure(@NonNull Call<LogoutResponse> call, @NonNull Throwable t) {
                        Log.i(TAG, " onFailure");
                        Utilities.hideLoader();
                        t.printStackTrace();
                        // Reached when no HTTP response was received at all, for example when
                        // there is no network.
                        showLongToast(context, context.getString(R.string.something_went_wrong));
                    }
                });
    }
}
