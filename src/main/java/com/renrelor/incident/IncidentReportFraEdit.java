/*
 * Lets the user edit an existing incident report and then submit it or send it to the client. The
 * Incident and IncidentReport in the arguments prefill the screen, and the server supplies the
 * client and site lists for a dropdown dialog. The date-time pickers and the image picker also
 * feed the form. The dropdown, the validation step and the image picker all write into the same
 * shared report object and the clientId and siteId fields. On start, init fills the views and then
 * loads the lists. Picking a client loads them again. Done validates and posts the update, and
 * success swaps layout1 for layout2.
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

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every network callback posts its toasts through the context captured in onCreate and hides the
 * loader that its request showed.
 */
public class IncidentReportFraEdit extends BaseFragment implements View.OnClickListener {
    private Context context;
    private TextView tvClientName, tvSiteName, tvDateTime, tvStrTime, tvEndTime, tvFilePath;
    private EditText etDetail;
    private Uri imageUri;
    /**
     * Request code passed to startActivityForResult in isPermission; onActivityResult handles only
     * results that carry this code.
     */
    private static final int SELECT_PHOTO = 201;
    private final String TAG = "__IncidentStep2";
    /**
     * The arguments bundle, kept so that the validated report can be put back under "data" and the
     * same bundle handed to AddIncidentFrg.
     */
    private Bundle incReport;
    private IncidentReport report;
    private ArrayList<Client> clients = new ArrayList<>();
    private ArrayList<Site> sites = new ArrayList<>();
    /**
     * clientId, siteId and incReportId start as "" so that the equals check in the client dropdown
     * never meets null; date, sTime, eTime and desc are set only by checkValidation.
     */
    private String clientId = "", siteId = "", date, sTime, eTime, fileName, desc, incReportId = "";
    LinearLayout reportlayout1, reportlayout2;
    Incident incident;

    public IncidentReportFraEdit() {
        // Required empty public constructor
    }

    /**
     * The bundle should carry the Incident under "ITEM" and the IncidentReport under "data",
     * because init reads both without null checks.
     */
    public static IncidentReportFraEdit newInstance(Bundle bundle) {
        IncidentReportFraEdit fragment = new IncidentReportFraEdit();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is kept for the whole fragment and is cast to HomeActivity for navigation,
        // so the fragment must be hosted by HomeActivity.
        context = getContext();
        if (getArguments() != null) {
            // init() reads incident with no null check, so the bundle must carry an Incident
            // under "ITEM" and its client, site and times.
            incident = (Incident) getArguments().getSerializable("ITEM");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_incident_report, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    /**
     * Prefills every field from incident and wires the click handlers; the list request runs last,
     * once clientId holds the incident's client.
     */
    private void init(View view) {
        incReport = getArguments();
        // The same report object is later filled in by checkValidation, the dropdown and the image
        // picker.
        report = (IncidentReport) incReport.getSerializable("data");
        // The incident id is the path parameter for both the update call and the send-to-client
        // call.
        incReportId = incident.getId().toString();
        reportlayout1 = view.findViewById(R.id.layout1);
        reportlayout2 = view.findViewById(R.id.layout2);
        etDetail = view.findViewById(R.id.et_ind_detail);
        etDetail.setText(incident.getIncDetails());
        ((HomeActivity) context).backButtonShow(true, "Incident/Occurance report");
        view.findViewById(R.id.tv_add_new_imc_btn).setOnClickListener(this);
        view.findViewById(R.id.ll_upload_img_btn).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.tv_done_btn).setOnClickListener(this);
        tvStrTime = view.findViewById(R.id.tv_inc_start_time);
        // Server times go through getLocalTime and are then shown as "dd MMM, yyyy HH:mm";
        // checkValidation parses exactly this pattern back, so the two patterns must stay in step.
        tvStrTime.setText(Utilities.formatStringDate(Utilities.getLocalTime(incident.getStartTime()), "yyyy-MM-dd HH:mm:ss", "dd MMM, yyyy HH:mm"));
        tvStrTime.setOnClickListener(this);
        tvEndTime = view.findViewById(R.id.tv_inc_end_time);
        tvEndTime.setText(Utilities.formatStringDate(Utilities.getLocalTime(incident.getEndTime()), "yyyy-MM-dd HH:mm:ss", "dd MMM, yyyy HH:mm"));
        tvEndTime.setOnClickListener(this);
        tvDateTime = view.findViewById(R.id.tv_inc_date_time);
        tvDateTime.setText(Utilities.formatStringDate(Utilities.getLocalTime(incident.getDateTimeOfNotificationOfIncident()), "yyyy-MM-dd HH:mm:ss", "dd MMM, yyyy HH:mm"));
        tvDateTime.setOnClickListener(this);
        tvFilePath = view.findViewById(R.id.tv_file_path);
        tvClientName = view.findViewById(R.id.tv_client_name);
        tvClientName.setText(incident.getClient().getCompanyLegalName());
        // The ids are set directly from the incident, so a save without opening the dropdown keeps
        // the original client and site.
        clientId = incident.getClientId().toString();
        tvSiteName = view.findViewById(R.id.tv_site_name);
        tvSiteName.setText(incident.getSite().getName());
        siteId = incident.getSiteId().toString();
        tvClientName.setOnClickListener(this);
        tvSiteName.setOnClickListener(this);
        view.findViewById(R.id.sent_report_client).setOnClickListener(this);
        view.findViewById(R.id.save_btn).setOnClickListener(this);
        callCreteIncidentApi();
    }

    @Override
    public void onClick(View view) {
        // The ids are distinct, so at most one branch of this chain runs, and the two separate ifs
        // below cannot fire alongside it.
        if (view.getId() == R.id.tv_add_new_imc_btn) {
            ((HomeActivity) context).loadFragment(AddIncidentFrg.newInstance(incReport), "");
        } else if (view.getId() == R.id.tv_inc_date_time) {
            Utilities.showDateTimePicker(context, tvDateTime, null, false, true);
        } else if (view.getId() == R.id.tv_inc_start_time) {
            Utilities.showDateTimePicker(context, tvStrTime, null, false, true);
        } else if (view.getId() == R.id.tv_inc_end_time) {
            // The start time is normally prefilled by init, so this only triggers when that text
            // is empty.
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
            // Sites belong to a client, so the site list is only offered once a client name is
            // shown.
            if (tvClientName.getText().toString().isEmpty()) {
                showShortToast(context, "Please first select client");
            } else {
                showDropOption("Select Site Name", tvSiteName, Constants.SITE);
            }
        }
        // Sends the already saved report to the client, keyed only by incReportId, not by the form
        // contents.
        if(view.getId() == R.id.sent_report_client){
            callSentReportClientApi();
        }
        // Save makes no request; it only leaves this screen for a fresh report list.
        if (view.getId() == R.id.save_btn) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Each inclusive pop by name removes that named entry and everything above it if it is
            // on the back stack, and does nothing otherwise. Loading the list after the pops keeps
            // a second list screen from piling up.
            fm.popBackStack("IncidentReportFra", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fm.popBackStack("IncidentCategoryFrg", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fm.popBackStack("IncidentReportListFrg", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ((HomeActivity) context).loadFragment(IncidentReportListFrg.newInstance(), "IncidentReportListFrg");
        }
    }

    /**
     * Collects the form, converts the three shown times to the server pattern, and stops at the
     * first missing value with a toast. Only when every check passes does it copy the values into
     * report and call the update.
     */
    private void checkValidation() {
        String clientName = tvClientName.getText().toString().trim();
        String siteName = tvSiteName.getText().toString().trim();
         // Each time is reparsed from the display pattern into an ISO form with a zone offset. A
         // field counts as missing when this conversion gives an empty string.
         date = Utilities.formatStringDate(tvDateTime.getText().toString().trim(),"dd MMM, yyyy HH:mm","yyyy-MM-dd'T'HH:mm:ssXXX");
         sTime = Utilities.formatStringDate(tvStrTime.getText().toString().trim(),"dd MMM, yyyy HH:mm","yyyy-MM-dd'T'HH:mm:ssXXX");
         eTime = Utilities.formatStringDate(tvEndTime.getText().toString().trim(), "dd MMM, yyyy HH:mm","yyyy-MM-dd'T'HH:mm:ssXXX");
        fileName = tvFilePath.getText().toString().trim();
        desc = etDetail.getText().toString().trim();
        if (clientName.isEmpty()) {
            showShortToast(context, context.getString(R.string.please_select_client));
        } else if (siteName.isEmpty()) {
            showShortToast(context, context.getString(R.string.please_select_site));
        } else if (date.isEmpty()) {
            showShortToast(context, context.getString(R.string.please_select_date_time));
        } else if (eTime.isEmpty()) {
            showShortToast(context, context.getString(R.string.please_select_end_time));
        } else if (sTime.isEmpty()) {
            showShortToast(context, context.getString(R.string.please_select_start_time));
        } else if (desc.isEmpty()) {
            showShortToast(context, "Please enter details");
        } else {
            // The three times and the client and site ids are copied into report, which
            // AddIncidentFrg sends.
            report.setClientId(clientId);
            report.setSiteId(siteId);
            report.setIncNotifyDateTime(date);
            report.setStartTime(sTime);
            report.setEndTime(eTime);
            // Putting report back keeps the bundle shared with AddIncidentFrg in step with what
            // was just validated.
            incReport.putSerializable("data", report);
            callSaveIncidentReport();
        }
    }

    /**
     * Posts the edited values as an update of incReportId. The loader shown here is hidden on
     * every response and on failure.
     */
    private void callSaveIncidentReport() {
        Utilities.showLoader(context);

        System.out.println("____ param = emp - " + SharedPreference.getStringValue(context, "emp_id")
                + " client - " + clientId
                + " site - " + siteId + " dateTime - " + date
                + " sTime - " + sTime + " eTime = " + eTime
                + " cat = " + report.getIncCategory() + " sub = " + report.getIncSubcategory()
                + " catType = " + report.getIncSubcategoryType() + " detail = " + desc);

        // Parameters in order: report id, auth header, client, site, notification time, start,
        // end, category, subcategory, subcategory type; the end time comes from report, which
        // checkValidation just set to eTime.
        RetrofitClient.getRetrofitInstance(context)
                .incidentReportUpdate(
                        incReportId,
                        Utilities.getHeader(context),
                        clientId,
                        siteId,
                        date,
                        sTime,
                        report.getEndTime(),
                        report.getIncCategory(),
                        report.getIncSubcategory(),
                        Utilities.stringSetValue(report.getIncSubcategoryType()),
                        "",
                        desc,
                        " ")
                .enqueue(new Callback<IncRptSaveRsp>() {
                    @Override
                    public void onResponse(Call<IncRptSaveRsp> call, Response<IncRptSaveRsp> response) {
                        // A successful response with a body shows the server message and swaps the
                        // two layouts. An empty body shows the no-response message instead.
                        if (response.isSuccessful()) {
                            IncRptSaveRsp rsp = response.body();
                            if (rsp != null) {
                                showLongToast(context, rsp.getMessage());
                                reportlayout1.setVisibility(View.GONE);
                                reportlayout2.setVisibility(View.VISIBLE);
                            } else {
                                showLongToast(context, context.getString(R.string.server_not_respond));
                            }
                        } else {
                            try {
                                // The error body is expected to be JSON with a "message" key. If
                                // it is not, the general failure message is shown instead.
                                JSONObject errObj = new JSONObject(response.errorBody().string());
                                showLongToast(context, errObj.getString("message"));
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

                    // Network failures, such as no connection, arrive here rather than in
                    // onResponse, so the loader must also be hidden here.
                    @Override
                    public void onFailure(Call<IncRptSaveRsp> call, Throwable t) {
                        Utilities.hideLoader();
                        t.printStackTrace();
                        showLongToast(context, context.getString(R.string.something_went_wrong));
                    }
                });

    }

    // prepare file param
    private MultipartBody.Part prepareFilePart() {
        // Builds the "attachment" form part from the report's image Uri. With no Uri, or when
        // compression gives no file, the part carries an empty value and no file body.
        Uri filePath = report.getAttachment();
        if (filePath == null) {
            return MultipartBody.Part.createFormData("attachment", "");
        }
        // The content Uri is resolved to a file path and compressed first, so the uploaded bytes
        // and name come from the compressed copy.
        File file = Utilities.getCompressed(context, FileUtil.getPath(context, filePath));
        if (file == null) {
            return MultipartBody.Part.createFormData("attachment", "");
        }

        // The MIME type comes from the original content Uri, left out when the resolver doesn't
        // know it, while the bytes come from the compressed file.
        RequestBody requestFile =
                RequestBody.create(
                        Utilities.mediaType(context, filePath),
                        file);
        System.out.println("____ file " + file.getAbsolutePath());
        // The part's file name is the compressed file's name, not the name shown in tvFilePath.
        return MultipartBody.Part.createFormData("attachment", file.getName(), requestFile);
    }

    /**
     * Shows a list dialog of clients or sites for the given type and writes the pick into
     * textView. The lists are the ones last filled by callCreteIncidentApi, so they are empty
     * until that first response arrives.
     */
    private void showDropOption(String title, TextView textView, int type) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_drop_down_lay);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Not cancelable, so the dialog closes only through the close icon or a selection.
        dialog.setCancelable(false);
        // set the dialog title
        TextView text = dialog.findViewById(R.id.dlg_title);
        text.setText(title);
        dialog.findViewById(R.id.iv_dlg_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        DropDownAdp adp = new DropDownAdp(context, type, new DropDownListener() {
            @Override
            public void selectValue(int pos, String value, Bundle bundle) {
                textView.setText(value);
                dialog.dismiss();
                // CLIENT is the client list and any other type is the site list. Picking a client
                // fetches the lists again with the new clientId.
                if (type == Constants.CLIENT) {
                    Client data = (Client) bundle.getSerializable("data");
                    // A different client blanks the site of the previous one.
                    if (!clientId.equals(String.valueOf(data.getId()))) {
                        tvSiteName.setText("");
                        siteId = "";
                    }
                    clientId = String.valueOf(data.getId());
                    report.setClientId(clientId);
                    callCreteIncidentApi();
                } else {
                    Site data = (Site) bundle.getSerializable("data");
                    siteId = String.valueOf(data.getId());
                    report.setSiteId(siteId);
                }
            }
        });

        // The adapter is given the live lists, which are the same objects that
        // callCreteIncidentApi clears and refills.
        if (type == Constants.CLIENT) {
            adp.setClients(clients);
        } else {
            adp.setSites(sites);
        }
        RecyclerView rvDropList = dialog.findViewById(R.id.rv_drop_list);
        rvDropList.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        rvDropList.addItemDecoration(dividerItemDecoration);
        rvDropList.setAdapter(adp);
        dialog.show();
    }

    /**
     * Fetches the client and site lists for the current clientId. It runs once from init and again
     * whenever a client is picked.
     */
    private void callCreteIncidentApi() {
        SharedPreference.getStringValue(context, "emp_id");
        Utilities.showLoader(context);
        // Only clientId is sent, so the returned sites are those of that client; siteId is not
        // checked against the new list.
        RetrofitClient.getRetrofitInstance(context)
                .createIncidentReport(Utilities.getHeader(context), clientId)
                .enqueue(new Callback<IncidentRptCrtRes>() {
                    @Override
                    public void onResponse(Call<IncidentRptCrtRes> call, Response<IncidentRptCrtRes> response) {
                        if (response.isSuccessful()) {
                            IncidentRptCrtRes res = response.body();
                            if (res != null) {
                                // Only the exact message "Success" updates the lists. Any other
                                // message is shown as a toast and leaves both lists unchanged.
                                if (res.getMessage().equals("Success")) {
                                    // An empty or null client list leaves the current clients as
                                    // they are; the sites are always replaced, being the client's.
                                    if (res.getClients() != null && res.getClients().size() > 0) {
                                        clients.clear();
                                        clients.addAll(res.getClients());
                                    }
                                    sites.clear();
                                    if (res.getSites() != null && res.getSites().size() > 0) {
                                        sites.addAll(res.getSites());
                                    }
                                } else {
                                    showLongToast(context, res.getMessage());
                                }
                            } else {
                                showLongToast(context, context.getString(R.string.server_not_respond));
                            }
                        } else {
                            // A failed response with a non-JSON error body is only logged, so the
                            // user sees no toast here.
                            try {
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
                    public void onFailure(Call<IncidentRptCrtRes> call, Throwable t) {
                        Utilities.hideLoader();
                        t.printStackTrace();
                        showLongToast(context, context.getString(R.string.something_went_wrong));
                    }
                });

    }

        /**
         * Submits the report to the client by its id. On success the server's message is shown,
         * and the screen returns to a fresh report list in the same way as the save button.
         */
        private void callSentReportClientApi() {
        Utilities.showLoader(context);
        RetrofitClient.getRetrofitInstance(context)
                .IncsubmitToClient(
                        incReportId,
                        Utilities.getHeader(context))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                try {
                                    // The body is read as JSON with a "message" key. If it cannot
                                    // be read or parsed, the exception is caught before
                                    // navigation, so the user stays on this screen with no
                                    // message.
                                    JSONObject object = new JSONObject(body.string());
                                    showLongToast(context, object.getString("message"));
                                    // The pops and the reload run only after the success message,
                                    // so they need a body that parsed.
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
                            // The HTTP status is logged before the error body is parsed, which
                            // keeps a record even when that body is not JSON.
                            Log.i(TAG, " response code =  " + response.code());
                            try {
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
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Utilities.hideLoader();
                        t.printStackTrace();
                        showLongToast(context, context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Receives a permission outcome. When granted it opens the system image picker under
     * SELECT_PHOTO, and when refused it sends the user to the app settings.
     */
    @Override
    public void isPermission(boolean isAllow) {
        if (isAllow) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, SELECT_PHOTO);
        } else {
            gotoAppSetting();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is passed on to the superclass untouched.
        if (requestCode == SELECT_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                imageUri = data.getData();
                System.out.println("___ path = " + FileUtil.getPath(context, imageUri));
                // The attachment is replaced only when the picked Uri resolves to a non-empty
                // path; otherwise any earlier attachment stays on report.
                if (FileUtil.getPath(context, imageUri) != null && !FileUtil.getPath(context, imageUri).isEmpty()) {
                    report.setAttachment(imageUri);
                    // The shown name is the text after the last slash, so "/pics/a.jpg" shows
                    // "a.jpg"; a path with no slash gives lastIndexOf -1, plus one is 0, and the
                    // whole path is shown.
                    String name = FileUtil.getPath(context, imageUri).substring(FileUtil.getPath(context, imageUri).lastIndexOf("/") + 1);
                    tvFilePath.setText(name);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
