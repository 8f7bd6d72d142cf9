/*
 * Collects one incident entry for a shift report: the user picks an incident type from a
 * server-loaded grid, types a description, picks a date and time, and attaches up to five images,
 * and all of it is posted as one multipart request. init wires the views and starts
 * callIncidentTypeApi, whose result fills incTypes, a list shared with the IncidentTypAdp grid; a
 * tap on a type calls back into addView, which replaces the single row in insertLay. The attach
 * button goes through checkPermission and onRequestPermissionsResult to isPermission, which opens
 * the gallery, and onActivityResult appends each picked URI to imagesList, which ImageAdapter
 * shows. The done button validates the row, date, description and attachments in onClick before
 * callApi sends them with the report id from the arguments, and on success ShiftReportFraEdit2 is
 * loaded for the same report.
 */
package com.renrelor.shiftreport.secondstep;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apiresponse.IncidentTypeResponse;
import com.renrelor.apiresponse.ShiftReportMetaResponse;
import com.renrelor.home.HomeActivity;
import com.renrelor.incident.IncidentType;
import com.renrelor.shiftreport.ShiftReportFraEdit2;
import com.renrelor.shiftreport.adapters.ImageAdapter;
import com.renrelor.utilities.BaseFragment;
import com.renrelor.utilities.FileUtil;
import com.renrelor.utilities.SharedPreference;
import com.renrelor.utilities.Utilities;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be created through newInstance with a bundle, since init reads report_id from
 * getArguments() without a null check, and must be hosted by HomeActivity, since init and the save
 * callback cast the context to it.
 */
public class AddShiftIncidentReport extends BaseFragment implements View.OnClickListener {
    private final String TAG = "__ShiftStep2";

    /**
     * Set in onCreate, so it exists before onViewCreated calls init; view setup, the permission
     * check and both network callbacks all read it.
     */
    private Context context;
    private RecyclerView images;
    private TextView tvDateTime,
            tvCat1,
            tvCat2,
            tvCat3,
            tvCat4,
            tvCat5,
            tvCat6,
            tvCat7,
            tvCat8,
            tvCat9;

    private EditText etCat1,
            etCat2,
            etCat3,
            etCat4,
            etCat5,
            etCat6,
            etCat7,
            etCat8,
            etCat9;

    private LinearLayout insertLay;
    /**
     * Nine fixed category cards built from the same item layout, so their title and description
     * views share ids and must be looked up inside each card rather than from the root view.
     */
    private CardView cat1,
            cat2,
            cat3,
            cat4,
            cat5,
            cat6,
            cat7,
            cat8,
            cat9;

    private StringBuffer value = new StringBuffer();
    private IncidentTypAdp adapter;
    /**
     * The same list object is handed to IncidentTypAdp, so the API callback fills it in place and
     * only needs notifyDataSetChanged; assigning a new list here would leave the grid showing the
     * old one.
     */
    private ArrayList<IncidentType> incTypes = new ArrayList<>();

    /**
     * Order matters: onRequestPermissionsResult reads grantResults[0], [1] and [2] in this order
     * and needs all three granted.
     */
    private String[] permission = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE

    };

    /**
     * Request codes that route results back: REQUEST_PERMISSION to onRequestPermissionsResult and
     * SELECT_PHOTO to onActivityResult; any other code goes to the superclass.
     */
    private static final int REQUEST_PERMISSION = 102;
    private static final int SELECT_PHOTO = 210;
    private Uri imageUri;
    ImageAdapter imageAdapter;

    /**
     * Report this incident belongs to, read from the report_id argument in init with an empty
     * default; it is sent with the save request and passed on to ShiftReportFraEdit2.
     */
    private String reportId = "";

    /**
     * With true, starts an ACTION_PICK for any image type whose result returns to onActivityResult
     * under SELECT_PHOTO; with false, calls gotoAppSetting.
     */
    @Override
    public void isPermission(boolean enable) {
        if (enable) {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK);
            pickPhoto.setType("image/*");
            startActivityForResult(pickPhoto, SELECT_PHOTO);
        } else {
            gotoAppSetting();
        }
    }

    @Override
    public void checkPermission() {
        // The system dialog is skipped only when all three permissions are already held; if any
        // one is missing, all three are requested together.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            isPermission(true);
        } else {
            requestPermissions(permission, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // an interrupted request delivers empty result arrays
            isPermission(grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static AddShiftIncidentReport newInstance(Bundle bundle) {

        AddShiftIncidentReport fragment = new AddShiftIncidentReport();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shift_add_inc_report, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        images = view.findViewById(R.id.images);
        // Picked images appear in a horizontal strip; the adapter holds the imagesList reference,
        // so onActivityResult only has to add and notify.
        images.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        imageAdapter = new ImageAdapter(imagesList);
        images.setAdapter(imageAdapter);

        init(view);
    }

    private void init(View view) {

        // Throws if the fragment was created without arguments; a bundle without the key gives an
        // empty id.
        reportId = getArguments().getString("report_id", "");

        ((HomeActivity) context).backButtonShow(true, context.getString(R.string.shift_report));

        tvDateTime = view.findViewById(R.id.tv_shift_inc_date_time);
        tvDateTime.setOnClickListener(this);

        insertLay = view.findViewById(R.id.insert_parent_lay);
        view.findViewById(R.id.iv_drop_down_btn);

        view.findViewById(R.id.done_btn).setOnClickListener(this);

        cat1 = view.findViewById(R.id.item_cat_1);
        cat2 = view.findViewById(R.id.item_cat_2);
        cat3 = view.findViewById(R.id.item_cat_3);
        cat4 = view.findViewById(R.id.item_cat_4);
        cat5 = view.findViewById(R.id.item_cat_5);
        cat6 = view.findViewById(R.id.item_cat_6);
        cat7 = view.findViewById(R.id.item_cat_7);
        cat8 = view.findViewById(R.id.item_cat_8);
        cat9 = view.findViewById(R.id.item_cat_9);

        // category 1

        tvCat1 = cat1.findViewById(R.id.tv_item_cat_title);
        etCat1 = cat1.findViewById(R.id.et_item_cat_desc);

        // category 2

        tvCat2 = cat2.findViewById(R.id.tv_item_cat_title);
        tvCat2.setText(context.getString(R.string.access_control_system));
        etCat2 = cat2.findViewById(R.id.et_item_cat_desc);

        // category 3

        tvCat3 = cat3.findViewById(R.id.tv_item_cat_title);
        tvCat3.setText(context.getString(R.string.penthouse));
        etCat3 = cat3.findViewById(R.id.et_item_cat_desc);

        // category 4

        tvCat4 = cat4.findViewById(R.id.tv_item_cat_title);
        tvCat4.setText(context.getString(R.string.external_doors));
        etCat4 = cat4.findViewById(R.id.et_item_cat_desc);

        // category 5

        tvCat5 = cat5.findViewById(R.id.tv_item_cat_title);
        tvCat5.setText(context.getString(R.string.lights));
        etCat5 = cat5.findViewById(R.id.et_item_cat_desc);

        // category 6

        tvCat6 = cat6.findViewById(R.id.tv_item_cat_title);
        tvCat6.setText(context.getString(R.string.fire_extinguisher));
        etCat6 = cat6.findViewById(R.id.et_item_cat_desc);

        // category 7

        tvCat7 = cat7.findViewById(R.id.tv_item_cat_title);
        tvCat7.setText(context.getString(R.string.internal_door));
        etCat7 = cat7.findViewById(R.id.et_item_cat_desc);

        // category 8

        tvCat8 = cat8.findViewById(R.id.tv_item_cat_title);
        tvCat8.setText(context.getString(R.string.stair_wells));
        etCat8 = cat8.findViewById(R.id.et_item_cat_desc);

        // category 9

        tvCat9 = cat9.findViewById(R.id.tv_item_cat_title);
        tvCat9.setText(context.getString(R.string.parking_lot));
        etCat9 = cat9.findViewById(R.id.et_item_cat_desc);

        // -1 is passed as the preselected id, so a row starts checked only if some type has id -1;
        // each tap on a different type reaches addView with its adapter position.
        adapter = new IncidentTypAdp(context, incTypes, new IncidentTypAdp.IncidentListener() {
            @Override
            public void onChecked(int pos) {
                addView(pos);
            }
        }, -1);

        RecyclerView incList = view.findViewById(R.id.rv_inc_typ_list);
        // Incident types are laid out three to a row.
        incList.setLayoutManager(new GridLayoutManager(context, 3));
        incList.setAdapter(adapter);

        // Runs after the adapter is attached, so the response can fill incTypes and refresh the
        // grid directly.
        callIncidentTypeApi();

        view.findViewById(R.id.add_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is checked before adding, so with 0 to 4 images another may be picked:
                // at 4 the tap is allowed and the fifth is added, and the next tap, at 5, shows
                // the limit toast.
                if (imagesList.size() > 4) {
                    Toast.makeText(requireContext(), "Your maximum image selection limit reached", Toast.LENGTH_SHORT).show();
                } else {
                    checkPermission();
                }
            }
        });

    }

    private void callIncidentTypeApi() {

        // Shown here and hidden at the end of both onResponse and onFailure, so every path closes
        // it.
        Utilities.showLoader(context);
        RetrofitClient
                .getRetrofitInstance(context)
                .getIncidentType(Utilities.getHeader(context))
                .enqueue(new Callback<IncidentTypeResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<IncidentTypeResponse> call, @NonNull Response<IncidentTypeResponse> response) {

                        if (response.isSuccessful()) {
                            IncidentTypeResponse rsp = response.body();
                            if (rsp != null) {
                                // Only the exact message Success counts as success; any other
                                // message is shown as a toast and its data is ignored.
                                if (rsp.getMessage().equals("Success")) {

                                    // An empty or missing list leaves the previously loaded types
                                    // in place rather than clearing the grid.
                                    if (rsp.getData() != null && rsp.getData().size() > 0) {
                                        incTypes.clear();
                                        incTypes.addAll(rsp.getData());
                                        adapter.notifyDataSetChanged();
                                    }

                                } else {
                                    showLongToast(context, rsp.getMessage());
                                }
                            } else {
                                showLongToast(context, context.getString(R.string.server_not_respond));
                            }

                        } else {

                            Log.i(TAG, " response code =  " + response.code());

                            try {
                                // Error bodies are read as JSON with a message field; if reading
                                // or parsing fails, the exception is only printed and no toast
                                // appears.
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                showLongToast(context, jObjError.getString("message"));
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        Utilities.hideLoader();
                    }

                    @Override
                    public void onFailure(@NonNull Call<IncidentTypeResponse> call, @NonNull Throwable t) {
                        Log.i(TAG, " onFailure");
                        Utilities.hideLoader();
                        t.printStackTrace();
                        showLongToast(context, context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * position is the adapter position, not the incident type id. The type id is stored as the
     * row's view id and read back in onClick.
     */
    private void addView(int position) {

        // Reads the shared list, so position must fall within the currently loaded types.
        IncidentType type = this.incTypes.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout_ attributes on the row's root are not applied
        // by the inflater.
        View rowView = inflater.inflate(R.layout.item_insert_lay, null);

        rowView.setId(type.getId());
        TextView tvTitle = rowView.findViewById(R.id.tv_item_cat_title);
        tvTitle.setText(type.getName());

        // Clearing before adding keeps at most one row in insertLay, so choosing another type
        // discards the description typed for the previous one.
        if (insertLay.getChildCount() > 0) {
            insertLay.removeAllViews();
        }

        insertLay.addView(rowView);
        // Redraws the grid so the checkbox drawables follow the adapter's new pos; the adapter
        // does not refresh itself when a row is tapped.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {

        // Checks run in this order: a category row, a date, a description, then at least one
        // image; the first that fails shows its toast and stops.
        if (view.getId() == R.id.done_btn) {


            // This converts the picker text from "dd MMM, yyyy HH:mm" to an ISO-style string with
            // a zone offset, where XXX gives an offset such as +05:30, or Z for UTC. A blank
            // date becomes "N/A", which is treated as no date picked.
            String dateTime = Utilities.formatStringDate(tvDateTime.getText().toString().trim(), "dd MMM, yyyy HH:mm", "yyyy-MM-dd'T'HH:mm:ssXXX");
            String text = "";
            String inTypeID = "";

            if (insertLay.getChildCount() > 0) {

                // Keeps the id and text of the last row reached with a non-empty description and
                // stops at the first empty one; since addView leaves a single row, this reads that
                // row, or leaves text empty when its description is blank.
                for (int i = 0; i < insertLay.getChildCount(); i++) {
                    final View child = insertLay.getChildAt(i);
                    EditText etDesc = child.findViewById(R.id.et_item_cat_desc);

                    if (!etDesc.getText().toString().trim().isEmpty()) {
                        inTypeID = child.getId() + "";
                        text = etDesc.getText().toString().trim();
                    } else {
                        break;
                    }
                }

                if (dateTime.equals("N/A")) {
                    showShortToast(context, context.getString(R.string.please_select_date_time));
                    return;
                }

                if (text.equalsIgnoreCase("")) {
                    showLongToast(context, "Please enter description");
                    return;
                }

                System.out.println("____ " + text + ",--- " + dateTime + ",---");

                if (imagesList.size() > 0) {
                    // inTypeID is the number set as the row's view id turned into a string, for
                    // example id 7 becomes "7".
                    callApi(inTypeID, text, dateTime);
                } else {
                    showLongToast(context, "Please select at least one attachment");
                }


            } else {
                showLongToast(context, "Please select incident category");
            }

        } else if (view.getId() == R.id.tv_shift_inc_date_time) {
            // The picker writes its choice into tvDateTime, which the done branch later reads and
            // reformats.
            Utilities.showDateTimePicker(context, tvDateTime, null, false, true);
        }
    }

    /**
     * Wraps a text value as a part with the multipart/form-data media type; used for the report
     * id, date, type id and description.
     */
    private RequestBody createRequestBody(String param) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), param);
    }

    /**
     * Each picked image is resolved to a file path, compressed, and sent as incident_files[0] to
     * incident_files[n-1], in the order the images were picked. The media type comes from the
     * content resolver for the picked URI, and is left out when it is unknown.
     */
    private void callApi(String typeID, String description, String dateTime) {

        List<MultipartBody.Part> files = new ArrayList<>();

        // Path lookup and compression run for every image on the calling thread, before the loader
        // shows and the request is queued.
        for (int i = 0; i < imagesList.size(); i++) {

            String path = FileUtil.getPath(context, imagesList.get(i));
            File compres = Utilities.getCompressed(context, path);
            RequestBody req = RequestBody.create(Utilities.mediaType(context, imagesList.get(i)), compres);
            files.add(MultipartBody.Part.createFormData("incident_files[" + i + "]", compres.getName(), req));
        }


        SharedPreference.getStringValue(context, "emp_id");

        Utilities.showLoader(context);
        // Parts are passed as report id, date, type id, description, image parts and headers, in
        // the parameter order of shiftReportMetaSave.
        RetrofitClient.getRetrofitInstance(context)
                .shiftReportMetaSave(
                        createRequestBody(reportId),
                        createRequestBody(dateTime),
                        createRequestBody(typeID),
                        createRequestBody(description),
                        files,
                        Utilities.getHeader(context)
                )
                .enqueue(new Callback<ShiftReportMetaResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ShiftReportMetaResponse> call, @NonNull Response<ShiftReportMetaResponse> response) {

                        if (response.isSuccessful()) {
                            ShiftReportMetaResponse rsp = response.body();
                            if (rsp != null) {
                                // On success, ShiftReportFraEdit2 is created with the same report
                                // id and handed to HomeActivity.loadNoStackFragment.
                                if (rsp.getMessage().equals("Success")) {

                                    Bundle bundle = new Bundle();
                                    bundle.putString("report_id", reportId);
                                    ((HomeActivity) context).loadNoStackFragment(ShiftReportFraEdit2.newInstance(bundle), "");

                                } else {
                                    showLongToast(context, rsp.getMessage());
                                }
                            } else {
                                showLongToast(context, context.getString(R.string.server_not_respond));
                            }

                        } else {

                            Log.i(TAG, " response code =  " + response.code());

                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                showLongToast(context, jObjError.getString("message"));
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        Utilities.hideLoader();
                    }

                    @Override
                    public void onFailure(@NonNull Call<ShiftReportMetaResponse> call, @NonNull Throwable t) {
                        Log.i(TAG, " onFailure");
                        Utilities.hideLoader();
                        t.printStackTrace();
                        showLongToast(context, context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Picked image URIs in pick order; each index becomes its incident_files index in callApi, and
     * the size drives both the five-image limit and the attachment check.
     */
    private ArrayList<Uri> imagesList = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {

            case SELECT_PHOTO:
                // A cancelled pick or a result without data adds nothing; each accepted pick
                // appends, so the same image picked twice appears twice.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    imageUri = data.getData();
                    imagesList.add(imageUri);
                    imageAdapter.notifyDataSetChanged();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * Formats the device's current time with its zone offset, for example an offset such as
     * +05:30, in the same pattern the done branch produces for the chosen date.
     */
    private String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        String strDate = sdf.format(Calendar.getInstance().getTime());
        System.out.println("___ currentTime = " + strDate);
        return strDate;
    }

}
