/*
 * Lets the user punch in from their current position. While started, the fragment listens for
 * network-provider fixes, writes the first fix into the latitude and longitude views, and
 * reverse-geocodes it into an address line. The confirm button sends that latitude and longitude
 * text to the punch-in API; on success it starts LocationUpdateService and replaces the fragment
 * stack with HomeFragment. onStart triggers the permission check, isPermission registers the
 * listener, onLocationChanged takes one fix and onStop unregisters, while the isFetchAdd latch
 * limits each instance to a single coordinate update and geocoding request.
 */
package com.renrelor.attendance;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.renrelor.R;
import com.renrelor.backloc.LocationUpdateService;
import com.renrelor.api.ApiMethods;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apiresponse.PunchInRsp;
import com.renrelor.attendance.bean.CompleteAddress;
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
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PunchInFrag extends BaseFragment implements View.OnClickListener, LocationListener {

    /**
     * Taken from getContext in onCreate and used for system services, strings and HomeActivity
     * casts, so the host must be a HomeActivity.
     */
    private Context context;
    private TextView tvLocation, tvLongitude, tvLatitude, tvInTime;
    private ImageView ivReloadLong, ivReloadLat;


    /**
     * Creates the fragment with an empty Bundle; no arguments are read.
     */
    public static PunchInFrag newInstance() {
        Bundle bundle = new Bundle();
        PunchInFrag punchinFragment = new PunchInFrag();
        punchinFragment.setArguments(bundle);
        return punchinFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_punch_in, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        ((HomeActivity) context).backButtonShow(true, context.getString(R.string.punch_in));
        tvInTime = view.findViewById(R.id.tv_in_date_time);
        tvLocation = view.findViewById(R.id.tv_location);
        tvLatitude = view.findViewById(R.id.tv_latitude);
        tvLongitude = view.findViewById(R.id.tv_longitude);
        ivReloadLong = view.findViewById(R.id.iv_refresh_long);
        ivReloadLat = view.findViewById(R.id.iv_refresh_lat);
        view.findViewById(R.id.confirm_btn).setOnClickListener(this);

        // The timestamp is split at its space: the first line keeps yyyy-MM-dd plus the trailing
        // space, and the second holds HH:mm:ss.
        String time = Utilities.getCurrentDate("yyyy-MM-dd HH:mm:ss");
        tvInTime.setText(String.format("%s\n%s", time
                .substring(0, time.indexOf(" ") + 1), time
                .substring(time.indexOf(" ") + 1)));

        // Refreshes the shown time once, a minute later; it does not repeat, so the display falls
        // behind after that.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String time = Utilities.getCurrentDate("yyyy-MM-dd HH:mm:ss");
                tvInTime.setText(String.format("%s\n%s", time
                        .substring(0, time.indexOf(" ") + 1), time
                        .substring(time.indexOf(" ") + 1)));
            }
        }, 60000);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The permission check runs on every start because onStop removes the location listener,
        // which must then be registered again.
        checkLocationPermission();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart asks for updates again when the screen comes back.
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    /**
     * Handles the permission outcome passed in by the base class; on refusal it shows a toast and
     * opens the app settings instead of listening.
     */
    @Override
    public void isPermission(boolean isLocationPermit) {
        if (isLocationPermit) {
            LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Returns without a listener when neither fine nor coarse permission is granted, which
            // is also the check that requestLocationUpdates needs.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // A disabled GPS only prompts the user; updates are still requested because they come
            // from the network provider, not GPS.
            if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                buildAlertMessageNoGps();
            }

            // A zero minimum time and distance ask for every fix the provider produces; only the
            // first one is used.
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        } else {
            showLongToast(context, "Please provide location permission");
            gotoAppSetting();
        }
    }

    private void buildAlertMessageNoGps() {
        // Back presses and taps outside cannot dismiss the dialog; Yes opens the system location
        // settings and No just closes it.
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.DialogTheme);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button registers this listener, and only its id starts the punch-in
        // call.
        if (view.getId() == R.id.confirm_btn) {
            // Sends whatever the coordinate views hold, so before the first fix arrives the
            // request carries the layout's initial text.
            callPunchInApi();
        }
    }

    private String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String currentTime = sdf.format(Calendar.getInstance().getTime());

        System.out.println("___ currentTime = " + currentTime);
        return currentTime;
    }

    private void callPunchInApi() {
        SharedPreference.getStringValue(context, "emp_id");
        // The loader is hidden at the end of onResponse and in onFailure.
        Utilities.showLoader(context);
        RetrofitClient.getRetrofitInstance(context)
                .punchIn(Utilities.getHeader(context),
                        tvLatitude.getText().toString(),
                        tvLongitude.getText().toString())
                .enqueue(new Callback<PunchInRsp>() {
                    @Override
                    public void onResponse(Call<PunchInRsp> call, Response<PunchInRsp> response) {
                        if (response.isSuccessful()) {
                            PunchInRsp rsp = response.body();
                            if (rsp != null) {
                                // Success starts background location updates, then clears the back
                                // stack and shows HomeFragment without stacking it, so Back does
                                // not return here.
                                if (rsp.getStatus().equals("success")) {
                                    context.startService(new Intent(context, LocationUpdateService.class));
                                    ((HomeActivity) context).clearFragmentStack();
                                    ((HomeActivity) context).loadNoStackFragment(HomeFragment.newInstance(), "");
                                } else if (rsp.getCode().equals("4001")) {
                                    showLongToast(context, rsp.getMessage());
                                } else if (rsp.getCode().equals("422")) {
                                    showLongToast(context, "The latitude longitude field is required.");
                                }

                            } else {
                                showLongToast(context, context.getString(R.string.server_not_respond));
                            }

                        } else {
                            try {
                                // A non-2xx reply shows the message from its error body, and if
                                // reading or parsing that body fails, a generic toast is shown
                                // instead.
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
                        Utilities.hideLoader();
                    }

                    @Override
                    public void onFailure(Call<PunchInRsp> call, Throwable t) {
                        Utilities.hideLoader();
                        t.printStackTrace();
                        showLongToast(context, context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * A latch that fetchAddress sets and nothing here resets, so each fragment instance fills in
     * coordinates and geocodes at most once, even after the screen restarts.
     */
    boolean isFetchAdd = false;

    private void fetchAddress() {
        isFetchAdd = true;
        // The coordinates are joined as latitude,longitude; for example, 12.5 and -7.25 become
        // "12.5,-7.25".
        String selectedLatLon = tvLatitude.getText().toString() + "," + tvLongitude.getText().toString();

        // A separate Retrofit is built on each call, using a Gson converter and a base URL from
        // the renrelor.maps_url system property, which falls back to the Google Maps API host.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("renrelor.maps_url", "https://maps.googleapis.com/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiMethods api = retrofit.create(ApiMethods.class);
        Call<CompleteAddress> call = api.fetchAddress(selectedLatLon);

        call.enqueue(new Callback<CompleteAddress>() {
            @Override
            public void onResponse(Call<CompleteAddress> call, Response<CompleteAddress> response) {
                if (response.isSuccessful()) {
                    CompleteAddress completeAddress = response.body();
                    if (completeAddress != null) {
                        // An OK status shows the first result's formatted address; any other
                        // status shows the service's error message.
                        if (completeAddress.getStatus().equalsIgnoreCase("OK")) {
                            tvLocation.setText(completeAddress.getResults().get(0).getFormattedAddress());
                        } else {
                            tvLocation.setText(completeAddress.getError_message());
                        }
                    } else {
                        isFetchAdd = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<CompleteAddress> call, Throwable t) {
                // The latch is already set by fetchAddress, so a failed geocode leaves the address
                // line with its layout text and no retry.
                isFetchAdd = true;
                Utilities.hideLoader();
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        System.out.println("___ lat = " + location.getLatitude() + " ## lng = " + location.getLongitude());

        // Only the first fix updates the coordinates. fetchAddress sets the latch immediately, and
        // the updates are removed, so later fixes are not asked for.
        if (!isFetchAdd) {
            tvLatitude.setText(Utilities.stringValue(String.valueOf(location.getLatitude())));
            tvLongitude.setText(Utilities.stringValue(String.valueOf(location.getLongitude())));
            fetchAddress();
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        }
    }

    /**
     * These three empty callbacks satisfy LocationListener, which declares them abstract on older
     * API levels; provider changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
