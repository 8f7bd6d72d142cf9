/*
 * Lets a user edit the entries of an existing shift report. It loads the report's entries by the
 * "report_id" argument into a list; tapping one swaps that list section for an edit section,
 * prefilled with the entry's date, incident type and description. The edit section has a grid of
 * incident types fetched from the server, where picking a type replaces the single editable card
 * in insertLay, and a strip of picked images kept in imagesList. The done button converts the
 * date, reads the card's type id and description, and sends them with metaId and the images as a
 * multipart update; on success the images are cleared, the list is reloaded and the list section
 * is shown again. Other buttons send the whole report to the client, return home, or open a screen
 * for adding an incident to the same report, and the host must be HomeActivity because navigation
 * goes through it.
 */
package com.renrelor.shiftreport;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;

import android.Manifest;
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
import com.renrelor.home.HomeFragment;
import com.renrelor.incident.IncidentType;
import com.renrelor.shiftreport.adapters.ImageAdapter;
import com.renrelor.shiftreport.bean.ShiftReportMeta;
import com.renrelor.shiftreport.secondstep.AddShiftIncidentReport;
import com.renrelor.shiftreport.secondstep.IncidentTypAdp;
import com.renrelor.utilities.BaseFragment;
import com.renrelor.utilities.FileUtil;
import com.renrelor.utilities.SharedPreference;
import com.renrelor.utilities.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
 * Extends BaseFragment, which declares the checkPermission and isPermission hooks overridden here
 * to drive the image picker, and supplies showLongToast, showShortToast and gotoAppSetting.
 */
public class ShiftReportFraEdit2 extends BaseFragment implements View.OnClickListener {

    private final String TAG = "__ShiftStep2";
    /**
     * Last Uri returned by the picker; each one is also appended to imagesList, which is what the
     * update actually uploads.
     */
    private Uri imageUri;
    /**
     * Request code for the picker; onActivityResult handles results only under this code and
     * passes any other code to the superclass.
     */
    private static final int SELECT_PHOTO = 210;
    private TextView tvDateTime;
    private StringBuffer value = new StringBuffer();
    /**
     * Incident types shown in the grid; IncidentTypAdp reads this same list and addView indexes it
     * by grid position, so it is refilled in place rather than replaced.
     */
    private ArrayList<IncidentType> incTypes = new ArrayList<>();
    private IncidentTypAdp adapter;
    /**
     * Holds the card being edited; the card's view id carries the incident type id that the done
     * button sends.
     */
    private LinearLayout insertLay;
    private CardView cat1, cat2, cat3, cat4, cat5, cat6, cat7, cat8, cat9;
    private EditText etCat1, etCat2, etCat3, etCat4, etCat5, etCat6, etCat7, etCat8, etCat9;
    private TextView tvCat1, tvCat2, tvCat3, tvCat4, tvCat5, tvCat6, tvCat7, tvCat8, tvCat9;
    /**
     * Report whose entries are loaded and which is submitted to the client; stays empty when no
     * "report_id" argument was given.
     */
    private String reportId = "";
    /**
     * Id of the entry chosen for editing, set in onEdit and sent as the first field of the update;
     * empty until an entry is tapped.
     */
    String metaId = "";
    private Context context;
    /**
     * Picked image Uris, shared by ImageAdapter for display and by the update for upload; cleared
     * only after a successful update.
     */
    private ArrayList<Uri> imagesList = new ArrayList<>();
    ImageAdapter imageAdapter;
    RecyclerView images;
    /**
     * The section hidden while an entry is edited, and the edit section shown instead; only onEdit
     * and a successful update change their visibility.
     */
    private LinearLayout shiftReLaPart1,shiftReLaPart2;

    /**
     * Passes the caller's bundle through as the arguments; init reads "report_id" from it.
     */
    public static ShiftReportFraEdit2 newInstance(Bundle bundle) {
        ShiftReportFraEdit2 fraShiftStep2 = new ShiftReportFraEdit2();
        fraShiftStep2.setArguments(bundle);
        return fraShiftStep2;
    }

    /**
     * Creates the fragment with an empty bundle, so getArguments is non-null in init but reportId
     * stays empty.
     */
    public static ShiftReportFraEdit2 newInstance() {
        Bundle args = new Bundle();
        ShiftReportFraEdit2 fragment = new ShiftReportFraEdit2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the life of the fragment; init, onClick and the network callbacks use it for
        // strings and toasts and cast it to HomeActivity.
        context = getContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shift_report_fra_edit2, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        images = view.findViewById(R.id.images);

        // Picked images show in a horizontal strip; the adapter wraps imagesList itself, so
        // notifying it after adding or clearing refreshes the strip.
        images.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        imageAdapter  = new ImageAdapter(imagesList);
        images.setAdapter(imageAdapter);
        init(view);
    }

    private void init(View view) {

        // getArguments must be non-null, which both factory methods guarantee; a missing key
        // yields an empty id.
        reportId = getArguments().getString("report_id", "");

        ((HomeActivity) context).backButtonShow(true, context.getString(R.string.shift_report));


        shiftReLaPart1 = view.findViewById(R.id.shiftReportLaPart2);
        shiftReLaPart2 = view.findViewById(R.id.shiftReportLaPart3);

        tvDateTime = view.findViewById(R.id.tv_shift_inc_date_time);
        tvDateTime.setOnClickListener(this);



      // Queues the entry load before metaadapter is created below; the response handler notifies
      // metaadapter, so this request must stay asynchronous.
      callApi();


        rvOption = view.findViewById(R.id.recycler_view);

        // An entry's edit action stores its id, refetches the incident types, swaps to the edit
        // section, shows the entry's date converted to local time in the "dd MMM, yyyy HH:mm" form
        // that the done button parses back, and prefills the card.
        metaadapter = new ShiftReportMetaAdapter(context, shiftReportMetaList, new onItemMetaClick() {
            @Override
            public void onEdit(int position) {
                metaId =shiftReportMetaList.get(position).getId().toString();
                callIncidentTypeApi();
                shiftReLaPart1.setVisibility(View.GONE);
                shiftReLaPart2.setVisibility(View.VISIBLE);
                tvDateTime.setText(Utilities.formatStringDate(Utilities.getLocalTime(shiftReportMetaList.get(position).getIncidentDate()),"yyyy-MM-dd HH:mm:ss","dd MMM, yyyy HH:mm"));
                // The card gets the entry's own type id as its view id, so saving without picking
                // another type resends the same type.
                addViewedit (shiftReportMetaList.get(position).getIncidentType().getId(),shiftReportMetaList.get(position).getIncidentType().getTitle() ,shiftReportMetaList.get(position).getIncidentDetails() );
            }
        });
        rvOption.setLayoutManager(new LinearLayoutManager(context));
        rvOption.setAdapter(metaadapter);
        // These buttons route to onClick; the image button add_file_meta gets its own listener
        // further down.
        view.findViewById(R.id.sent_report_client).setOnClickListener(this);
        view.findViewById(R.id.save_btn).setOnClickListener(this);
        view.findViewById(R.id.tv_add_new_imc_btn).setOnClickListener(this);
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

        // Every card uses the same item layout, so its title and description are looked up inside
        // the card rather than the root; the first card keeps the title from its layout while the
        // others get theirs here.
        tvCat1 = cat1.findViewById(R.id.tv_item_cat_title);
        etCat1 = cat1.findViewById(R.id.et_item_cat_desc);

        tvCat2 = cat2.findViewById(R.id.tv_item_cat_title);
        tvCat2.setText(context.getString(R.string.access_control_system));
        etCat2 = cat2.findViewById(R.id.et_item_cat_desc);

        tvCat3 = cat3.findViewById(R.id.tv_item_cat_title);
        tvCat3.setText(context.getString(R.string.penthouse));
        etCat3 = cat3.findViewById(R.id.et_item_cat_desc);

        tvCat4 = cat4.findViewById(R.id.tv_item_cat_title);
        tvCat4.setText(context.getString(R.string.external_doors));
        etCat4 = cat4.findViewById(R.id.et_item_cat_desc);

        tvCat5 = cat5.findViewById(R.id.tv_item_cat_title);
        tvCat5.setText(context.getString(R.string.lights));
        etCat5 = cat5.findViewById(R.id.et_item_cat_desc);

        tvCat6 = cat6.findViewById(R.id.tv_item_cat_title);
        tvCat6.setText(context.getString(R.string.fire_extinguisher));
        etCat6 = cat6.findViewById(R.id.et_item_cat_desc);

        tvCat7 = cat7.findViewById(R.id.tv_item_cat_title);
        tvCat7.setText(context.getString(R.string.internal_door));
        etCat7 = cat7.findViewById(R.id.et_item_cat_desc);

        tvCat8 = cat8.findViewById(R.id.tv_item_cat_title);
        tvCat8.setText(context.getString(R.string.stair_wells));
        etCat8 = cat8.findViewById(R.id.et_item_cat_desc);

        tvCat9 = cat9.findViewById(R.id.tv_item_cat_title);
        tvCat9.setText(context.getString(R.string.parking_lot));
        etCat9 = cat9.findViewById(R.id.et_item_cat_desc);

        // Tapping a cell in the three-column grid passes its position to addView, which replaces
        // the edit card with an empty one for that type.
        adapter = new IncidentTypAdp(context, incTypes, position -> addView(position),-1);
        RecyclerView incTypeList = view.findViewById(R.id.rv_inc_typ_list);
        incTypeList.setLayoutManager(new GridLayoutManager(context, 3));
        incTypeList.setAdapter(adapter);

        view.findViewById(R.id.add_file_meta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking is allowed while the list holds 0 to 4 images, so at most five are
                // collected this way; at five the toast shows instead.
                if (imagesList.size() > 4){
                    Toast.makeText(requireContext(),"Your maximum image selection limit reached",Toast.LENGTH_SHORT).show();
                }
                else{
                    checkPermission();
                }

            }
        });

    }

    private String[] permission = {CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    private static final int REQUEST_PERMISSION = 102;

    @Override
    public void checkPermission() {
        // The picker opens at once only if all three permissions are already held; otherwise the
        // answer arrives later in onRequestPermissionsResult under REQUEST_PERMISSION.
        if (ActivityCompat.checkSelfPermission(context, CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            isPermission(true);
        } else {
            // Requesting through the fragment rather than the activity routes the result back to
            // this fragment's onRequestPermissionsResult.
            requestPermissions(permission, REQUEST_PERMISSION);
        }
    }

    @Override
    public void isPermission(boolean isAllow) {
        if (isAllow) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            this.startActivityForResult(intent, SELECT_PHOTO);
        } else {
            gotoAppSetting();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // grantResults follows the order of the permission array (CAMERA, WRITE, READ). The
            // picker opens only if all three are granted; otherwise the user is sent to the app
            // settings, as it is when an interrupted request delivers empty arrays.
            isPermission(grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



    /**
     * Fetches the incident types for the grid with the auth header. Only a "Success" message with
     * a non-empty list replaces incTypes; an empty list keeps the previous types and any other
     * message is toasted. For an error status the body's "message" field is toasted, and a body
     * that isn't JSON is only logged. The loader is hidden on every path.
     */
    private void callIncidentTypeApi() {
        ArrayList<IncidentType> tempList = new ArrayList<>();
        Utilities.showLoader(context);
        Call<IncidentTypeResponse> call = RetrofitClient.getRetrofitInstance(context).getIncidentType(Utilities.getHeader(context));
        call.enqueue(new Callback<IncidentTypeResponse>() {
            @Override
            public void onResponse(Call<IncidentTypeResponse> call, Response<IncidentTypeResponse> response) {
                if (response.isSuccessful()) {
                    IncidentTypeResponse response1 = response.body();
                    if (response1 != null) {
                        if (response1.getMessage().equals("Success")) {
                            if (response1.getData() != null && response1.getData().size() > 0) {
                                // Cleared and refilled in place because the grid adapter and
                                // addView both hold this same list.
                                incTypes.clear();
                                incTypes.addAll(response1.getData());
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            showLongToast(context, response1.getMessage());
                        }
                    } else {
                        showLongToast(context, context.getString(R.string.server_not_respond));
                    }
                } else {
                    Log.i(TAG, " response code =  " + response.code());
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        showLongToast(context, jsonObject.getString("message"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                Utilities.hideLoader();
            }

            @Override
            public void onFailure(Call<IncidentTypeResponse> call, Throwable t) {
                Log.i(TAG, " onFailure");
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Builds a fresh card for the type at the grid position: its view id is the type id, its title
     * the type name, and its description empty. Any existing card is removed first, so insertLay
     * keeps only the newest choice and text typed into the old card is dropped when another type
     * is tapped.
     */
    private void addView(int position) {
        IncidentType bean = incTypes.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the new layout
        View myLayout = inflater.inflate(R.layout.item_insert_lay, null);
        myLayout.setId(bean.getId());
        TextView tvTitle = myLayout.findViewById(R.id.tv_item_cat_title);
        tvTitle.setText(bean.getName());
        if (insertLay.getChildCount() > 0) {
            insertLay.removeAllViews();
        }
        insertLay.addView(myLayout);
        // Redraws the type grid after the card changes.
        adapter.notifyDataSetChanged();
    }
    /**
     * Works like addView but from an existing entry: the card carries the entry's type id, title
     * and description, so the done button can resend them unchanged.
     */
    private void addViewedit(int id,String title,String des) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the new layout
        View myLayout = inflater.inflate(R.layout.item_insert_lay, null);
        myLayout.setId(id);
        TextView tvTitle = myLayout.findViewById(R.id.tv_item_cat_title);
        EditText tvBody = myLayout.findViewById(R.id.et_item_cat_desc);
        tvTitle.setText(title);
        tvBody.setText(des);
        if (insertLay.getChildCount() > 0) {
            insertLay.removeAllViews();
        }
        insertLay.addView(myLayout);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each branch tests its own id, so at most one of the button
        // branches acts on a given click.
        int id = v.getId();
        if(id==R.id.add_file_meta){
            checkPermission();
        }


        // Submits the whole report; navigation home waits for the server's answer.
        if(id == R.id.sent_report_client){
            callSentReportClientApi();
        }
        // Leaves without sending anything: the back stack is emptied and the home screen loaded
        // without being stacked.
        if(id == R.id.save_btn){
            ((HomeActivity) context).clearFragmentStack();
            ((HomeActivity) context).loadNoStackFragment(HomeFragment.newInstance(), "");
        }

// Opens the add-incident screen with the same report_id, so the new incident belongs to this
// report.
if(id == R.id.tv_add_new_imc_btn){
            Bundle bundle = new Bundle();
            bundle.putString("report_id", reportId);
            ((HomeActivity) context).loadFragment(AddShiftIncidentReport.newInstance(bundle), "");

        }
        if (v.getId() == R.id.done_btn) {
            // The displayed date is converted back to the server format, e.g. "dd MMM, yyyy HH:mm"
            // 14:30 becomes "yyyy-MM-dd'T'HH:mm:ssXXX" with seconds 00 and the device offset. A
            // blank date becomes "N/A", which stops the update with a toast.
            String dateTime = Utilities.formatStringDate(tvDateTime.getText().toString().trim(),"dd MMM, yyyy HH:mm",
                    "yyyy-MM-dd'T'HH:mm:ssXXX");
            // Nothing is sent unless a card is present; an empty insertLay only prompts for a
            // category.
            if (insertLay.getChildCount() > 0) {

                String desc = "";
                String typeID = "";
                // Reads the cards in order and stops at the first blank description, keeping the
                // type and text of the last non-blank card before it. With the single card that
                // addView and addViewedit leave, a blank description leaves desc empty and the
                // prompt below shows.
                for (int i = 0; i < insertLay.getChildCount(); i++) {
                    View view = insertLay.getChildAt(i);
                    EditText etDesc = view.findViewById(R.id.et_item_cat_desc);
                    if (etDesc.getText().toString().trim().isEmpty()) {
                        break;
                    } else {
                        typeID = String.valueOf(view.getId());
                        desc = etDesc.getText().toString().trim();
                    }

                }

                // The date is checked before the description, so a missing date is reported first
                // even when both are missing.
                if (dateTime.equals("N/A")) {
                    showShortToast(context, context.getString(R.string.please_select_date_time));
                    return;
                } else if (desc.equalsIgnoreCase("")) {
                    showLongToast(context, "Please enter description");

                } else {
                    System.out.println("____ " + desc + ",--- " + dateTime);
                    // typeID is the card's view id as text, e.g. a card built for type 7 sends
                    // "7".
                    callApi(typeID, desc, dateTime);
                }
            } else {
                showLongToast(context, "Please select incident category");
            }

        } else if (v.getId() == R.id.tv_shift_inc_date_time) {
            // The date-time picker is given tvDateTime as its target, which the done button reads
            // back and converts.
            Utilities.showDateTimePicker(context, tvDateTime, null, false, true);
        }
    }

    /**
     * Wraps a plain string as a body part labelled multipart/form-data; used for each text field
     * of the update.
     */
    private RequestBody createRequestBody(String name) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), name);
    }

    /**
     * Sends the edited entry as a multipart update: metaId, date, type id and description as text
     * parts, then one file part per picked image in list order. Each image is resolved to a file
     * path and compressed first, so every Uri must be one FileUtil can resolve. With no images the
     * part list is empty and only the text fields go out.
     */
    private void callApi(String typeID, String desc, String dateTime) {
        List<MultipartBody.Part> partList = new ArrayList<>();
        for(int i=0; i<imagesList.size();i++){
            File file =  Utilities.getCompressed(context,FileUtil.getPath(context,imagesList.get(i)));
            RequestBody filePart = RequestBody.create(
                    Utilities.mediaType(context, imagesList.get(i)),
                    file);
             // Each image is sent under its own indexed field, incident_files[0] to
             // incident_files[4], with i matching its position in imagesList. Its content type
             // comes from the ContentResolver for the picked Uri, not from the compressed file, and
             // is left out when the resolver doesn't know it.
             MultipartBody.Part fileparts=MultipartBody.Part.createFormData("incident_files[" + i + "]", file.getName(), filePart);
            partList.add(fileparts);
        }
        SharedPreference.getStringValue(context, "emp_id");
        Utilities.showLoader(context);

        Call<ShiftReportMetaResponse> call = RetrofitClient.getRetrofitInstance(context).shiftReportMetaUpdate(createRequestBody(metaId), createRequestBody(dateTime), createRequestBody(typeID), createRequestBody(desc),partList, Utilities.getHeader(context));
        call.enqueue(new Callback<ShiftReportMetaResponse>() {
            @Override
            public void onResponse(Call<ShiftReportMetaResponse> call, Response<ShiftReportMetaResponse> response) {
                // The loader is hidden first, before any toast or the reload that shows it again.
                Utilities.hideLoader();
                if (response.isSuccessful()) {
                    ShiftReportMetaResponse response1 = response.body();
                    if (response1 != null) {
                        if (response1.getMessage().equals("Success")) {
                            // The sent images belong to this entry; the next edit starts without them.
                            imagesList.clear();
                            imageAdapter.notifyDataSetChanged();
                            // Reloads the entries so the edit shows in the list, then swaps the
                            // edit section back for the list section.
                            callApi();
                            shiftReLaPart1.setVisibility(View.VISIBLE);
                            shiftReLaPart2.setVisibility(View.GONE);
                        } else {
                            // On a rejected update the card and images stay in place, so the user
                            // can correct them and press done again.
                            showLongToast(context, response1.getMessage());
                        }
                    } else {
                        showLongToast(context, context.getString(R.string.server_not_respond));
                    }
                } else {
                    Log.i(TAG, " response code =  " + response.code());
                    try {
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
            public void onFailure(Call<ShiftReportMetaResponse> call, Throwable t) {
                Log.i(TAG, " onFailure");
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Entry list and its adapter; the list is refilled in place by the load call and read by
     * position in onEdit.
     */
    private RecyclerView rvOption;
    private ShiftReportMetaAdapter metaadapter;
    private ArrayList<ShiftReportMeta> shiftReportMetaList = new ArrayList<>();

    /**
     * Loads the report's entries by reportId. Only a "Success" message with a non-empty meta list
     * replaces shiftReportMetaList; a body with another message or an empty list leaves the shown
     * entries as they are and shows no toast. Error statuses toast the body's "message" field, and
     * failures toast a generic message.
     */
    private void callApi() {
        Utilities.showLoader(context);
        Call<ShiftReportMetaResponse> call = RetrofitClient.getRetrofitInstance(context).getshiftReportEdit(reportId, Utilities.getHeader(context));
        call.enqueue(new Callback<ShiftReportMetaResponse>() {
            @Override
            public void onResponse(Call<ShiftReportMetaResponse> call, Response<ShiftReportMetaResponse> response) {
                Utilities.hideLoader();
                if (response.isSuccessful()) {
                    ShiftReportMetaResponse response1 = response.body();
                    if (response1 != null) {
                        if (response1.getMessage().equals("Success") && response1.getReportMeta() != null
                                && response1.getReportMeta().size() > 0) {
                            shiftReportMetaList.clear();
                            shiftReportMetaList.addAll(response1.getReportMeta());
                            metaadapter.notifyDataSetChanged();
                        }
                    } else {
                        showLongToast(context, context.getString(R.string.server_not_respond));
                    }
                } else {
                    Log.i(TAG, " response code =  " + response.code());
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        showLongToast(context, jsonObject.getString("message"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                adapter.notifyDataSetChanged();
                Utilities.hideLoader();
            }

            @Override
            public void onFailure(Call<ShiftReportMetaResponse> call, Throwable t) {
                Log.i(TAG, " onFailure");
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));
            }
        });
    }


    private MultipartBody.Part prepareFilePart() {
        MultipartBody.Part fileToUpload;
        RequestBody filePart;
        File file;
        if (imageUri != null) {
            file = Utilities.getCompressed(context, FileUtil.getPath(context, imageUri));
            filePart = RequestBody.create(
                    Utilities.mediaType(context, imageUri),
                    file);
            System.out.println("____ file " + file.getAbsolutePath());
            fileToUpload = MultipartBody.Part.createFormData("attachment", file.getName(), filePart);
        } else {
            fileToUpload = MultipartBody.Part.createFormData("attachment", "");
        }
        return fileToUpload;
    }

    /**
     * Only a RESULT_OK pick that returns data is kept; a cancelled pick leaves imagesList
     * unchanged, and picking the same image twice adds it twice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                     imageUri = data.getData();
                     imagesList.add(imageUri);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks the server to send the report identified by reportId to the client. A success body must
     * be JSON with a "message" field: it is toasted and the app returns home with an empty back
     * stack. If the body is not such JSON the exception is only logged and the user stays on this
     * screen.
     */
    private void callSentReportClientApi() {
        Utilities.showLoader(context);
        Call<ResponseBody> call = RetrofitClient.getRetrofitInstance(context).submitToClient(reportId, Utilities.getHeader(context));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseBody.string());
                            showLongToast(context, jsonObject.getString("message"));
                            ((HomeActivity) context).clearFragmentStack();
                            ((HomeActivity) context).loadNoStackFragment(HomeFragment.newInstance(), "");
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showLongToast(context, context.getString(R.string.server_not_respond));
                    }
                } else {
                    Log.i(TAG, " response code =  " + response.code());
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        showLongToast(context, jsonObject.getString("message"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Utilities.hideLoader();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));
            }
        });
    }
}
