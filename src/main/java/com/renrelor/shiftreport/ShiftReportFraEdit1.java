/*
 * Shows an existing shift report for editing, as the step before ShiftReportFraEdit2, and fills
 * the person, client, site and shift times from the serialized report in the arguments. Taps on
 * these fields open pick lists or date-time pickers. The lists come from a fetch keyed by the
 * chosen client, and each pick updates the id fields that the update request sends later. The next
 * button checks the fields, converts the times, works out whole hours and posts the update; on
 * success it moves on with the same report id. Other buttons send the report to the client or
 * return home, and the image buttons check permissions before adding picked images to a horizontal
 * list. The host must be HomeActivity, because the context is cast to it for navigation.
 */
package com.renrelor.shiftreport;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apiresponse.Agent;
import com.renrelor.apiresponse.ShiftReportCreateRes;
import com.renrelor.apiresponse.ShiftReportSaveRep;
import com.renrelor.home.HomeActivity;
import com.renrelor.home.HomeFragment;
import com.renrelor.incident.IncidentType;
import com.renrelor.shiftreport.adapters.ImageAdapter;
import com.renrelor.shiftreport.bean.Client;
import com.renrelor.shiftreport.bean.ShiftReportMeta;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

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
 * Keeps form state in fields that the click handlers and network callbacks share: the id strings
 * sent with the update, the option lists fed to the pickers, and the picked image Uris.
 */
public class ShiftReportFraEdit1 extends BaseFragment implements View.OnClickListener {

    private final String TAG = "__ShiftStep2";
    private TextView tvDateTime, tvSiteName, tvClientName, tvShiftSrt, tvShiftEnd, tvPersonName;
    ShiftReport shiftReport;
    /**
     * Filled by callCreteShiftApi and read by showDropOption when a picker opens; they start
     * empty, so a picker opened before the first response lists nothing.
     */
    private ArrayList<Client> clients = new ArrayList<>();
    private ArrayList<Site> sites = new ArrayList<>();
    private ArrayList<Agent> agents = new ArrayList<>();
    private Context context;
    private String clientId = "", siteId = "", agentId = "";
    private ImageView ivSelectImg;
    private StringBuffer value = new StringBuffer();
    private ArrayList<IncidentType> incTypes = new ArrayList<>();
    /**
     * Set from the "report_id" argument in init. It names the report in the update and
     * send-to-client calls and is passed on to the next step.
     */
    private String reportId="";
    RecyclerView rvOption, images;
    private LinearLayout insertLay;
    /**
     * Request code for the image pick; onActivityResult handles only this code itself.
     */
    private static final int SELECT_PHOTO =210;
    /**
     * Request code that onRequestPermissionsResult matches to the group request made in
     * checkPermission.
     */
    private static final int REQUEST_PERMISSION = 102;
    /**
     * Latest picked image; prepareFilePart builds its attachment part from this one alone.
     */
    private Uri imageUri;
    /**
     * Every picked image in pick order, shown through imageAdapter; its size gates both add
     * buttons.
     */
    private ArrayList<Uri>imagesList=new ArrayList<>();
    ImageAdapter imageAdapter;
    private LinearLayout shiftReLaPart1,shiftReLaPart2;
    private String []permission={Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Passes the bundle on as arguments. onCreate reads "ITEM" and init reads "report_id" from it,
     * so the bundle should carry both keys.
     */
    public static ShiftReportFraEdit1 newInstance(Bundle extra) {
        ShiftReportFraEdit1 fragment = new ShiftReportFraEdit1();
        fragment.setArguments(extra);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept once and used across the fragment, including the casts to HomeActivity and the
        // network callbacks.
        this.context = getContext();
        if (getArguments() != null) {
            // init reads this report's user, client, site and times straight away, so the fragment
            // expects the "ITEM" argument.
            shiftReport = (ShiftReport) this.getArguments().getSerializable("ITEM");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shift_report_fra_edit, container, false);
    }
  private ArrayList<ShiftReportMeta> shiftReportMetaList=new ArrayList<>();

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The image list and its adapter are set up before init, because a picker result later
        // appends to imagesList and refreshes this adapter.
        images=view.findViewById(R.id.images);
        images.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL,false));
        imageAdapter=new ImageAdapter(imagesList);
        images.setAdapter(imageAdapter);
        init(view);


    }

    @SuppressLint("SetTextI18n")
    private void init(View view) {
        // An absent key gives an empty report id.
        reportId = getArguments().getString("report_id", "");
        ((HomeActivity) context).backButtonShow(true, context.getString(R.string.shift_report));

        shiftReLaPart1=view.findViewById(R.id.shiftReportLaPart1);
        shiftReLaPart2=view.findViewById(R.id.shiftReportLaPart2);
        ivSelectImg = view.findViewById(R.id.ivSelectImg);
        tvPersonName = view.findViewById(R.id.et_report_person);
        tvClientName = view.findViewById(R.id.tv_client_name);
        tvSiteName = view.findViewById(R.id.tv_site_name);
        tvShiftSrt = view.findViewById(R.id.tv_shift_start);
        tvShiftEnd = view.findViewById(R.id.tv_shift_end);
        tvDateTime = view.findViewById(R.id.tv_shift_inc_date_time);
        // Needs the "ITEM" report to carry a user, a client, a site and their ids. The ids seed
        // clientId and siteId for the update call. agentId stays empty until another person is
        // picked, and an empty one keeps the report's person.
        tvPersonName.setText(shiftReport.getUser().getFirstName()+" "+shiftReport.getUser().getLastName());
        tvClientName.setText(shiftReport.getClient().getCompanyLegalName());
        clientId=shiftReport.getClientId().toString();
        tvSiteName.setText(shiftReport.getSite().getName());
        siteId=shiftReport.getSiteId().toString();

        // Stored times are turned into local time and then reformatted from "yyyy-MM-dd HH:mm:ss"
        // to the "dd MMM, yyyy HH:mm" display form. checkValidation and getTotalHours parse that
        // same display form back, so these patterns must stay in step.
        tvShiftSrt.setText(Utilities.formatStringDate(Utilities.getLocalTime(shiftReport.getShiftStartDateTime()),"yyyy-MM-dd HH:mm:ss","dd MMM, yyyy HH:mm"));
        tvShiftEnd.setText(Utilities.formatStringDate(Utilities.getLocalTime(shiftReport.getShiftEndDateTime()),"yyyy-MM-dd HH:mm:ss","dd MMM, yyyy HH:mm"));
        // The incident date is shown as stored, without reformatting.
        tvDateTime.setText(shiftReport.getIncDate());

        // Each tappable field routes to onClick, which dispatches by view id.
        view.findViewById(R.id.next_btn).setOnClickListener(this);
        tvPersonName.setOnClickListener(this);
        tvShiftSrt.setOnClickListener(this);
        tvShiftEnd.setOnClickListener(this);
        tvSiteName.setOnClickListener(this);
        tvClientName.setOnClickListener(this);
        view.findViewById(R.id.add_file).setOnClickListener(this);
        rvOption = view.findViewById(R.id.recycler_view);
        view.findViewById(R.id.sent_report_client).setOnClickListener(this);
        view.findViewById(R.id.save_btn).setOnClickListener(this);
        insertLay = view.findViewById(R.id.insert_parent_lay);
        view.findViewById(R.id.iv_drop_down_btn);
        view.findViewById(R.id.done_btn).setOnClickListener(this);
        // Runs after clientId is seeded from the report, so the first fetch brings the sites of
        // the report's own client.
        callCreteShiftApi();
        // This listener replaces the fragment-wide one set above for add_file. The check blocks
        // only from five images on: at sizes 0 to 4 the picker still opens, so at most five images
        // can be added.
        view.findViewById(R.id.add_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imagesList.size()>4){
                    Toast.makeText(requireContext(),"Your maximum image selection limit reached",Toast.LENGTH_SHORT).show();
                }
                else{
                    checkPermission();
                }
            }
        });
        // Same image limit and permission path as add_file, here for the add_file_meta view.
        view.findViewById(R.id.add_file_meta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imagesList.size()>4){
                    Toast.makeText(requireContext(),"Your maximum image selection limit reached",Toast.LENGTH_SHORT).show();
                }
                else{
                    checkPermission();
                }
            }
        });
    }

    @Override
    public  void checkPermission(){
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            isPermission(true);
        }  else {
            requestPermissions(permission,REQUEST_PERMISSION);

        }
    }
    @Override
    public void isPermission(boolean isPermission) {
        if (isPermission) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, SELECT_PHOTO);
        } else {

            gotoAppSetting();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any other request code goes to the superclass.
        if (requestCode == REQUEST_PERMISSION) {
            // Indexes 0 to 2 follow the order of the permission array: camera, then write, then
            // read. A denial of any one, or an interrupted request with empty arrays, is passed
            // on as false.
            isPermission(grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED);

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch matches a view id registered in init.
        int id = view.getId();
        if (id == R.id.next_btn) {
            checkValidation();

        } else if (id == R.id.tv_client_name) {
            showDropOption("Select Client Name", tvClientName, Constants.CLIENT);

        } else if (id == R.id.tv_site_name) {
            // The site picker waits for a client name on screen, because the site list is fetched
            // per client.
            if (tvClientName.getText().toString().isEmpty()) {
                showShortToast(context, "Please first select client");
            } else {
                showDropOption("Select Site Name", tvSiteName, Constants.SITE);
            }

        } else if (id == R.id.tv_shift_start) {
            // Picking a new start clears the end, so the end has to be chosen again after the
            // start.
            tvShiftEnd.setText("");
            Utilities.showDateTimePicker(context, tvShiftSrt, null, false, true);

        } else if (id == R.id.tv_shift_end) {
            // The end can be picked only once a start is shown. The start field is passed to the
            // picker together with the end field.
            if (tvShiftSrt.getText().toString().isEmpty()) {
                showShortToast(context, "Please first select start date time");
            } else {
                Utilities.showDateTimePicker(context, tvShiftEnd, tvShiftSrt, true, true);
            }

        } else if (view.getId() == R.id.et_report_person) {
            // Picks a person from the agents list; the selection callback stores that agent's id
            // in agentId.
            showDropOption("Select Client Name", tvPersonName, Constants.AGENTS);

        }else if (id == R.id.add_file) {
            checkPermission();
        }
        else if (id == R.id.add_file_meta) {
            checkPermission();
        }
        else if (id == R.id.sent_report_client) {

            // Sends the report named by reportId to the client; the edited fields are not part of
            // this call.
            callSentReportClientApi();
        }

        else if (id == R.id.save_btn) {
            ((HomeActivity) context).clearFragmentStack();
            ((HomeActivity) context).loadNoStackFragment(HomeFragment.newInstance(), "");
        }

    }


    /**
     * Wraps a plain string as a request part of type multipart/form-data.
     */
    private RequestBody createRequestBody(String data){
        return RequestBody.create(MediaType.parse("multipart/form-data"),data);
    }

    /**
     * With no image picked, the "attachment" field is sent with an empty value. Otherwise the
     * latest picked image is compressed to a file and sent under that field, with its file name
     * and the media type found for its Uri.
     */
    private MultipartBody.Part prepareFilePart(){
        if(imageUri==null){
            return  MultipartBody.Part.createFormData("attachment","");
        }
        File mFile = Utilities.getCompressed(context, FileUtil.getPath(context, imageUri));
        RequestBody requestFile = RequestBody.create(Utilities.mediaType(context, imageUri), mFile);
        System.out.println("____ file " + mFile.getAbsolutePath());
        return MultipartBody.Part.createFormData("attachment", mFile.getName(), requestFile);
    }

    /**
     * Posts the edited report. start and end arrive in the offset form built by checkValidation,
     * totalHors is the whole-hour string from getTotalHours, and the ids are whatever the fields
     * hold at the time of the call.
     */
    private void callupdtaeShiftApi(String shiftStart,String shiftEnd,String totalHors) {
        SharedPreference.getStringValue(context, "emp_id");
        Utilities.showLoader(context);
        Call<ShiftReportSaveRep> call = RetrofitClient.getRetrofitInstance(context)
                .shiftReportUpdate(
                        reportId,
                        Utilities.getHeader(context),
                        agentId,
                        clientId,
                        siteId,
                        shiftStart,
                        shiftEnd,
                        totalHors,
                        " ");
        Log.i(TAG, " request code =  " + call.toString());
        call.enqueue(new Callback<ShiftReportSaveRep>() {
            @Override
            public void onResponse(Call<ShiftReportSaveRep> call, Response<ShiftReportSaveRep> response) {
                // The loader is hidden before any branch, so it is cleared whatever the response
                // holds.
                Utilities.hideLoader();
                if (response.isSuccessful()) {
                    ShiftReportSaveRep body = response.body();
                    if (body != null) {
                        // Only the exact message "Success" counts as done; any other message in a
                        // successful body is shown, and the fragment stays.
                        if (body.getMessage().equals("Success")) {
                            showLongToast(context,body.getMessage());
                            Bundle args = new Bundle();
                            // The next step gets only the report id, not the edited values.
                            args.putString("report_id", reportId);
                            ((HomeActivity) context).loadFragment(ShiftReportFraEdit2.newInstance(args), "");
                        } else {
                            showLongToast(context, body.getMessage());
                        }
                    } else {
                        showLongToast(context, context.getString(R.string.server_not_respond));
                    }

                } else {
                    Log.i(TAG, " response code =  " + response.code());
                    try {
                        // Error bodies are read as JSON with a "message" key. If that fails, the
                        // error is printed and a general failure toast appears.
                        JSONObject jsonObj = new JSONObject(response.errorBody().string());
                        showLongToast(context, jsonObj.getString("message"));
                    } catch (IOException e) {
                        e.printStackTrace();
                        showLongToast(context, context.getString(R.string.something_went_wrong));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showLongToast(context, context.getString(R.string.something_went_wrong));
                    }
                }
            }

            @Override
            public void onFailure(Call<ShiftReportSaveRep> call, Throwable t) {
                Log.i(TAG, " onFailure");
                Utilities.hideLoader();
                t.printStackTrace();
                // Network or conversion failures end here with a general failure toast.
                showLongToast(context, context.getString(R.string.something_went_wrong));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only SELECT_PHOTO is handled here; every other code goes to the superclass.
        if (requestCode == SELECT_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null) {
                    // A cancelled pick, or a result without data, leaves both imageUri and the
                    // list unchanged.
                    imageUri = data.getData();

                    // No check for repeats is made, so picking the same image twice adds it twice.
                    imagesList.add(imageUri);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Checks the five fields in display order and shows a toast for the first empty one. Only when
     * all five hold text does it convert the times and send the update.
     */
    private void checkValidation() {
        String personName = tvPersonName.getText().toString().trim();
        String clientName = tvClientName.getText().toString().trim();
        String siteName = tvSiteName.getText().toString().trim();
        String shiftStartTime = tvShiftSrt.getText().toString().trim();
        String shiftEndTime = tvShiftEnd.getText().toString().trim();

        if (personName.length() == 0) {
            showLongToast(context, "Please enter name");
        } else if (clientName.length() == 0) {
            showLongToast(context, "Please select client");
        } else if (siteName.length() == 0) {
            showLongToast(context, "Please select site");
        } else if (shiftStartTime.length() == 0) {
            showLongToast(context, "Please select start date time");
        } else if (shiftEndTime.length() == 0) {
            showLongToast(context, "Please select end date time");
        }
        else {
            // Turns the display form into a "yyyy-MM-dd'T'HH:mm:ss" string with a zone offset at
            // the end, which is the form the update call receives.
            String start_ = Utilities.formatStringDate(shiftStartTime, "dd MMM, yyyy HH:mm","yyyy-MM-dd'T'HH:mm:ssXXX");
            String end_ = Utilities.formatStringDate(shiftEndTime, "dd MMM, yyyy HH:mm","yyyy-MM-dd'T'HH:mm:ssXXX");
            // Hours are worked out from the display strings, not the converted ones, because
            // getTotalHours parses the display pattern.
            String totalHrs = getTotalHours(shiftStartTime, shiftEndTime);
            callupdtaeShiftApi(start_, end_, totalHrs);
        }
    }

    /**
     * Opens a list dialog that can close only through its close button or a selection. flag
     * chooses which option list the adapter shows and how a selection is stored, and the chosen
     * text goes into tvValue.
     */
    private void showDropOption(String dialogTitle, TextView tvValue, int flag) {
        Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.common_drop_down_lay);
        if (mDialog.getWindow() != null) {
            // The transparent window background leaves only the layout's own background visible.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mDialog.setCancelable(false);
        TextView tvDlgTitle = mDialog.findViewById(R.id.dlg_title);
        tvDlgTitle.setText(dialogTitle);
        mDialog.findViewById(R.id.iv_dlg_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // The flag values must agree in both places: CLIENT, SITE and AGENTS. The
        // selection callback treats every other flag as a Site, and the list setup below treats
        // every other flag as agents.
        DropDownAdp adapter = new DropDownAdp(context, flag, new DropDownListener() {
            @Override
            public void selectValue(int position, String value, Bundle bundle) {
                // The text is set on the same pick that stores the id, so the shown value and its
                // id change together.
                tvValue.setText(value);
                mDialog.dismiss();
                if (flag == Constants.CLIENT) {
                    // Each row passes its object under the "data" key, and the cast here has to
                    // match the list chosen by flag.
                    Client client = (Client) bundle.getSerializable("data");
                    clientId = String.valueOf(client.getId());
                    // A site of the previous client no longer fits, so it has to be picked again.
                    tvSiteName.setText("");
                    siteId = "";
                    // Fetches the option lists again for the new client, so the site picker offers
                    // that client's sites.
                    callCreteShiftApi();

                } else if (flag == Constants.AGENTS) {
                    Agent agent = (Agent) bundle.getSerializable("data");
                    agentId = String.valueOf(agent.getId());

                } else {
                    Site site = (Site) bundle.getSerializable("data");
                    siteId = String.valueOf(site.getId());
                }
            }
        });
        if (flag == Constants.CLIENT) {
            adapter.setClients(clients);
        } else if (flag == Constants.SITE) {
            adapter.setSites(sites);
        } else {
            adapter.setAgents(agents);
        }
        RecyclerView rvDropList = mDialog.findViewById(R.id.rv_drop_list);
        rvDropList.setLayoutManager(new LinearLayoutManager(context));
        rvDropList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rvDropList.setAdapter(adapter);
        mDialog.show();
    }

    /**
     * Fetches the client, site and agent option lists for the current clientId. A non-empty list
     * replaces what the picker's list held; the sites, being the client's, are always replaced.
     */
    private void callCreteShiftApi() {
        SharedPreference.getStringValue(context, "emp_id");
        Log.i(TAG, " clientId clientId =  " + clientId);

        Utilities.showLoader(context);
        Call<ShiftReportCreateRes> call = RetrofitClient.getRetrofitInstance(context).createShiftReport(Utilities.getHeader(context), clientId);
        call.enqueue(new Callback<ShiftReportCreateRes>() {
            @Override
            public void onResponse(Call<ShiftReportCreateRes> call, Response<ShiftReportCreateRes> response) {

                if (response.isSuccessful()) {
                    ShiftReportCreateRes body = response.body();
                    if (body != null) {
                        if (body.getMessage().equals("Success")) {
                            if (body.getClients() != null && body.getClients().size() > 0) {
                                clients.clear();
                                clients.addAll(body.getClients());
                            }
                            // Cleared before the check, so a client with no sites leaves the site
                            // picker empty instead of still listing the previous client's sites.
                            sites.clear();
                            if (body.getSites() != null && body.getSites().size() > 0) {
                                sites.addAll(body.getSites());
                            }
                            if (body.getAgents() != null && body.getAgents().size() > 0) {
                                agents.clear();
                                agents.addAll(body.getAgents());
                            }
                        } else {
                            showLongToast(context, body.getMessage());
                        }
                    } else {
                        showLongToast(context, context.getString(R.string.server_not_respond));
                    }
                } else {
                    // A failure to read the error body is only printed here; no toast follows,
                    // unlike in the update call.
                    Log.i(TAG, " response code =  " + response.code());
                    try {
                        JSONObject jsonObj = new JSONObject(response.errorBody().string());
                        showLongToast(context, jsonObj.getString("message"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Placed after every branch, so the loader clears whatever the response held.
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

    private void callSentReportClientApi() {
        Utilities.showLoader(context);
        Call<ResponseBody> call = RetrofitClient.getRetrofitInstance(context).submitToClient(
                reportId,
                Utilities.getHeader(context)
        );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success the message is read from the body's JSON, and the screen then returns
                // home with a cleared back stack. If the body is not readable JSON, the exception
                // is printed and the fragment stays, with no toast.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(body.string());
                            showLongToast(context, jsonObject.getString("message"));
                            ((HomeActivity) context).clearFragmentStack();
                            ((HomeActivity) context).loadNoStackFragment(HomeFragment.newInstance(), "");
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();

                        }

                    } else {
                        showLongToast(context, context.getString(R.string.server_not_respond));
                    }
                } else {
                    Log.i(TAG, " response code =  " + response.code());
                    try {
                        JSONObject jsonObj = new JSONObject(response.errorBody().string());
                        showLongToast(context, jsonObj.getString("message"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Hidden after every branch of the response.
                Utilities.hideLoader();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Utilities.hideLoader();
                throwable.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));
            }
        });
    }


    /**
     * Formats the device's current time in the default zone as "yyyy-MM-dd'T'HH:mm:ss" followed by
     * a zone offset such as +05:30.
     */
    private String getCurrentTime() {
        String pattern = "yyyy-MM-dd'T'HH:mm:ssXXX";

        DateFormat dateFormat = new SimpleDateFormat(pattern);

        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        String currentTime = dateFormat.format(date);
        System.out.println("___ currentTime = " + currentTime);
        return currentTime;
    }

    // Whole hours (within one day) between two "dd MMM, yyyy HH:mm" times
    public static String getTotalHours(String start, String end) {
        // Same pattern as the display form set in init, so strings read from the time fields parse
        // here.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM, yyyy HH:mm");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = format.parse(start);
            d2 = format.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Milliseconds from start to end.
        long mills = d2.getTime() - d1.getTime();
        if (mills < 0) {
            Date d3 = null;
            Date d4 = null;
            try {
                d3 = format.parse("24:00");
                d4 = format.parse("00:00");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long p1 = d3.getTime() - d1.getTime();
            long p2 = d2.getTime() - d4.getTime();

            mills = p1 + p2;
        }
        // Removes whole days. For example, a span of 30 hours is 108000000 ms; taking away one
        // day's 86400000 leaves 21600000 ms, which becomes 6 hours.
        long diff2 = mills - ((int) (mills / (1000 * 60 * 60 * 24))) * (1000 * 60 * 60 * 24);
        // Whole hours only. From 09:00 to 17:30 is 30600000 ms, which gives 8 hours with the 30
        // minutes dropped, so "8" is returned.
        long hours2 = diff2 / (1000 * 60 * 60);
        // Minutes are worked out only for the log line; the returned string holds the hours alone.
        long minute2 = (diff2 - (1000 * 60 * 60 * hours2)) / (1000 * 60);
        Log.i("log_tag", "Hours: " + hours2 + ", Mins: " + minute2);
        return String.valueOf(hours2);
    }
}
