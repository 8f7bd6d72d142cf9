/*
 * Collects a new shift report (the reporting agent, client, site, shift start and end, and an
 * optional image) and uploads it as a multipart request. On view creation it fetches the client,
 * site and agent lists that the drop-down dialogs read. Choosing a client stores its id and
 * fetches again so the site list follows that client. The dialogs put only display names into the
 * text views, while the chosen ids live in string fields that the save call sends. The Next button
 * validates the five fields in order and reformats the two times; a "Success" reply opens the edit
 * screen with the new report id.
 */
package com.renrelor.shiftreport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apiresponse.Agent;
import com.renrelor.apiresponse.ShiftReportCreateRes;
import com.renrelor.apiresponse.ShiftReportSaveRep;
import com.renrelor.home.HomeActivity;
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * The fragment must be hosted by HomeActivity, because init and the save reply both cast the
 * context to it. It is also the click listener for every tappable view that init registers.
 */
public class ShiftReportFrag extends BaseFragment implements View.OnClickListener {

    /**
     * Captured once in onCreate and used by every later step, including the network callbacks and
     * the dialogs.
     */
    private Context context;
    private static final String TAG = "___ShiftRpt";
    /**
     * Text views that act as form fields. checkValidation reads their text. The client, site and
     * agent views only show names, and the matching ids are kept in separate fields.
     */
    private TextView tvPersonName, tvShiftSrt, tvShiftEnd,tvClientName,tvSiteName;
    /**
     * Lists behind the drop-down dialogs. callCreteShiftApi fills them, and showDropOption passes
     * them to the dialog adapter each time a dialog opens.
     */
    private ArrayList<Client> clients = new ArrayList<>();
    private ArrayList<Site> sites = new ArrayList<>();
    private ArrayList<Agent> agents = new ArrayList<>();

    /**
     * Server ids of the picked client, site and agent. The drop-down callback sets them and
     * callApi sends them as form fields. They are empty strings until a pick, and siteId is reset
     * whenever the client changes.
     */
    private String clientId = "", siteId = "",agentId="";

    private ImageView ivSelectImg;
    /**
     * Uri of the image picked from the gallery, null until a pick returns RESULT_OK;
     * prepareFilePart checks it to decide whether a file is attached.
     */
    private Uri imageUri;

    /**
     * Request codes that route the gallery result and the permission reply back to the matching
     * handlers in this fragment.
     */
    private static final int SELECT_PHOTO = 210, REQUEST_PERMISSION = 102;
    /**
     * Requested as one batch; onRequestPermissionsResult reads grantResults at indexes 0, 1 and 2
     * in this same order.
     */
    private String[] permission = new String[]{CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};

    /**
     * Factory that sets an empty arguments bundle; the form starts blank and needs no input.
     */
    public static ShiftReportFrag newInstance() {
        Bundle arguments = new Bundle();
        ShiftReportFrag fragment = new ShiftReportFrag();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shift_report, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    /**
     * Sets the toolbar title through the host activity, wires the clicks and starts the first
     * lookup fetch. Because onViewCreated calls it every time, returning to this view fetches the
     * lists again.
     */
    private void init(View view) {
        ((HomeActivity)context).backButtonShow(true,context.getString(R.string.shift_report));

        ivSelectImg = view.findViewById(R.id.ivSelectImg);
        tvPersonName = view.findViewById(R.id.et_report_person);
        tvClientName = view.findViewById(R.id.tv_client_name);
        tvSiteName = view.findViewById(R.id.tv_site_name);

        tvShiftSrt = view.findViewById(R.id.tv_shift_start);
        tvShiftEnd = view.findViewById(R.id.tv_shift_end);
        view.findViewById(R.id.next_btn).setOnClickListener(this);
        tvPersonName.setOnClickListener(this);
        tvShiftSrt.setOnClickListener(this);
        tvShiftEnd.setOnClickListener(this);
        tvSiteName.setOnClickListener(this);
        tvClientName.setOnClickListener(this);
        view.findViewById(R.id.add_file).setOnClickListener(this);
        callCreteShiftApi();
    }

    // Loads clients, sites and agents; once a client is chosen its id narrows the result
    private void callCreteShiftApi() {
        SharedPreference.getStringValue(context, "emp_id");
        Log.i(TAG," clientId clientId =  "+clientId);

        // The loader stays up until one of the two callbacks below hides it.
        Utilities.showLoader(context);

        RetrofitClient.getRetrofitInstance(context)
                .createShiftReport(Utilities.getHeader(context),clientId)
                .enqueue(new Callback<ShiftReportCreateRes>() {
                    @Override
                    public void onResponse(Call<ShiftReportCreateRes> call, Response<ShiftReportCreateRes> response) {

                        // A response ends in one of three ways: a parsed body, a null body that
                        // gives the server-not-responding toast, or an error status whose body is
                        // read as JSON for its message.
                        if (response.isSuccessful()) {
                            ShiftReportCreateRes res = response.body();
                            if (res != null) {
                                // Only the exact message "Success" fills the lists; any other
                                // message is shown as a toast. A non-empty list in the reply
                                // replaces what the list held; the sites are the client's, so
                                // they are always replaced.
                                if (res.getMessage().equals("Success")) {
                                    if(res.getClients() != null && res.getClients().size() > 0) {
                                        clients.clear();
                                        clients.addAll(res.getClients());
                                    }

                                    sites.clear();
                                    if(res.getSites() != null && res.getSites().size() > 0) {
                                        sites.addAll(res.getSites());
                                    }

                                    if(res.getAgents() != null && res.getAgents().size() > 0) {
                                        agents.clear();
                                        agents.addAll(res.getAgents());
                                    }

                                } else {

                                    showLongToast(context, res.getMessage());
                                }
                            } else {

                                showLongToast(context, context.getString(R.string.server_not_respond));
                            }
                        } else {
                            Log.i(TAG, " response code =  " + response.code());

                            // The error body is expected to be JSON with a "message" key. If
                            // reading or parsing fails, the failure is only printed and no toast
                            // appears.
                            try {
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                showLongToast(context, jsonObject.getString("message"));

                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached after each of the branches above, so the loader closes whichever
                        // message was shown.
                        Utilities.hideLoader();

                    }

                    @Override
                    public void onFailure(Call<ShiftReportCreateRes> call, Throwable t) {
                        Log.i(TAG, " onFailure");

                        Utilities.hideLoader();
                        t.printStackTrace();

                        showLongToast(context, context.getString(R.string.something_went_wrong));

                    }
                });
    }

    /**
     * Dispatches on view id. The site picker opens only once the client view has text, and the
     * end-time picker only once the start view has text.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_btn) {
            checkValidation();
        } else if(v.getId()==R.id.tv_client_name){
            showDropOption("Select Client Name",tvClientName, Constants.CLIENT);
        }else if(v.getId()==R.id.tv_site_name){
            if(tvClientName.getText().toString().isEmpty()){
            showShortToast(context, "Please first select client");
            }else {
                showDropOption("Select Site Name", tvSiteName, Constants.SITE);
            }
        }else if(v.getId()==R.id.tv_shift_start){
            // Picking a new start clears the end, so an end chosen against an older start cannot
            // stay in the form.
            tvShiftEnd.setText("");
            Utilities.showDateTimePicker(context, tvShiftSrt, null, false, true);

        }else if (v.getId() == R.id.tv_shift_end) {
            if(tvShiftSrt.getText().toString().isEmpty()){
                showShortToast(context, "Please first select start date time");
            }else {
                // Unlike the start picker, which gets null, this call passes the start view as
                // well and uses different flags.
                Utilities.showDateTimePicker(context, tvShiftEnd, tvShiftSrt, true, true);
            }
        } else if(v.getId() == R.id.et_report_person) {
            // AGENTS is not CLIENT or SITE, so the dialog lists agents. The pick sets agentId.
            showDropOption("Select Client Name",tvPersonName, Constants.AGENTS);
        }else if (v.getId() == R.id.add_file) {
            checkPermission();
        }

    }

    /**
     * If all three permissions are already held, the gallery opens at once. Otherwise they are
     * requested, and the flow continues in onRequestPermissionsResult.
     */
    @Override
    public void checkPermission() {
        if (ActivityCompat.checkSelfPermission(context, CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            isPermission(true);

        } else {

            requestPermissions(permission, REQUEST_PERMISSION);
        }
    }

    /**
     * Either starts the gallery pick, whose result returns to onActivityResult under SELECT_PHOTO,
     * or sends the user to the app settings when permission was refused.
     */
    @Override
    public void isPermission(boolean isPermissionGranted) {

        if (isPermissionGranted) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, SELECT_PHOTO);
        } else {
            gotoAppSetting();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            boolean isPermissionGranted = false;
            // Every one of the three results must be granted. A single denial counts as refused
            // and leads to the settings screen, as does an interrupted request, which delivers
            // empty result arrays.
            if (grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                isPermissionGranted = true;
            }
            isPermission(isPermissionGranted);
        } else {
            // Request codes other than REQUEST_PERMISSION go to the base class unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Checks the trimmed fields in form order and toasts only the first empty one. For example,
     * with name and client filled but no site, the user sees "Please select site" and nothing is
     * sent.
     */
    private void checkValidation() {

        final String personName = tvPersonName.getText().toString().trim();
        final String clientName = tvClientName.getText().toString().trim();
        final String siteName = tvSiteName.getText().toString().trim();
        final String shiftStrt = tvShiftSrt.getText().toString().trim();
        final String shiftEnd = tvShiftEnd.getText().toString().trim();

        if (personName.length() == 0) {
            showLongToast(context, "Please enter name");
        }else if (clientName.length() == 0) {
            showLongToast(context, "Please select client");
        }else if (siteName.length() == 0) {
            showLongToast(context, "Please select site");
        } else if (shiftStrt.length() == 0) {
            showLongToast(context, "Please select start date time");
        } else if (shiftEnd.length() == 0) {
            showLongToast(context, "Please select end date time");
        } else {

            // Turns the picker's display text, pattern "dd MMM, yyyy HH:mm", into an ISO 8601
            // style timestamp in which XXX adds the zone offset.
            String sDte = Utilities.formatStringDate(shiftStrt, "dd MMM, yyyy HH:mm", "yyyy-MM-dd'T'HH:mm:ssXXX");
            String eDte = Utilities.formatStringDate(shiftEnd, "dd MMM, yyyy HH:mm", "yyyy-MM-dd'T'HH:mm:ssXXX");

            // The request itself carries the stored agent, client and site ids, not these names,
            // together with the two converted times.
            callApi(personName,clientName,siteName, sDte, eDte);

        }
    }

    /**
     * Wraps a plain string as a form-data part; every text field of the save request is built
     * here.
     */
    private RequestBody createRequestBody(String fieldValue) {

        return RequestBody.create(MediaType.parse("multipart/form-data"), fieldValue);
    }

    /**
     * Builds the "attachment" part. When no image was picked, the field is still sent, with an
     * empty value and no file.
     */
    private MultipartBody.Part prepareFilePart() {

        if(imageUri == null)
            return MultipartBody.Part.createFormData("attachment", "");

        // The picked image is resolved to a path and compressed before upload. The part's media
        // type comes from the content resolver for the original uri, left out when it is unknown.
        File file = Utilities.getCompressed(context, FileUtil.getPath(context, imageUri));
        RequestBody requestFile =
                RequestBody.create(
                        Utilities.mediaType(context, imageUri),
                        file);

        System.out.println("____ file " + file.getAbsolutePath());

        // The upload filename is the compressed file's name, not the name of the picked original.
        return MultipartBody.Part.createFormData("attachment", file.getName(), requestFile);

    }

    /**
     * Sends the multipart save with agentId, clientId, siteId, the two times and the attachment,
     * in the parameter order of shiftReportSave. A "Success" reply moves on to the edit screen;
     * any other message is only toasted and the form stays.
     */
    private void callApi(String personName, String clientName, String siteName, String startTime, String endTime) {
        SharedPreference.getStringValue(context, "emp_id");

        Utilities.showLoader(context);

        Call call = RetrofitClient.getRetrofitInstance(context)
                .shiftReportSave(Utilities.getHeader(context),
                        createRequestBody(agentId),
                        createRequestBody(clientId),
                        createRequestBody(siteId),
                        createRequestBody(startTime),
                        createRequestBody(endTime),
                        prepareFilePart());

        Log.i(TAG, " request code =  " + call.toString());

        call.enqueue(new Callback<ShiftReportSaveRep>() {
                    @Override
                    public void onResponse(Call<ShiftReportSaveRep> call, Response<ShiftReportSaveRep> response) {

                        if (response.isSuccessful()) {
                            ShiftReportSaveRep rep = response.body();
                            if (rep != null) {
                                // The success toast shows the server's own message before the
                                // screen changes.
                                if (rep.getMessage().equals("Success")) {
                                    showLongToast(context, rep.getMessage());
                                    Bundle bundle = new Bundle();
                                    // The new id is stored as a string under "report_id", the same
                                    // key the list screen uses when it opens a report for editing.
                                    bundle.putString("report_id", rep.getReportId().toString());
                                    ((HomeActivity) context).loadFragment(ShiftReportFraEdit2.newInstance(bundle), "");

                                } else {

                                    showLongToast(context, rep.getMessage());
                                }
                            } else {

                                showLongToast(context, context.getString(R.string.server_not_respond));
                            }
                        } else {
                            Log.i(TAG, " response code =  " + response.code());

                            // Same error-body handling as the lookup fetch: a JSON "message" is
                            // toasted, and anything unreadable is only printed.
                            try {
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                showLongToast(context, jsonObject.getString("message"));

                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Hides the loader after any response branch; onFailure hides it on its
                        // own path.
                        Utilities.hideLoader();

                    }

                    @Override
                    public void onFailure(Call<ShiftReportSaveRep> call, Throwable t) {
                        Log.i(TAG, " onFailure");

                        Utilities.hideLoader();
                        t.printStackTrace();

                        showLongToast(context, context.getString(R.string.something_went_wrong));

                    }
                });
    }

    // flag: CLIENT = clients, SITE = sites, anything else = agents
    private void showDropOption(String title, final TextView textView, final int flag) {

        // Builds a titled list dialog with a close icon. Both the list it shows and what a pick
        // stores depend on flag.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_drop_down_lay);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        // The dialog is not cancelable, so a back press or an outside tap leaves it open; only the
        // close icon or a pick dismisses it.
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.dlg_title);
        tvTitle.setText(title);

        dialog.findViewById(R.id.iv_dlg_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        DropDownAdp adapter = new DropDownAdp(context, flag, new DropDownListener() {
            @Override
            public void selectValue(int posi, String name, Bundle bundle) {
                // The visible name is set first; the matching id is stored by the branches below.
                textView.setText(name);
                dialog.dismiss();
                // Here the branches differ from the list choice below: CLIENT is a client, AGENTS an
                // agent, and anything else is read as a Site. A flag that lists agents but is not
                // AGENTS would cast an Agent to Site.
                if(flag == Constants.CLIENT) {
                    // The adapter returns the picked item as a Serializable under "data", and the
                    // branch casts it to the type it expects.
                    Client item = (Client) bundle.getSerializable("data");
                    clientId = String.valueOf(item.getId());
                    // A site of the previous client no longer fits, so it has to be picked again.
                    tvSiteName.setText("");
                    // Clearing siteId together with the site text keeps checkValidation and the
                    // request consistent: no old site id is sent.
                    siteId = "";
                    // Fetches again with the new clientId. The sites list changes only when that
                    // reply arrives, and it is cleared even if the reply has no sites.
                    callCreteShiftApi();
                }
                else if(flag == Constants.AGENTS){
                    Agent item = (Agent) bundle.getSerializable("data");
                    agentId = String.valueOf(item.getId());
                }
                else {
                    Site item = (Site) bundle.getSerializable("data");
                    siteId = String.valueOf(item.getId());
                }

            }
        });

        if(flag == Constants.CLIENT)
            adapter.setClients(clients);
        else if(flag == Constants.SITE)
        adapter.setSites(sites);
        else
        adapter.setAgents(agents);

        RecyclerView rvList = dialog.findViewById(R.id.rv_drop_list);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        rvList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rvList.setAdapter(adapter);

        dialog.show();

    }

    /**
     * Only a RESULT_OK gallery pick stores the uri and previews it; a cancelled pick keeps any
     * earlier image and uri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == SELECT_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {

                imageUri = data.getData();
                // Glide only shows the preview; the upload is built later from imageUri in
                // prepareFilePart.
                Glide.with(context)
                        .load(imageUri)
                        .into(ivSelectImg);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
