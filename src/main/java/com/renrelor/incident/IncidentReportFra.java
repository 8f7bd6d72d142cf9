/*
 * Fragment that fills in and submits an incident report whose earlier choices arrive as an
 * IncidentReport under "data" in the arguments. On view creation it calls the create-incident
 * endpoint with the still-empty clientId to load the client list. Picking a client in the
 * drop-down dialog calls it again with that id, so the site list follows the client. Done
 * validates the form, writes the converted times into the report and posts everything as multipart
 * form data, swapping layout1 for layout2 and keeping the returned reportId on success. The
 * send-to-client and save buttons both clear the incident screens from the back stack and open a
 * fresh incident list.
 */
package com.renrelor.incident;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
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
import com.renrelor.apiresponse.IncidentRptCrtRes;
import com.renrelor.home.HomeActivity;
import com.renrelor.incident.bean.IncidentReport;
import com.renrelor.shiftreport.bean.Client;
import com.renrelor.shiftreport.bean.Site;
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
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IncidentReportFra extends BaseFragment implements View.OnClickListener {
    private final String TAG = "__IncidentStep2";
    /**
     * Request code started in isPermission and matched in onActivityResult to recognise the image
     * pick.
     */
    private static final int SELECT_PHOTO = 201;
    /**
     * The arguments bundle itself. After validation it gets the updated report, and the same
     * bundle is passed to AddIncidentFrg.
     */
    private Bundle incReport;
    private Context context;
    /**
     * tvFilePath shows only the picked file's name; the Uri used for upload is kept on the report.
     */
    private TextView tvStrTime, tvEndTime, tvRptPer, tvDateTime, tvClientName, tvSiteName, tvFilePath;
    private IncidentReport report;
    private EditText etDetail;
    private Uri imageUri;
    /**
     * layout1 holds the form and layout2 is what a successful save shows in its place.
     */
    LinearLayout reportlayout1, reportlayout2;
    /**
     * Filled by callCreteIncidentApi and read by showDropOption. The drop-down adapter is given
     * these same list objects.
     */
    private ArrayList<Client> clients = new ArrayList<>();
    private ArrayList<Site> sites = new ArrayList<>();
    /**
     * clientId and siteId are "" until chosen in the dialog, so the first create call sends an
     * empty client id. reportId stays "" until a save succeeds, and the send-to-client call sends
     * whatever it holds.
     */
    private String clientId = "", siteId = "", reportId = "";

    /**
     * The bundle must hold a Serializable IncidentReport under "data", because init casts it and
     * later code uses it without checking for null.
     */
    public static IncidentReportFra newInstance(Bundle bundle) {
        IncidentReportFra fragment = new IncidentReportFra();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later code casts this context to HomeActivity, so the fragment only works when hosted by
        // that activity.
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_incident_report, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs here because it looks up views in the layout that onCreateView inflated.
        init(view);
    }

    private void init(View view) {
        incReport = getArguments();
        // The report object is changed in place by the drop-down, validation and image pick, and
        // is what callSaveIncidentReport reads.
        report = (IncidentReport) incReport.getSerializable("data");
        reportlayout1 = view.findViewById(R.id.layout1);
        reportlayout2 = view.findViewById(R.id.layout2);
        etDetail = view.findViewById(R.id.et_ind_detail);
        ((HomeActivity) context).backButtonShow(true, "Incident/Occurance report");
        view.findViewById(R.id.tv_add_new_imc_btn).setOnClickListener(this);
        view.findViewById(R.id.ll_upload_img_btn).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.tv_done_btn).setOnClickListener(this);
        tvStrTime = view.findViewById(R.id.tv_inc_start_time);
        tvStrTime.setOnClickListener(this);
        tvEndTime = view.findViewById(R.id.tv_inc_end_time);
        tvEndTime.setOnClickListener(this);
        tvDateTime = view.findViewById(R.id.tv_inc_date_time);
        tvDateTime.setOnClickListener(this);
        tvFilePath = view.findViewById(R.id.tv_file_path);
        tvClientName = view.findViewById(R.id.tv_client_name);
        tvSiteName = view.findViewById(R.id.tv_site_name);
        tvClientName.setOnClickListener(this);
        tvSiteName.setOnClickListener(this);
        view.findViewById(R.id.sent_report_client).setOnClickListener(this);
        view.findViewById(R.id.save_btn).setOnClickListener(this);
        // First load, made before any client is picked. Its response fills the list that the
        // client drop-down shows.
        callCreteIncidentApi();
    }

    @Override
    public void onClick(View view) {
        // The if/else chain handles at most one id. Send-to-client and save are tested in separate
        // ifs after it.
        if (view.getId() == R.id.tv_add_new_imc_btn) {
            ((HomeActivity) context).loadFragment(AddIncidentFrg.newInstance(incReport), "");
        } else if (view.getId() == R.id.tv_inc_date_time) {
            Utilities.showDateTimePicker(context, tvDateTime, null, false, true);
        } else if (view.getId() == R.id.tv_inc_start_time) {
            Utilities.showDateTimePicker(context, tvStrTime, null, false, true);
        } else if (view.getId() == R.id.tv_inc_end_time) {
            // Only the start field's text is checked before the end picker opens; the order of the
            // two times is not compared.
            if (tvStrTime.getText().toString().isEmpty()) {
                showShortToast(context, "First select start time");
            } else {
                Utilities.showDateTimePicker(context, tvEndTime, null, false, true);
            }
        } else if (view.getId() == R.id.tv_done_btn) {
            checkValidation();
        } else if (view.getId() == R.id.tv_cancel_btn) {
            ((HomeActivity) context).onBackPressed();
        } else if (view.getId() == R.id.ll_upload_img_btn) {
            checkPermission();
        } else if (view.getId() == R.id.tv_client_name) {
            showDropOption("Select Client Name", tvClientName, Constants.CLIENT);
        } else if (view.getId() == R.id.tv_site_name) {
            // The site picker is blocked until a client name is shown, since sites are loaded for
            // the picked client.
            if (tvClientName.getText().toString().isEmpty()) {
                showShortToast(context, "Please first select client");
            } else {
                showDropOption("Select Site Name", tvSiteName, Constants.SITE);
            }
        }
        if (view.getId() == R.id.sent_report_client) {
            callSentReportClientApi();
        }
        if (view.getId() == R.id.save_btn) {
            // Each tag is popped inclusively before the list is loaded again, so this screen and
            // the earlier incident screens leave the back stack. Back from the new list then does
            // not return to this form.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack("IncidentReportFra", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fm.popBackStack("IncidentCategoryFrg", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fm.popBackStack("IncidentReportListFrg", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ((HomeActivity) context).loadFragment(IncidentReportListFrg.newInstance(), "IncidentReportListFrg");
        }

    }

    /**
     * Fields are checked in a fixed order (client, site, notification time, end, start, details),
     * and only the first missing one is reported. Times are converted from "dd MMM, yyyy HH:mm" to
     * ISO form with an offset ("yyyy-MM-dd'T'HH:mm:ssXXX"); a blank time converts to "N/A", which
     * the checks look for.
     */
    private void checkValidation() {
        String client = tvClientName.getText().toString().trim();
        String site = tvSiteName.getText().toString().trim();
        String notifyDateTime = Utilities.formatStringDate(tvDateTime.getText().toString().trim(), "dd MMM, yyyy HH:mm", "yyyy-MM-dd'T'HH:mm:ssXXX");
        String strTime = Utilities.formatStringDate(tvStrTime.getText().toString().trim(), "dd MMM, yyyy HH:mm", "yyyy-MM-dd'T'HH:mm:ssXXX");
        String endTime = Utilities.formatStringDate(tvEndTime.getText().toString().trim(), "dd MMM, yyyy HH:mm", "yyyy-MM-dd'T'HH:mm:ssXXX");
        String file = tvFilePath.getText().toString().trim();
        String detail = etDetail.getText().toString().trim();
        if (client.isEmpty()) {
            showShortToast(context, context.getString(R.string.please_select_client));
        } else if (site.isEmpty()) {
            showShortToast(context, context.getString(R.string.please_select_site));
        } else if (notifyDateTime.equals("N/A")) {
            showShortToast(context, context.getString(R.string.please_select_date_time));
        } else if (endTime.equals("N/A")) {
            showShortToast(context, context.getString(R.string.please_select_end_time));
        } else if (strTime.equals("N/A")) {
            showShortToast(context, context.getString(R.string.please_select_start_time));
        } else if (detail.isEmpty()) {
            showShortToast(context, "Please enter details");
        } else {
            // The converted times reach the report and the bundle only after every check passes,
            // so a failed check leaves both unchanged.
            report.setIncNotifyDateTime(notifyDateTime);
            report.setStartTime(strTime);
            report.setEndTime(endTime);
            incReport.putSerializable("data", report);
            callSaveIncidentReport();
        }
    }

    /**
     * Client and site ids come from the report as set by the drop-down, and category fields come
     * from the report received in the arguments. The details text is read straight from the
     * EditText. Each text value is wrapped as its own "multipart/form-data" part, with the
     * optional image sent as a separate part.
     */
    private void callSaveIncidentReport() {
        Utilities.showLoader(context);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("employee_id", RequestBody.create(MediaType.parse("multipart/form-data"), SharedPreference.getStringValue(context, "emp_id")));
        map.put("client_id", RequestBody.create(MediaType.parse("multipart/form-data"), report.getClientId()));
        map.put("site_id", RequestBody.create(MediaType.parse("multipart/form-data"), report.getSiteId()));
        map.put("date_time_of_notification_of_incident", RequestBody.create(MediaType.parse("multipart/form-data"), report.getIncNotifyDateTime()));
        map.put("start_time", RequestBody.create(MediaType.parse("multipart/form-data"), report.getStartTime()));
        map.put("end_time", RequestBody.create(MediaType.parse("multipart/form-data"), report.getEndTime()));
        map.put("inc_category", RequestBody.create(MediaType.parse("multipart/form-data"), report.getIncCategory()));
        map.put("inc_sub_category", RequestBody.create(MediaType.parse("multipart/form-data"), report.getIncSubcategory()));
        map.put("inc_category_type", RequestBody.create(MediaType.parse("multipart/form-data"), Utilities.stringSetValue(report.getIncSubcategoryType())));
        map.put("inc_details", RequestBody.create(MediaType.parse("multipart/form-data"), etDetail.getText().toString().trim()));
        System.out.println("____ param = emp - "+SharedPreference.getStringValue(context, "emp_id")
                +" client - "+report.getClientId()
                +" site - "+report.getSiteId()
                +" dateTime - "+report.getIncNotifyDateTime()
                +" sTime - "+ report.getStartTime()
                +" eTime = "+report.getEndTime()
                +" cat = "+report.getIncCategory()
                +" sub = "+report.getIncSubcategory()
                +" catType = "+Utilities.stringSetValue(report.getIncSubcategoryType())
                +" detail = "+Utilities.stringSetValue(report.getIncDetails()));
        // The loader shown above is hidden in both callbacks. In onResponse this happens after
        // every branch, including caught parse errors.
        RetrofitClient.getRetrofitInstance(context)
                .incidentReportSave(Utilities.getHeader(context), map, prepareFilePart())
                .enqueue(new Callback<IncRptSaveRsp>() {
                    @Override
                    public void onResponse(Call<IncRptSaveRsp> call, Response<IncRptSaveRsp> response) {
                        if (response.isSuccessful()) {
                            IncRptSaveRsp rsp = response.body();
                            if (rsp != null) {
                                showLongToast(context, rsp.getMessage());
                                // reportId is kept for callSentReportClientApi. The layout swap
                                // replaces the form with the post-save view.
                                reportId = rsp.getReportId().toString();

                                reportlayout1.setVisibility(View.GONE);
                                reportlayout2.setVisibility(View.VISIBLE);
                            } else {
                                showLongToast(context, context.getString(R.string.server_not_respond));
                            }
                        } else {
                            try {
                                // Error bodies are read as JSON with a "message" key. If reading
                                // or parsing fails the exception is only printed and no toast
                                // appears.
                                JSONObject error = new JSONObject(response.errorBody().string());
                                showLongToast(context, error.getString("message"));
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Utilities.hideLoader();
                    }

                    @Override
                    public void onFailure(Call<IncRptSaveRsp> call, Throwable t) {
                        Utilities.hideLoader();
                        t.printStackTrace();
                        showLongToast(context, context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * The "attachment" part is always sent. With no image picked, or when compression gives no
     * file, it is an empty field. Otherwise the compressed file goes with the MIME type the
     * content resolver reports for the original picked URI, or with none if it reports none.
     */
    private MultipartBody.Part prepareFilePart() {
        Uri filePath = report.getAttachment();
        if (filePath == null) {
            return MultipartBody.Part.createFormData("attachment", "");
        }
        // The picked content Uri is turned into a file path and compressed before upload.
        File file = Utilities.getCompressed(context, FileUtil.getPath(context, filePath));
        if (file == null) {
            return MultipartBody.Part.createFormData("attachment", "");
        }
        RequestBody requestBody = RequestBody.create(Utilities.mediaType(context, filePath), file);
        System.out.println("____ file " + file.getAbsolutePath());
        return MultipartBody.Part.createFormData("attachment", file.getName(), requestBody);
    }

    /**
     * Builds a dialog listing either clients or sites, chosen by taskCode. The same code picks the
     * list handed to the adapter and how a selection updates the form. The chosen label goes into
     * tvOption, and the matching id goes into the report.
     */
    private void showDropOption(String guide, TextView tvOption, int taskCode) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_drop_down_lay);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // With cancelling off, back presses and outside taps do not close the dialog. Only the
        // close icon or a selection dismisses it.
        dialog.setCancelable(false);
        TextView tvTitle = dialog.findViewById(R.id.dlg_title);
        tvTitle.setText(guide);
        dialog.findViewById(R.id.iv_dlg_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        DropDownAdp adp = new DropDownAdp(context, taskCode, new DropDownListener() {
            @Override
            public void selectValue(int position, String option, Bundle bundle) {
                // The label is shown before the selected object is read from the bundle's "data"
                // entry.
                tvOption.setText(option);
                dialog.dismiss();
                // CLIENT is the client list, anything else the site list
                if (taskCode == Constants.CLIENT) {
                    Client client = (Client) bundle.getSerializable("data");
                    // A different client blanks the site picked for the previous one.
                    if (!clientId.equals(String.valueOf(client.getId()))) {
                        tvSiteName.setText("");
                        siteId = "";
                        report.setSiteId(siteId);
                    }
                    clientId = String.valueOf(client.getId());
                    report.setClientId(clientId);
                    // Reloads with the chosen id so the site list matches it. For example, with
                    // clientId "4", picking client 7 blanks the site and reloads for 7. Picking
                    // client 4 again keeps the site but still reloads.
                    callCreteIncidentApi();
                } else {
                    Site site = (Site) bundle.getSerializable("data");
                    siteId = String.valueOf(site.getId());
                    report.setSiteId(siteId);
                }
            }
        });
        // The adapter receives the field lists themselves, so it shows whatever the most recent
        // create call loaded.
        if (taskCode == Constants.CLIENT) {
            adp.setClients(clients);
        } else {
            adp.setSites(sites);
        }

        RecyclerView rvDrop = dialog.findViewById(R.id.rv_drop_list);
        rvDrop.setLayoutManager(new LinearLayoutManager(context));
        rvDrop.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rvDrop.setAdapter(adp);
        dialog.show();
    }

    /**
     * Requests the client and site lists for the current clientId and stores them in the shared
     * fields. Nothing is shown on success, since the lists are only read when a drop-down opens.
     */
    private void callCreteIncidentApi() {
        String empId = SharedPreference.getStringValue(context, "emp_id");
        Utilities.showLoader(context);
        RetrofitClient.getRetrofitInstance(context).createIncidentReport(Utilities.getHeader(context), clientId)
                .enqueue(new Callback<IncidentRptCrtRes>() {
                    @Override
                    public void onResponse(Call<IncidentRptCrtRes> call, Response<IncidentRptCrtRes> response) {
                        if (response.isSuccessful()) {
                            IncidentRptCrtRes rsp = response.body();
                            if (rsp != null) {
                                // Only the exact message "Success" updates the lists. Any other
                                // message is shown as a toast and both lists stay as they were.
                                if (rsp.getMessage().equals("Success")) {
                                    // A missing or empty client list leaves the clients already
                                    // held unchanged; the sites belong to the picked client, so
                                    // they are always replaced.
                                    if (rsp.getClients() != null && rsp.getClients().size() > 0) {
                                        clients.clear();
                                        clients.addAll(rsp.getClients());
                                    }

                                    // Clearing before the check means an empty or missing site
                                    // list leaves no sites.
                                    sites.clear();
                                    if (rsp.getSites() != null && rsp.getSites().size() > 0) {
                                        sites.addAll(rsp.getSites());
                                    }
                                } else {
                                    showLongToast(context, rsp.getMessage());
                                }

                            } else {
                                showLongToast(context, context.getString(R.string.server_not_respond));
                            }
                        } else {
                            try {
                                JSONObject error = new JSONObject(response.errorBody().string());
                                showLongToast(context, error.getString("message"));
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Utilities.hideLoader();
                    }

                    @Override
                    public void onFailure(Call<IncidentRptCrtRes> call, Throwable t) {
                        Utilities.hideLoader();
                        t.printStackTrace();
                        showLongToast(context, context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Submits the reportId from the last successful save to the client endpoint. On success it
     * shows the server's message and resets the back stack to a fresh incident list, as the save
     * button does.
     */
    private void callSentReportClientApi() {
        Utilities.showLoader(context);
        RetrofitClient.getRetrofitInstance(context)
                .IncsubmitToClient(reportId,Utilities.getHeader(context))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            ResponseBody rsp = response.body();
                            if (rsp != null) {
                                try {
                                    // The success body must be JSON with a "message" key.
                                    // Navigation is inside the same try, so a read or parse
                                    // failure skips it and leaves this screen open.
                                    JSONObject object = new JSONObject(rsp.string());
                                    showLongToast(context, object.getString("message"));
                                    FragmentManager fm = ((HomeActivity) context).getSupportFragmentManager();
                                    fm.popBackStack("IncidentReportFra", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    fm.popBackStack("IncidentCategoryFrg", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    fm.popBackStack("IncidentReportListFrg", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    ((HomeActivity) context).loadFragment(IncidentReportListFrg.newInstance(), "IncidentReportListFrg");

                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                showLongToast(context, context.getString(R.string.server_not_respond));
                            }
                        } else {
                            // Logs the HTTP status before trying to show the error body's message.
                            Log.i(TAG," response code =  "+response.code());
                            try {
                                JSONObject error = new JSONObject(response.errorBody().string());
                                showLongToast(context, error.getString("message"));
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

    @Override
    public void isPermission(boolean permit) {
        if (permit) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, SELECT_PHOTO);
        } else {
            gotoAppSetting();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == SELECT_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                imageUri = data.getData();
                System.out.println("___ path = " + FileUtil.getPath(context, imageUri));
                if (FileUtil.getPath(context, imageUri) != null && !FileUtil.getPath(context, imageUri).isEmpty()) {
                    report.setAttachment(imageUri);
                    String fileName = FileUtil.getPath(context, imageUri).substring(FileUtil.getPath(context, imageUri).lastIndexOf("/") + 1);
                    tvFilePath.setText(fileName);

                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
