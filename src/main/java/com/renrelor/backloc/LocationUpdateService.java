/*
 * Keeps a foreground service receiving high-accuracy fused location fixes and, every 10 minutes,
 * turns the latest fix into an address and posts it to the app server. onCreate builds the
 * location request and schedules the first 10-minute tick, onStartCommand posts the notification
 * and subscribes to fixes, and onDestroy cancels both. The location callback stores each fix in
 * currentLocation, which the timer reads. Each tick reverse-geocodes the fix through a maps
 * endpoint, and an "OK" answer leads to updateLocationApi sending employee id, coordinates,
 * timestamp and address. The Handler, the location callback and the Retrofit callbacks all run on
 * the main thread.
 */
package com.renrelor.backloc;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.renrelor.R;
import com.renrelor.api.ApiMethods;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apiresponse.PunchInRsp;
import com.renrelor.attendance.bean.CompleteAddress;
import com.renrelor.utilities.SharedPreference;
import com.renrelor.utilities.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LocationUpdateService extends Service {

    /**
     * Fixes are requested every 3 seconds, separate from the 10-minute upload interval.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 3000;

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;

    @Override
    public void onCreate() {
        super.onCreate();
        initData();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        prepareForegroundNotification();
        startLocationUpdates();
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and onStartCommand again.
        return START_STICKY;
    }

    private void startLocationUpdates() {

        // Without fine or coarse permission it returns quietly, so the service stays in the
        // foreground while the timer ticks with no fix.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }

        // onStartCommand runs on the main thread, so Looper.myLooper() is the main looper and
        // fixes arrive on the same thread as the Handler.
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    private void prepareForegroundNotification() {

        // Notification channels exist only from API 26 on, and recreating a channel with the same
        // id on a later start does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel serviceChannel = new NotificationChannel(
                    "MYLocationChannel",
                    "Location Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }

        Intent firstIntent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 101, firstIntent, 0);

        // The channel id must match the one created above, or the notification has no channel on
        // API 26 and later.
        Notification notification = new NotificationCompat.Builder(this, "MYLocationChannel")
                .setContentTitle(getString(R.string.app_name))
                .setContentTitle("Update Location")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .build();

        // Notification id 1001 ties this service to that ongoing notification while it runs in the
        // foreground.
        startForeground(1001, notification);
    }

    private void initData() {

        // The request is built once per service instance and reused by every call to
        // startLocationUpdates.
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());

        // The first tick comes 10 × 60 × 1000 = 600000 ms after creation, and each tick then
        // schedules the next.
        handler.postDelayed(runnable, 10 * 60 * 1000);

    }

    /**
     * Holds the most recent fix, overwritten every few seconds and read by updateLocation and by
     * the geocode response.
     */
    Location currentLocation = null;
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            // When a batch carries several fixes, only the newest one is kept.
            currentLocation = locationResult.getLastLocation();
            Log.d("Locations", currentLocation.getLatitude() + "," + currentLocation.getLongitude());

        }
    };

    @Override
    public void onDestroy() {
        // Ends the 10-minute loop and the fixes, so nothing is saved once the service is stopped.
        handler.removeCallbacks(runnable);
        mFusedLocationClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Created while the service object is constructed on the main thread, so it posts to the main
     * looper.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateLocation();
        }
    };

    private void updateLocation() {
        // The next tick is scheduled before the null check, so the loop keeps going while no fix
        // has arrived.
        handler.postDelayed(runnable, 10 * 60 * 1000);
        // no location fix received yet
        if (currentLocation == null) {
            return;
        }
        // Joined as "latitude,longitude", for example 12.5 and 77.25 become "12.5,77.25".
        String latLng = currentLocation.getLatitude() + "," + currentLocation.getLongitude();
        fetchAddress(latLng);
    }

    private void fetchAddress(String latLng) {

        // A new Retrofit instance is built on every tick, with the base URL read from the
        // "renrelor.maps_url" system property or the default maps host.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("renrelor.maps_url", "https://maps.googleapis.com/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiMethods apiService = retrofit.create(ApiMethods.class);

        apiService.fetchAddress(latLng).enqueue(new Callback<CompleteAddress>() {

            @Override
            public void onResponse(@NonNull Call<CompleteAddress> call, @NonNull Response<CompleteAddress> response) {
                if (response.isSuccessful()) {
                    CompleteAddress completeAddress = response.body();
                    // Needs a 2xx response, a body and a status equal to "OK" ignoring case, and
                    // only the first result's formatted address is used.
                    if (completeAddress != null && completeAddress.getStatus().equalsIgnoreCase("OK")) {
                        updateLocationApi(currentLocation.getLatitude() + "", currentLocation.getLongitude() + "",
                                completeAddress.getResults().get(0).getFormattedAddress());
                    }

                }
            }

            // A geocode failure is dropped, and the next tick tries again with a newer fix.
            @Override
            public void onFailure(@NonNull Call<CompleteAddress> call, @NonNull Throwable t) {
            }
        });
    }

    private void updateLocationApi(String lat, String lng, String address) {

        // The employee id stored in preferences is sent with each update.
        String emp_id = SharedPreference.getStringValue(getApplicationContext(), "emp_id");
        RetrofitClient.getRetrofitInstance(getApplicationContext()).updateLocInBack(Utilities.getHeader(getApplicationContext())
                , emp_id, lat, lng, getCurrentTime(), address).enqueue(new Callback<PunchInRsp>() {
            @Override
            public void onResponse(@NonNull Call<PunchInRsp> call, @NonNull Response<PunchInRsp> response) {
            }

            @Override
            public void onFailure(@NonNull Call<PunchInRsp> call, @NonNull Throwable t) {

            }
        });
    }

    private String getCurrentTime() {
        // Produces an ISO-8601 timestamp with the zone offset, for example "+05:30", or "Z" in
        // UTC, unlike the plain pattern used on the punch-out screen.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        String currentTime = format.format(Calendar.getInstance().getTime());
        Log.d("currenttime_Locations",currentTime);
        return currentTime;
    }


}
