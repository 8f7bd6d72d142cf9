/*
 * Lets the user finish an incident report by picking an incident type and typing details, then
 * uploads it as a multipart request. The report arrives in the fragment arguments under "data". On
 * view creation the fragment reads it and fetches the incident types into incidentTypes, which
 * backs the category dialog; picking a type stores its id on the report. Submit checks both
 * fields, copies the details into the report, sends the text parts with an optional attachment
 * part, and on success clears the earlier add-flow screens and opens the report list.
 */
package com.renrelor.incident;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apiresponse.IncRptSaveRsp;
import com.renrelor.apiresponse.IncidentTypeResponse;
import com.renrelor.home.HomeActivity;
import com.renrelor.incident.bean.IncidentReport;
import com.renrelor.utilities.BaseFragment;
import com.renrelor.utilities.Constants;
import com.renrelor.utilities.DropDownAdp;
import com.renrelor.utilities.DropDownListener;
import com.renrelor.utilities.FileUtil;
import com.renrelor.utilities.SharedPreference;
import com.renrelor.utilities.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps report and incidentTypes as fields because the type fetch, the category dialog and the
 * submit all read or change them at different times.
 */
public class AddIncidentFrg extends BaseFragment implements View.OnClickListener {
    private final String TAG = "___AddInc";
    private TextView tvCategory;
    private EditText etDetail;
    private Context context;
    /**
     * The arguments bundle; checkData writes the updated report back into it under "data".
     */
    private Bundle incBundle;
    /**
     * Must be present in the arguments under "data", since init casts it without a null check. The
     * category dialog sets its category type and checkData sets its details before upload.
     */
    private IncidentReport report;

    /**
     * Created with the fragment rather than the view, so a recreated view starts with the types
     * from the last fetch until a new non-empty list replaces them.
     */
    private ArrayList<IncidentType> incidentTypes=new ArrayList<>();

    /**
     * The bundle must hold a Serializable IncidentReport under "data", or init fails when it casts
     * or uses the report.
     */
    public static AddIncidentFrg newInstance(Bundle bundle) {
        AddIncidentFrg fragment = new AddIncidentFrg();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here and reused in the network callbacks and dialogs; later code casts it
        // to HomeActivity, so this fragment only works when hosted there.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_incident, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    /**
     * Runs on every view creation, so the incident types are fetched again each time the view is
     * rebuilt.
     */
    private void init(View view) {
        incBundle = getArguments();
        report = (IncidentReport) incBundle.getSerializable("data");
        ((HomeActivity) context).backButtonShow(true, "Add New Incident/Occurrence");
        tvCategory = view.findViewById(R.id.tv_add_ind_category);
        tvCategory.setOnClickListener(this);
        etDetail = view.findViewById(R.id.et_ind_detail);
        view.findViewById(R.id.add_ind_btn).setOnClickListener(this);

        callIncidentTypeApi();
    }

    /**
     * Shows the loader before the call; every branch of onResponse and onFailure reaches
     * hideLoader, so it is never left showing.
     */
    private void callIncidentTypeApi(){
        Utilities.showLoader(context);
        RetrofitClient.getRetrofitInstance(context).getIncidentType(Utilities.getHeader(context)).enqueue(new Callback<IncidentTypeResponse>() {
            @Override
            public void onResponse(Call<IncidentTypeResponse> call, Response<IncidentTypeResponse> response) {
                if(response.isSuccessful()){
                    IncidentTypeResponse incidentTypeResponse=response.body();
                    if(incidentTypeResponse!=null){
                        // Only the exact message "Success" counts as success. Any other message is
                        // shown to the user as is, and an empty or null data list leaves
                        // incidentTypes unchanged. A new list replaces the one kept from an earlier
                        // view.
                        if(incidentTypeResponse.getMessage().equals("Success")){
                            if(incidentTypeResponse.getData()!=null && incidentTypeResponse.getData().size()>0){
                                incidentTypes.clear();
                                incidentTypes.addAll(incidentTypeResponse.getData());
                            }
                        }else {
                            showLongToast(context,incidentTypeResponse.getMessage());
                        }
                    }else {
                        showLongToast(context,context.getString(R.string.server_not_respond));
                    }
                }else {
                    Log.i(TAG," response code =  "+response.code());
                    try {
                        // The error body must be JSON with a "message" key. If it is not, the
                        // exception is only printed and the user sees no message.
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
            public void onFailure(Call<IncidentTypeResponse> call, Throwable t) {
                Log.i(TAG," onFailure");
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context,context.getString(R.string.something_went_wrong));
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both clickable views share this listener, and the view id picks the action.
        if (view.getId() == R.id.add_ind_btn) {
            checkData();
        } else if(view.getId() == R.id.tv_add_ind_category){
            showDropOption("Select Category",tvCategory);
        }
    }

    /**
     * Category is checked through the visible text, which selectValue sets in this class. Details
     * are stored trimmed, so text made only of spaces counts as empty.
     */
    private void checkData() {
        String category = tvCategory.getText().toString().trim();
        String detail = etDetail.getText().toString().trim();
        if (category.isEmpty()) {
            showShortToast(context, "Please select category");
        } else if (detail.isEmpty()) {
            showShortToast(context, "Please enter details");
        } else {
            report.setIncDetails(detail);
            // Writes the report back into the arguments so they hold the version that is uploaded.
            incBundle.putSerializable("data", report);
            callSaveIncidentReport();
        }
    }

    /* Prepare File Part */
    private MultipartBody.Part prepareFilePart() {
        MultipartBody.Part filePart;
        Uri contUri = report.getAttachment();
        if (contUri == null) {
            filePart = MultipartBody.Part.createFormData("attachment", "");
        } else {
            File file = Utilities.getCompressed(context, FileUtil.getPath(context, contUri));
            if (file == null) {
                filePart = MultipartBody.Part.createFormData("attachment", "");
            } else {
                // The media type comes from the content Uri, not from the compressed file, and is
                // left out when the resolver doesn't know it. The part's filename comes from the
                // compressed file.
                RequestBody requestFile = RequestBody.create(Utilities.mediaType(context, contUri), file);
                System.out.println("____ file "+file.getAbsolutePath());
                filePart = MultipartBody.Part.createFormData("attachment", file.getName(), requestFile);
            }
        }
        return filePart;
    }

    /**
     * Each form field is sent as a text part keyed by its server name. The employee id comes from
     * shared preferences, while the client, site, times and categories come from the report as
     * earlier steps left them.
     */
    private void callSaveIncidentReport() {
        Utilities.showLoader(context);
        Map<String, RequestBody> param = new HashMap<>();
        param.put("employee_id", RequestBody.create(MediaType.parse("multipart/form-data"), SharedPreference.getStringValue(context, "emp_id")));
        param.put("client_id", RequestBody.create(MediaType.parse("multipart/form-data"), report.getClientId()));
        param.put("site_id", RequestBody.create(MediaType.parse("multipart/form-data"), report.getSiteId()));
        param.put("date_time_of_notification_of_incident", RequestBody.create(MediaType.parse("multipart/form-data"), report.getIncNotifyDateTime()));
        param.put("start_time", RequestBody.create(MediaType.parse("multipart/form-data"), report.getStartTime()));
        param.put("end_time", RequestBody.create(MediaType.parse("multipart/form-data"), report.getEndTime()));
        param.put("inc_category", RequestBody.create(MediaType.parse("multipart/form-data"), report.getIncCategory()));
        param.put("inc_sub_category", RequestBody.create(MediaType.parse("multipart/form-data"), report.getIncSubcategory()));
        // Category type and details go through Utilities.stringSetValue before being wrapped,
        // while the other report getters are passed as they are.
        param.put("inc_category_type", RequestBody.create(MediaType.parse("multipart/form-data"), Utilities.stringSetValue(report.getIncCategoryType())));
        param.put("inc_details", RequestBody.create(MediaType.parse("multipart/form-data"), Utilities.stringSetValue(report.getIncDetails())));
        System.out.println("____ param = emp - "+SharedPreference.getStringValue(context,"emp_id")+" client - "+report.getClientId()+" site - "+report.getSiteId()+" dateTime - "+report.getIncNotifyDateTime()+" sTime - "+report.getStartTime()+" eTime = "+report.getEndTime()+" cat = "+report.getIncCategory()+" sub = "+report.getIncSubcategory()+" catType = "+Utilities.stringSetValue(report.getIncCategoryType())+" detail = "+Utilities.stringSetValue(report.getIncDetails()));
        // prepareFilePart is evaluated here, before enqueue, so any file compression runs on the
        // calling thread before the request is queued.
        RetrofitClient.getRetrofitInstance(context).incidentReportSave(Utilities.getHeader(context), param, prepareFilePart()).enqueue(new Callback<IncRptSaveRsp>() {
            @Override
            public void onResponse(Call<IncRptSaveRsp> call, Response<IncRptSaveRsp> response) {
                if (response.isSuccessful()) {
                    IncRptSaveRsp resp = response.body();
                    if (resp != null) {
                        // A non-null body is treated as a saved report; its message is shown
                        // whatever it says, and navigation follows.
                        showLongToast(context, resp.getMessage());
                        // Popping inclusively removes each named entry and everything above it. A
                        // name not on the stack pops nothing. This clears the earlier steps of the
                        // add flow and the old list, so Back does not return to a submitted form.
                        // The activity is taken from context, which stays set when the user has
                        // already left this screen.
                        FragmentManager fragmentManager = ((HomeActivity) context).getSupportFragmentManager();
                        fragmentManager.popBackStack("IncidentReportFra", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        fragmentManager.popBackStack("IncidentCategoryFrg", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        fragmentManager.popBackStack("IncidentReportListFrg", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        ((HomeActivity) context).loadFragment(IncidentReportListFrg.newInstance(), "IncidentReportListFrg");
                    } else {
                        showLongToast(context,context.getString(R.string.server_not_respond));
                    }
                } else {
                    /*Response Error caused by API*/
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        showLongToast(context, jObjError.getString("message"));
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
            public void onFailure(Call<IncRptSaveRsp> call, Throwable t) {
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context,context.getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * The dialog is not cancelable, so only the close icon or picking a row dismisses it. If
     * incidentTypes is still empty because the fetch has not finished or failed, the list shows no
     * rows.
     */
    private void showDropOption(String title, TextView textView) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_drop_down_lay);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        TextView tvTitle = dialog.findViewById(R.id.dlg_title);
        tvTitle.setText(title);
        dialog.findViewById(R.id.iv_dlg_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        DropDownAdp adp = new DropDownAdp(incidentTypes, context, Constants.INCIDENT_TYPE, new DropDownListener() {
            @Override
            public void selectValue(int pos, String value,Bundle bdl) {
                // The adapter passes the chosen IncidentType in the bundle under "data". Its
                // numeric id goes to the report as a string, and the shown text goes to textView.
                // For example, a type with id 4 is stored as "4".
                IncidentType type=(IncidentType) bdl.getSerializable("data");
                report.setIncCategoryType(String.valueOf(type.getId()));
                textView.setText(value);
                dialog.dismiss();
            }
        });
        RecyclerView recyclerView = dialog.findViewById(R.id.rv_drop_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adp);
        dialog.show();
    }
}
