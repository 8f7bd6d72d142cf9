/*
 * Shows one vehicle's details and offers four entry dialogs for gas, meter reading, maintenance
 * and daily inspection. Once the view exists, init binds the text views and click handlers, then
 * fetches the vehicle over Retrofit. A reply whose message is "Success" fills the fields through
 * setData. The save button sends a second request, and on success it only shows a toast. Both
 * requests show the shared loader before enqueueing and hide it in their callbacks. Each dialog
 * gets this fragment as its target under its own request code, so its result is routed back to
 * onActivityResult.
 */
package com.renrelor.vehicle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apiresponse.GetVehicleMappingResponse;
import com.renrelor.apiresponse.ViewVehicleResponse;
import com.renrelor.home.HomeActivity;
import com.renrelor.utilities.BaseFragment;
import com.renrelor.utilities.Utilities;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The context field is set in onCreate and used by every later step. The host activity must be a
 * HomeActivity, because init and the back button cast context to it, and any other host throws
 * ClassCastException.
 */
public class VehicleExpenseFrag extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "___vehicleE";
    /**
     * The four request codes are distinct, so onActivityResult can tell which dialog reported
     * back.
     */
    private static final int REQUEST_GAS = 120;
    private static final int REQUEST_MAINTENANCE = 102;
    private static final int REQUEST_DAILY = 300;
    private static final int REQUEST_METER = 210;

    private Context context;
    private TextView tvVehicleNo, tvModelNo, tvExpiryDate, tvManufactureDate;

    /**
     * The arguments Bundle is attached but left empty, so the fragment reads no arguments.
     */
    public static VehicleExpenseFrag newInstance() {
        Bundle args = new Bundle();

        VehicleExpenseFrag fragment = new VehicleExpenseFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView and onViewCreated, so context is already set when init
        // and the network callbacks use it.
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_vehicle_expense, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    /**
     * The views are looked up before callViewVehicle is started, so the text fields are already
     * bound when the asynchronous response reaches setData.
     */
    private void init(View view) {
        ((HomeActivity) context).backButtonShow(true, context.getString(R.string.vehicle_expense));

        tvVehicleNo = view.findViewById(R.id.tv_vehicle_no);
        tvModelNo = view.findViewById(R.id.tv_model_no);
        tvExpiryDate = view.findViewById(R.id.tv_lease_expiry_date);
        tvManufactureDate = view.findViewById(R.id.tv_manufacturing_date);

        view.findViewById(R.id.ll_gas_btn).setOnClickListener(this);
        view.findViewById(R.id.ll_meter_reading_btn).setOnClickListener(this);
        view.findViewById(R.id.ll_maintenance_btn).setOnClickListener(this);
        view.findViewById(R.id.ll_daily_maintain_btn).setOnClickListener(this);
        view.findViewById(R.id.go_back_btn).setOnClickListener(this);
        view.findViewById(R.id.save_btn).setOnClickListener(this);

        callViewVehicle();
    }

    private void setData(ViewVehicleResponse.Data data) {
        tvModelNo.setText(Utilities.stringValue(data.getModel()));
        tvExpiryDate.setText(Utilities.stringValue(data.getLeaseExpireDate()));
        tvVehicleNo.setText(Utilities.stringValue(data.getPlateNumber()));
    }

    private void callViewVehicle() {
        Utilities.showLoader(context);
        // The request passes the literal string "2" and the header built by Utilities.getHeader,
        // and Retrofit sends them to the server unchanged.
        Call<ViewVehicleResponse> responseCall = RetrofitClient.getRetrofitInstance(context)
                .viewVehicle("2", Utilities.getHeader(context));

        // enqueue returns at once. On Android, Retrofit delivers onResponse or onFailure on the
        // main thread, so the callbacks can update views and show toasts directly.
        responseCall.enqueue(new Callback<ViewVehicleResponse>() {
            @Override
            public void onResponse(Call<ViewVehicleResponse> call, Response<ViewVehicleResponse> response) {
                Log.i(TAG, "" + response.toString());
                if (response.isSuccessful()) {
                    Log.i(TAG, "response = " + new Gson().toJson(response.body()));
                    ViewVehicleResponse vehicleResponse = response.body();

                    if (vehicleResponse != null) {
                        // The message must equal "Success" exactly, including case. Any other
                        // message text is shown to the user as a toast instead of filling the
                        // fields.
                        if (vehicleResponse.getMessage().equals("Success")) {
                            setData(vehicleResponse.getData());
                        } else {
                            showLongToast(context, vehicleResponse.getMessage());
                        }
                    } else {
                        Log.i(TAG, " response null = " + vehicleResponse);
                        showLongToast(context, context.getString(R.string.server_not_respond));
                    }
                } else {
                    Log.i(TAG, " response code =  " + response.code());

                    // A non-2xx reply is read as a JSON object and its "message" field is shown.
                    // For example, an error body {"message":"Vehicle not found"} shows that text.
                    // If the body cannot be read, is not JSON or has no "message" key, the
                    // exception is caught and only a stack trace is printed, so no toast appears.
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        String message = jsonObject.getString("message");
                        showLongToast(context, message);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // This line runs after every branch of onResponse, including the caught
                // exceptions, so the loader closes whether or not a toast was shown.
                Utilities.hideLoader();
            }

            @Override
            public void onFailure(Call<ViewVehicleResponse> call, Throwable t) {
                Log.i(TAG, " onFailure");
                // Retrofit calls onFailure when no HTTP response was obtained, for example on a
                // network error or a body conversion error. The loader is hidden here because
                // onResponse will not run.
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * This follows the same loader, success and error-body pattern as callViewVehicle, but it
     * calls getVehicleMappings with the literal "1". The body is used only for its message, and
     * success shows the fixed text "Success".
     */
    private void callVehicleDetailApi() {
        Utilities.showLoader(context);
        Call<GetVehicleMappingResponse> responseCall = RetrofitClient.getRetrofitInstance(context)
                .getVehicleMappings("1", Utilities.getHeader(context));

        responseCall.enqueue(new Callback<GetVehicleMappingResponse>() {
            @Override
            public void onResponse(Call<GetVehicleMappingResponse> call, Response<GetVehicleMappingResponse> response) {
                Log.i(TAG, "" + response.toString());
                if (response.isSuccessful()) {
                    Log.i(TAG, "response = " + new Gson().toJson(response.body()));
                    GetVehicleMappingResponse mappingResponse = response.body();

                    if (mappingResponse != null) {
                        if (mappingResponse.getMessage().equals("Success")) {
                            showLongToast(context, "Success");
                        } else {
                            showLongToast(context, mappingResponse.getMessage());
                        }
                    } else {
                        Log.i(TAG, " response null = " + mappingResponse);
                        showLongToast(context, context.getString(R.string.server_not_respond));
                    }
                } else {
                    Log.i(TAG, " response code =  " + response.code());

                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        String message = jsonObject.getString("message");
                        showLongToast(context, message);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Utilities.hideLoader();
            }

            @Override
            public void onFailure(Call<GetVehicleMappingResponse> call, Throwable t) {
                Log.i(TAG, " onFailure");
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A new Bundle is built for each click. Of the dialogs shown here, only
        // GasDetailFrag.newInstance receives it, carrying the "title" key.
        Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.ll_gas_btn:
                bundle.putString("title", "Enter Gas Details/Reading");
                // fm is declared in the first case, and the later cases assign to it again. This
                // works because all cases of a switch share one block scope.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                GasDetailFrag gasDetailFrag = GasDetailFrag.newInstance(bundle);
                // setTargetFragment links the dialog back to this fragment with REQUEST_GAS, so a
                // result the dialog delivers arrives at onActivityResult with that code.
                gasDetailFrag.setTargetFragment(this, REQUEST_GAS);
                // The dialog is tagged with its class's simple name, so the FragmentManager can
                // find it by that tag.
                gasDetailFrag.show(fm, gasDetailFrag.getClass().getSimpleName());
                break;

            case  R.id.ll_meter_reading_btn:
                bundle.putString("title", "Meter Reading");
                fm = getActivity().getSupportFragmentManager();
                MeterReadingFrgDlg meterReadingFrgDlg = MeterReadingFrgDlg.newInstance();
                meterReadingFrgDlg.setTargetFragment(this, REQUEST_METER);
                meterReadingFrgDlg.show(fm, meterReadingFrgDlg.getClass().getSimpleName());
                break;

            case R.id.ll_maintenance_btn:
                fm = getActivity().getSupportFragmentManager();
                MaintenanceFraDlg maintenanceFrgDlg = MaintenanceFraDlg.newInstance();
                maintenanceFrgDlg.setTargetFragment(VehicleExpenseFrag.this, REQUEST_MAINTENANCE);
                maintenanceFrgDlg.show(fm, maintenanceFrgDlg.getClass().getSimpleName());
                break;

            case R.id.ll_daily_maintain_btn:
                fm = getActivity().getSupportFragmentManager();
                DailyInspectionFraDlg dailyInspectionFraDlg = DailyInspectionFraDlg.newInstance();
                dailyInspectionFraDlg.setTargetFragment(VehicleExpenseFrag.this, REQUEST_DAILY);
                dailyInspectionFraDlg.show(fm, dailyInspectionFraDlg.getClass().getSimpleName());
                break;

            case R.id.go_back_btn:
                ((HomeActivity) context).onBackPressed();
                break;

            case R.id.save_btn:
                // Save sends only the constant and the header through callVehicleDetailApi. None
                // of the values entered in the dialogs are included.
                callVehicleDetailApi();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only non-OK results are passed on to super. A RESULT_OK from any of the four request
        // codes ends here with no further action.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
