package com.renrelor.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.home.HomeActivity;
import com.renrelor.utilities.BaseFragment;
import com.renrelor.utilities.FileUtil;
import com.renrelor.utilities.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * QR tile screen: the guard scans a site location's QR code, the device position is taken from
 * LocationManager, an optional photo is added, and the scan is saved with saveQrCode (parts
 * qr_code, latitude, longitude and the file part attachment). A button opens the scan report.
 */
public class ScanCodeFrag extends BaseFragment implements View.OnClickListener, LocationListener {

    private static final String TAG = "___ScanCode";
    private static final int SELECT_PHOTO = 210;

    private Context context;
    private TextView tvScanCode, tvLocation;
    private ImageView ivSelectImg;
    private LocationManager locationManager;

    private String qrCode = "";
    private String latitude, longitude;
    private Uri imageUri;

    public static ScanCodeFrag newInstance() {
        Bundle args = new Bundle();
        ScanCodeFrag fragment = new ScanCodeFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_code, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        ((HomeActivity) context).backButtonShow(true, context.getString(R.string.qr_code));

        tvScanCode = view.findViewById(R.id.tv_scan_code);
        tvLocation = view.findViewById(R.id.tv_location);
        ivSelectImg = view.findViewById(R.id.ivSelectImg);

        view.findViewById(R.id.scan_btn).setOnClickListener(this);
        view.findViewById(R.id.add_file).setOnClickListener(this);
        view.findViewById(R.id.save_btn).setOnClickListener(this);
        view.findViewById(R.id.scan_report_btn).setOnClickListener(this);

        showScanCode();
        showLocation();
        if (imageUri != null) {
            Glide.with(context).load(imageUri).into(ivSelectImg);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        checkLocationPermission();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void isLocationPermission(boolean isGranted) {
        if (!isGranted) {
            showLongToast(context, context.getString(R.string.scan_code_location_permission));
            gotoAppSetting();
            return;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && latitude == null) {
                    onLocationChanged(last);
                }
                locationManager.requestLocationUpdates(provider, 0, 0, this);
            } catch (SecurityException | IllegalArgumentException e) {
                Log.i(TAG, "no updates from " + provider);
            }
        }
    }

    @Override
    public void isPermission(boolean isGranted) {
        if (isGranted) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, SELECT_PHOTO);
        } else {
            gotoAppSetting();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_btn:
                IntentIntegrator.forSupportFragment(this)
                        .setPrompt(context.getString(R.string.scan_code_prompt))
                        .initiateScan();
                break;
            case R.id.add_file:
                checkPermission();
                break;
            case R.id.save_btn:
                checkValidation();
                break;
            case R.id.scan_report_btn:
                ((HomeActivity) context).loadFragment(ScanCodeReportFrag.newInstance(), "");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_PHOTO) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                imageUri = data.getData();
                Glide.with(context).load(imageUri).into(ivSelectImg);
            }
            return;
        }
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (result.getContents() == null) {
            showShortToast(context, context.getString(R.string.scan_code_cancelled));
        } else {
            qrCode = result.getContents().trim();
            showScanCode();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = String.valueOf(location.getLatitude());
        longitude = String.valueOf(location.getLongitude());
        showLocation();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private void showScanCode() {
        if (tvScanCode != null) {
            tvScanCode.setText(qrCode.isEmpty() ? context.getString(R.string.scan_code_none)
                    : context.getString(R.string.scan_code_value, qrCode));
        }
    }

    private void showLocation() {
        if (tvLocation != null && latitude != null) {
            tvLocation.setText(context.getString(R.string.scan_code_location, latitude, longitude));
        }
    }

    private void checkValidation() {
        if (qrCode.isEmpty()) {
            showShortToast(context, context.getString(R.string.scan_code_first));
        } else if (latitude == null) {
            showShortToast(context, context.getString(R.string.scan_code_no_location));
        } else {
            callSaveQrCodeApi();
        }
    }

    private RequestBody createRequestBody(String str) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), str);
    }

    private MultipartBody.Part prepareFilePart() {
        String path = imageUri == null ? null : FileUtil.getPath(context, imageUri);
        File file = path == null ? null : Utilities.getCompressed(context, path);
        if (file == null) {
            return MultipartBody.Part.createFormData("attachment", "");
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
        return MultipartBody.Part.createFormData("attachment", file.getName(), requestFile);
    }

    private void callSaveQrCodeApi() {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("qr_code", createRequestBody(qrCode));
        map.put("latitude", createRequestBody(latitude));
        map.put("longitude", createRequestBody(longitude));

        Utilities.showLoader(context);
        RetrofitClient.getRetrofitInstance(context)
                .saveQrCode(Utilities.getHeader(context), map, prepareFilePart())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.isSuccessful()) {
                                ResponseBody body = response.body();
                                if (body == null) {
                                    showLongToast(context, context.getString(R.string.server_not_respond));
                                } else {
                                    JSONObject jsonObject = new JSONObject(body.string());
                                    String message = jsonObject.optString("message",
                                            context.getString(R.string.scan_code_saved));
                                    if (jsonObject.optString("status", "success").equalsIgnoreCase("success")) {
                                        clearForm();
                                    }
                                    showLongToast(context, message);
                                }
                            } else {
                                Log.i(TAG, " response code =  " + response.code());
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                showLongToast(context, jsonObject.getString("message"));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Utilities.hideLoader();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.i(TAG, " onFailure");
                        Utilities.hideLoader();
                        t.printStackTrace();
                        showLongToast(context, context.getString(R.string.something_went_wrong));
                    }
                });
    }

    private void clearForm() {
        qrCode = "";
        imageUri = null;
        showScanCode();
        if (ivSelectImg != null) {
            Glide.with(context).clear(ivSelectImg);
        }
    }
}
