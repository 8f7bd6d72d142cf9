/*
 * Lets the user pick a client and a start date-time, fetches that client's QR-code scan records
 * for a window built from the start time, and lists them, with a button that then sends the same
 * report to the client. Once the view exists, init wires the click handlers and the list adapter
 * and starts loading clients into the clients list that showDropOption offers. Choosing a client
 * in the dialog stores its id in clientId, and both report calls send that id. The get-report
 * button has to run first: checkValidation captures client and srtTime, and only a non-empty
 * result shows the send button. A separate path checks permissions, opens an image picker and
 * keeps the picked URI for a multipart attachment part.
 */
package com.renrelor.qrcode;

import android.Manifest;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apiresponse.Agent;
import com.renrelor.apiresponse.GetClients;
import com.renrelor.apiresponse.SiteQRCodeScanRespo;
import com.renrelor.home.HomeActivity;
import com.renrelor.home.HomeFragment;
import com.renrelor.qrcode.adapters.QrReportAdapter;
import com.renrelor.qrcode.bean.QrReportData;
import com.renrelor.shiftreport.bean.Client;
import com.renrelor.shiftreport.bean.Site;
import com.renrelor.utilities.BaseFragment;
import com.renrelor.utilities.Constants;
import com.renrelor.utilities.DropDownAdp;
import com.renrelor.utilities.DropDownListener;
import com.renrelor.utilities.FileUtil;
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

public class ScanCodeReportFrag extends BaseFragment implements View.OnClickListener
{
    /**
     * Tag for the Log.i calls in the two report callbacks.
     */
    private static final String TAG = "___ShiftRpt";
    private Context context;
    /**
     * Request code given to startActivityForResult for the image picker and matched in
     * onActivityResult; any other code is passed to the superclass.
     */
    private static final int SELECT_PHOTO = 210;

    /**
     * Filled only by a successful, non-empty getClients response and handed to the dropdown
     * adapter each time the client picker opens, so opening it before that call returns shows the
     * list as it stands then, empty at first.
     */
    private ArrayList<Client> clients = new ArrayList<>();
    private ArrayList<Site> sites = new ArrayList<>();
    private ArrayList<Agent> agents = new ArrayList<>();

    /**
     * clientId stays an empty string until a client is chosen in the picker dialog; it is then the
     * text form of that client's numeric id.
     */
    private String clientId = "";  private String siteId = "";  private String agentId = "";

    private TextView tvClientName, tvReportSrt, tvListErrMsg;
    private LinearLayout  LayoutReportList;
    private CardView LayoutReportSubmit;

    private Button SendReport;

    /**
     * Both hold trimmed field text captured by checkValidation; the send handler reuses srtTime,
     * so it reflects the last validated value, not later edits to the date field.
     */
    private String client, srtTime;

    /**
     * Attaches an empty argument bundle; nothing in this fragment reads arguments.
     */
    public static ScanCodeReportFrag newInstance()
    {
        Bundle args = new Bundle();
        ScanCodeReportFrag fragment = new ScanCodeReportFrag();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Caches the context once; the casts to HomeActivity in init and callSendReportApi mean any
     * other host activity would fail with a ClassCastException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState); context = getContext();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_report, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // init runs here rather than in onCreate because it looks views up by id, which needs the
        // inflated view.
        init(view);
    }
    /**
     * Sets the host's back button and screen title, binds views with onClick as their listener,
     * builds the list adapter and starts the client fetch.
     */
    private void init(View view)
    {
        ((HomeActivity) context).backButtonShow(true,context.getString(R.string.QR_CodeScan_Report));

        LayoutReportSubmit = view.findViewById(R.id.LayreportSubmit);
        LayoutReportList = view.findViewById(R.id.LayreportList);

        tvListErrMsg = view.findViewById(R.id.tv_list_empty);
        // The empty-list message is drawn in white.
        tvListErrMsg.setTextColor(Color.parseColor("#FFFFFF"));

        tvClientName = view.findViewById(R.id.tv_client_name);
        tvReportSrt = view.findViewById(R.id.tv_report_from);
        view.findViewById(R.id.get_scan_report).setOnClickListener(this);
        tvReportSrt.setOnClickListener(this);

        tvClientName.setOnClickListener(this);
        SendReport = view.findViewById(R.id.send_qr_report);
        SendReport.setOnClickListener(this);

        // The adapter is built over reportList; callApi refills that list in place and then calls
        // notifyDataSetChanged so the rows update.
        adapter = new QrReportAdapter(context,reportList);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // Clients are requested right away so the picker has data by the time the user opens it.
        callGetClientsApi();
    }

    /**
     * Loads the client list with the auth header from Utilities.getHeader, showing the loader
     * until a response or failure arrives.
     */
    private void callGetClientsApi()
    {
        Utilities.showLoader(context);
        Call<GetClients> call = RetrofitClient.getRetrofitInstance(context).getClients(Utilities.getHeader(context));
        call.enqueue(new Callback<GetClients>() {
            @Override
            public void onResponse(Call<GetClients> call, Response<GetClients> response) {
                if (response.isSuccessful())
                {
                    GetClients res =  response.body();
                    if (res != null)
                    {
                        // Only status "success" changes clients, and only when the list is
                        // non-empty; an empty or null list keeps what was there before, while any
                        // other status shows the server's message.
                        if (res.getStatus().equals("success"))
                        {
                            if (res.getClients() != null && res.getClients().size() > 0)
                            {
                                clients.clear();
                                clients.addAll(res.getClients());
                            }
                        }
                        else {
                            showLongToast(context, res.getMessage());
                        }
                    }
                    else {
                        showLongToast(context,context.getString(R.string.server_not_respond));
                    }
                }
                else {

                    // For an HTTP error, the error body is parsed as JSON and its "message" field
                    // shown; a body that cannot be read or parsed is only printed to the stack
                    // trace.
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        showLongToast(context, jsonObject.getString("message"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The loader is hidden on every onResponse path, error cases included.
                Utilities.hideLoader();
            }

            @Override
            public void onFailure(Call<GetClients> call, Throwable t) {
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId())
        {
            case R.id.get_scan_report:
                checkValidation();
                break;
            case R.id.tv_client_name:
                showDropOption("Select Client Name",tvClientName, Constants.CLIENT);
                break;
            case R.id.tv_report_from:
                // The field is emptied before the picker opens, so if no value is written back,
                // checkValidation sees an empty start time and refuses to fetch.
                tvReportSrt.setText("");
                Utilities.showDateTimePickerOnly(context, tvReportSrt,true);
                break;
            case R.id.send_qr_report:
                // Uses client and srtTime from the last checkValidation; both date helpers get the
                // same srtTime and the same ISO-8601 pattern with offset, producing the start and
                // end of the report window.
                callSendReportApi(client,Utilities.DateStartTime(srtTime,"yyyy-MM-dd'T'HH:mm:ssXXX"),Utilities.DateEndTime(srtTime,"yyyy-MM-dd'T'HH:mm:ssXXX"));
                break;
        }
    }
    private static final int REQUEST_PERMISSION = 102;
    /**
     * All three must be granted for the picker to open.
     */
    private String[] permission = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * If all three are already granted the picker opens at once; otherwise the system request is
     * shown and its answer arrives in onRequestPermissionsResult under REQUEST_PERMISSION.
     */
    @Override
    public void checkPermission() {
        if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)
                isPermission(true);
        else
            requestPermissions(permission, REQUEST_PERMISSION);
    }
    @Override
    public void isPermission(boolean b) {
        // true opens a picker filtered to any image type; false sends the user to the app settings
        // screen through gotoAppSetting.
        if (b) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, SELECT_PHOTO);
        }
        else gotoAppSetting();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Other request codes go to the superclass unchanged.
        if(requestCode == REQUEST_PERMISSION)
        {
            // Indices follow the order of the permission array.
            isPermission(grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED  && grantResults[2] == PackageManager.PERMISSION_GRANTED );
        }
        else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * The client is checked before the start time, so at most one toast appears; on success the
     * submit card is hidden and the list area shown before the call, so a failed call leaves the
     * list area visible with the empty message showing.
     */
    private void checkValidation()
    {
        client = tvClientName.getText().toString().trim();
        srtTime = tvReportSrt.getText().toString().trim();
        if (client.length() == 0) {
            showLongToast(context, "Please select client");
        } else if (srtTime.length() == 0) {
            showLongToast(context, "Please select start date time");
        }
        else {
            LayoutReportSubmit.setVisibility(View.GONE);
            LayoutReportList.setVisibility(View.VISIBLE);
            callApi(client,Utilities.DateStartTime(srtTime,"yyyy-MM-dd'T'HH:mm:ssXXX"),Utilities.DateEndTime(srtTime,"yyyy-MM-dd'T'HH:mm:ssXXX"));

        }
    }

    /**
     * Wraps a plain string as a request body with the multipart/form-data media type.
     */
    private RequestBody createRequestBody(String str) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), str);
    }
    /**
     * With no picked image, sends an "attachment" field whose value is an empty string; otherwise
     * sends a compressed copy of the picked image under the same field name, with the media type
     * resolved from its URI.
     */
    private MultipartBody.Part prepareFilePart()
    {
        if (imageUri==null)
            return MultipartBody.Part.createFormData("attachment","");

        File file = Utilities.getCompressed(context,FileUtil.getPath(context, imageUri));
        RequestBody requestFile =
                RequestBody.create(Utilities.mediaType(context, imageUri), file);
        System.out.println("____ file " + file.getAbsolutePath());
        return MultipartBody.Part.createFormData("attachment", file.getName(), requestFile);
    }

    /**
     * The request is keyed by clientId, the id chosen in the picker, together with the start and
     * end strings built by the caller.
     */
    private void callApi(String client, String startDate, String endDate)
    {

        Utilities.showLoader(context);
        Call<SiteQRCodeScanRespo> call = RetrofitClient.getRetrofitInstance(context).siteQRCodeScanReport(Utilities.getHeader(context),clientId,startDate
                ,endDate);
        call.enqueue(new Callback<SiteQRCodeScanRespo>() {
            @Override
            public void onResponse(Call<SiteQRCodeScanRespo> call, Response<SiteQRCodeScanRespo> response) {
                if (response.isSuccessful())
                {
                    SiteQRCodeScanRespo res =  response.body();
                    if (res != null)
                    {
                        if (res.getStatus().equals("success"))
                        {
                            // A non-empty list replaces reportList and shows the send button; an
                            // empty list only shows the empty message, leaving the rows and send
                            // button as they were.
                            if (res.getQrReportData() != null && res.getQrReportData().size() > 0)
                            {
                                reportList.clear();
                                SendReport.setVisibility(View.VISIBLE);
                                reportList.addAll(res.getQrReportData());
                                adapter.notifyDataSetChanged();
                                tvListErrMsg.setVisibility(View.GONE);
                            }
                            else {
                                tvListErrMsg.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            // A non-success status shows the server's message, shows the empty
                            // message and hides the send button.
                            showLongToast(context, res.getMessage());
                            tvListErrMsg.setVisibility(View.VISIBLE);
                            SendReport.setVisibility(View.GONE);
                        }
                    }
                    else {
                        showLongToast(context,context.getString(R.string.server_not_respond));
                        tvListErrMsg.setVisibility(View.VISIBLE);
                        SendReport.setVisibility(View.GONE);
                    }
                }
                else {
                    // HTTP errors hide the send button and log the status code before the message
                    // is read from the JSON error body.
                    tvListErrMsg.setVisibility(View.VISIBLE);
                    SendReport.setVisibility(View.GONE);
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
                // The list is refreshed on every response path before the loader is hidden.
                adapter.notifyDataSetChanged();
                Utilities.hideLoader();
            }

            @Override
            public void onFailure(Call<SiteQRCodeScanRespo> call, Throwable t) {
                Log.i(TAG," onFailure");
                tvListErrMsg.setVisibility(View.VISIBLE);
                SendReport.setVisibility(View.GONE);
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));
            }
        });
    }
    /**
     * Sends the report for the same clientId and window; on success the host's fragment stack is
     * cleared and HomeFragment loaded without a back-stack entry, leaving this screen; every other
     * outcome keeps the user here with a toast.
     */
    private void callSendReportApi(String client, String startDate, String endDate)
    {
        Utilities.showLoader(context);
        Call<SiteQRCodeScanRespo> call = RetrofitClient.getRetrofitInstance(context).sendQRCodeScanReportToClient(Utilities.getHeader(context),clientId,startDate
                ,endDate);
        call.enqueue(new Callback<SiteQRCodeScanRespo>() {
            @Override
            public void onResponse(Call<SiteQRCodeScanRespo> call, Response<SiteQRCodeScanRespo> response) {
                if (response.isSuccessful())
                {
                    SiteQRCodeScanRespo res =  response.body();
                    if (res != null)
                    {
                        if (res.getStatus().equals("success"))
                        {
                            showLongToast(context, res.getMessage());
                            ((HomeActivity)context).clearFragmentStack();
                            ((HomeActivity)context).loadNoStackFragment(HomeFragment.newInstance(), "");
                        }
                        else {
                            showLongToast(context, res.getMessage());
                        }
                    }
                    else {
                        showLongToast(context,context.getString(R.string.server_not_respond));
                    }
                }
                else {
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
                // Runs on every response path, although this call never changes reportList.
                adapter.notifyDataSetChanged();
                Utilities.hideLoader();
            }

            @Override
            public void onFailure(Call<SiteQRCodeScanRespo> call, Throwable t) {
                Log.i(TAG," onFailure");
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Generic picker dialog. flag chooses which list the adapter shows and how a selection is
     * stored; only CLIENT, the client list, is handled.
     */
    private void showDropOption(String title, final TextView tv, final int flag)
    {
        // The dialog is not cancelable, so back presses and outside taps leave it open; only the
        // close icon or a selection dismisses it.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_drop_down_lay);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        TextView tvTitle = dialog.findViewById(R.id.dlg_title);
        tvTitle.setText(title);
        dialog.findViewById(R.id.iv_dlg_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        DropDownAdp adp = new DropDownAdp(context, flag, new DropDownListener() {
            @Override
            public void selectValue(int pos, String value, Bundle bundle)
            {
                // The chosen text goes into the target view and the dialog closes; for CLIENT the
                // Client stored under "data" in the bundle supplies the id, so an id of 42 becomes
                // clientId "42".
                tv.setText(value);
                dialog.dismiss();
                if (flag == Constants.CLIENT)
                {
                    Client client = (Client) bundle.getSerializable("data");
                    clientId = String.valueOf(client.getId());
                }
            }
        });
        // Only CLIENT gets a list; any other flag leaves the adapter without data.
        switch (flag)
        {
            case Constants.CLIENT:adp.setClients(clients);break;
        }
        RecyclerView rv = dialog.findViewById(R.id.rv_drop_list);
        rv.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        rv.addItemDecoration(dividerItemDecoration);
        rv.setAdapter(adp);
        dialog.show();
    }

    /**
     * Null until a picked image returns with RESULT_OK; prepareFilePart checks for null before
     * building the file part.
     */
    private Uri imageUri;

    private ImageView ivSelectImg;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        switch(requestCode) {
            case SELECT_PHOTO:
                // Only RESULT_OK stores the URI and loads it into ivSelectImg with Glide; a
                // cancelled pick leaves the previous imageUri in place.
                if(resultCode == Activity.RESULT_OK){
                    imageUri = imageReturnedIntent.getData();
                    Glide.with(context).load(imageUri).into(ivSelectImg);

                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
                break;
        }
    }
    /**
     * Field initializers run when the fragment is constructed, before any lifecycle method, so
     * this list already exists when init builds the adapter over it.
     */
    private ArrayList<QrReportData> reportList = new ArrayList<>();
    /**
     * Created in init; the report callbacks use it to refresh the rows.
     */
    private QrReportAdapter adapter;
}
