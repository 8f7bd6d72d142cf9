/*
 * Collects a cost, a description and an optional picked photo in one dialog, then posts them as a
 * single multipart request. Subclasses supply only the expense type and the default title. Tapping
 * the photo control checks three permissions. It opens the image picker when all are held, or the
 * app's settings page after a denied request. The picked Uri is kept in imageUri and read only at
 * save time. Saving first validates both text fields, then shows a loader for the duration of the
 * call.
 */
package com.renrelor.vehicle;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apiresponse.VehicleExpenseRep;
import com.renrelor.utilities.FileUtil;
import com.renrelor.utilities.Utilities;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared form of the four vehicle expense dialogs: cost, information and an optional photo, saved
 * with saveVehicleExpense under the subclass's expense type for VEHICLE_ID, the vehicle
 * VehicleExpenseFrag shows. On success the target fragment gets RESULT_OK and the dialog closes.
 */
public abstract class VehicleExpenseDlg extends DialogFragment implements View.OnClickListener {

    /**
     * Every save sends this fixed id as the vehicle part of the request.
     */
    private static final String VEHICLE_ID = "2";

    private static final String TAG = "___vehicleDlg";
    /**
     * SELECT_PHOTO is matched in onActivityResult and REQUEST_PERMISSION in
     * onRequestPermissionsResult; both hand other codes to super.
     */
    private static final int SELECT_PHOTO = 210;
    private static final int REQUEST_PERMISSION = 102;
    /**
     * All three must be held before the picker opens, and onRequestPermissionsResult needs one
     * result for each entry here.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private Context context;
    private EditText etCost, etInformation;
    private ImageView ivSelectImg;
    /**
     * Set only by a successful pick and null until then; prepareFilePart sends an empty attachment
     * while it is null.
     */
    private Uri imageUri;

    protected abstract String getExpenseType();

    protected abstract int getTitleRes();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here for the permission checks, toasts, Glide and the network callbacks.
        context = getContext();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_vehicle_expense, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments may be null, since GasDetailFrag passes the caller's bundle, or may lack
        // "title"; either way the subclass's string resource is shown.
        String title = getArguments() != null ? getArguments().getString("title") : null;
        ((TextView) view.findViewById(R.id.tv_dlg_title)).setText(title != null ? title : getString(getTitleRes()));

        etCost = view.findViewById(R.id.et_cost);
        etInformation = view.findViewById(R.id.et_information);
        ivSelectImg = view.findViewById(R.id.ivSelectImg);

        view.findViewById(R.id.add_file).setOnClickListener(this);
        view.findViewById(R.id.save_btn).setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_file:
                checkPermission();
                break;
            case R.id.save_btn:
                checkValidation(v);
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }

    private void checkPermission() {
        // Stops at the first missing permission and requests the whole set again, including any
        // already granted; only when all are held does the picker open at once.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(PERMISSIONS, REQUEST_PERMISSION);
                return;
            }
        }
        isPermission(true);
    }

    /**
     * true opens the system image picker for a SELECT_PHOTO result; false opens this app's details
     * page in system settings, where permissions can be changed by hand.
     */
    private void isPermission(boolean isGranted) {
        if (isGranted) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, SELECT_PHOTO);
        } else {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // Starts false when fewer results than PERMISSIONS arrive; an empty array (0 of 3)
            // therefore opens settings instead of the picker.
            boolean granted = grantResults.length == PERMISSIONS.length;
            for (int result : grantResults) {
                // One denial is enough: CAMERA granted with both storage permissions denied still
                // gives false.
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            isPermission(granted);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_PHOTO) {
            // A cancelled pick, or one without a Uri, leaves the shown image and imageUri
            // unchanged.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                imageUri = data.getData();
                Glide.with(context).load(imageUri).into(ivSelectImg);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void checkValidation(View v) {
        String cost = etCost.getText().toString().trim();
        String information = etInformation.getText().toString().trim();
        // Cost is checked first, so with both fields blank only the cost message appears; trimming
        // makes text of only spaces count as blank.
        if (cost.isEmpty()) {
            showLongToast(context, getString(R.string.expense_enter_cost));
        } else if (information.isEmpty()) {
            showLongToast(context, getString(R.string.expense_enter_information));
        } else {
            Utilities.hideKeyboard(context, v);
            callSaveExpenseApi(cost, information);
        }
    }

    private RequestBody createRequestBody(String str) {
        // Wraps one text value as the body of a single multipart field of saveVehicleExpense.
        return RequestBody.create(MediaType.parse("multipart/form-data"), str);
    }

    private MultipartBody.Part prepareFilePart() {
        // Falls through to the empty attachment when no photo was picked, FileUtil gives no path,
        // or compression returns null.
        String path = imageUri == null ? null : FileUtil.getPath(context, imageUri);
        File file = path == null ? null : Utilities.getCompressed(context, path);
        if (file == null) {
            // An "attachment" field with an empty value is still sent, so the request carries the
            // same parts with or without a photo.
            return MultipartBody.Part.createFormData("attachment", "");
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
        return MultipartBody.Part.createFormData("attachment", file.getName(), requestFile);
    }

    private void callSaveExpenseApi(String cost, String information) {
        Utilities.showLoader(context);
        // Arguments are positional: header, vehicle id, type, cost, information, photo.
        // prepareFilePart compresses the image on this thread before enqueue.
        RetrofitClient.getRetrofitInstance(context).saveVehicleExpense(Utilities.getHeader(context),
                createRequestBody(VEHICLE_ID),
                createRequestBody(getExpenseType()),
                createRequestBody(cost),
                createRequestBody(information),
                prepareFilePart())
                .enqueue(new Callback<VehicleExpenseRep>() {
                    @Override
                    public void onResponse(Call<VehicleExpenseRep> call, Response<VehicleExpenseRep> response) {
                        // Hiding the loader in both onResponse and onFailure clears it for every
                        // outcome.
                        Utilities.hideLoader();
                        if (response.isSuccessful()) {
                            VehicleExpenseRep rep = response.body();
                            // A successful status with a null body counts as no reply and leaves
                            // the dialog open.
                            if (rep != null) {
                                showLongToast(context, rep.getMessage() != null ? rep.getMessage()
                                        : context.getString(R.string.expense_saved));
                                if (getTargetFragment() != null) {
                                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                                }
                                // Allows state loss because the reply can come after the activity
                                // saved its state, where plain dismiss throws.
                                dismissAllowingStateLoss();
                            } else {
                                showLongToast(context, context.getString(R.string.server_not_respond));
                            }
                        } else {
                            Log.i(TAG, " response code =  " + response.code());
                            try {
                                // A body that is not JSON, or has no "message", only prints the
                                // stack trace and shows no toast.
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                showLongToast(context, jsonObject.getString("message"));
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<VehicleExpenseRep> call, Throwable t) {
                        Log.i(TAG, " onFailure");
                        Utilities.hideLoader();
                        t.printStackTrace();
                        showLongToast(context, context.getString(R.string.something_went_wrong));
                    }
                });
    }

    public void showLongToast(Context context, String text) {
        // Concatenating with "" turns a null text into the word null.
        Toast.makeText(context, "" + text, Toast.LENGTH_LONG).show();
    }
}
