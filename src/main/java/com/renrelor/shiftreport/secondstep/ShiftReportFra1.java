/*
 * Runs the second step of a shift report. The screen shows nine fixed check areas and fetches
 * incident types from the server into a three-column grid. Picking a type opens one description
 * form, and the user can attach up to five gallery images or send the report to the client. Setup
 * runs from onViewCreated into init, which reads the report id from the arguments and starts the
 * incident type request. Image picking runs checkPermission, then the permission result, then the
 * gallery picker, then onActivityResult, which appends to the list behind the image strip. Each
 * network call shows a loader and hides it when its callback finishes.
 */
package com.renrelor.shiftreport.secondstep;

import android.Manifest;
import android.app.Activity;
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
import com.renrelor.home.HomeActivity;
import com.renrelor.home.HomeFragment;
import com.renrelor.incident.IncidentType;
import com.renrelor.shiftreport.adapters.ImageAdapter;
import com.renrelor.utilities.BaseFragment;
import com.renrelor.utilities.Utilities;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShiftReportFra1 extends BaseFragment implements View.OnClickListener {

    /**
     * Log tag used for response codes and failures of the incident type call.
     */
    private final String TAG = "__ShiftStep2";

    /**
     * Captured in onCreate and used by every later step, including the async callbacks. It is cast
     * to HomeActivity for the back button and navigation, so the host activity must be a
     * HomeActivity.
     */
    private Context context;
    private StringBuffer value = new StringBuffer();
    private IncidentTypAdp adapter;
    private ArrayList<IncidentType> incTypes = new ArrayList<>();
    private TextView tviewDateTime, tvDateTime;
    private LinearLayout insertLay, reportSubmitLayout, addIncLayout;
    private CardView cat1, cat2, cat3, cat4, cat5, cat6, cat7, cat8, cat9;
    private TextView tvCat1, tvCat2, tvCat3, tvCat4, tvCat5, tvCat6, tvCat7, tvCat8, tvCat9;
    private EditText etCat1, etCat2, etCat3, etCat4, etCat5, etCat6, etCat7, etCat8, etCat9;
    /**
     * Request codes that route results back to this fragment: one for the permission callback and
     * one for the gallery result.
     */
    private static final int REQUEST_PERMISSION = 102;
    private static final int SELECT_PHOTO = 210;
    /**
     * Order matters here: the permission callback reads the grant results by position in this
     * order (camera, write, read).
     */
    private String[] permission;
    private Uri imageUri;
    ImageAdapter imageAdapter;
    RecyclerView images;
    /**
     * Comes from the "report_id" argument in init and defaults to the empty string when that key
     * is absent. It is the id sent by the send-to-client call.
     */
    private String reportId = "";
    /**
     * Backs the horizontal image strip. Each picked image URI is appended here and the adapter is
     * notified. Its size caps picks at five, because the add button refuses once more than four
     * are held.
     */
    private ArrayList<Uri> imagesList = new ArrayList<>();

    /**
     * Preferred way to create the fragment, because init calls getArguments() directly and needs a
     * non-null bundle. The bundle should carry "report_id".
     */
    public static ShiftReportFra1 newInstance(Bundle bundle) {
        ShiftReportFra1 frag = new ShiftReportFra1();
        frag.setArguments(bundle);
        return frag;
    }

    public ShiftReportFra1() {
        permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once so that later callbacks use the same context.
        this.context = getContext();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shift_report_fra1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        images = view.findViewById(R.id.images);
        // The image list scrolls sideways and is not reversed.
        images.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        imageAdapter = new ImageAdapter(imagesList);
        images.setAdapter(imageAdapter);
        // Runs after the image strip is set up; init then binds the rest of the layout and starts
        // the incident type request.
        init(view);

    }

    /**
     * Binds every view, labels the check areas, builds the incident type grid and fires the first
     * network request. It depends on the arguments and the HomeActivity host being present.
     */
    private void init(View view) {
        reportId = getArguments().getString("report_id", "");
        ((HomeActivity) context).backButtonShow(true, context.getString(R.string.shift_report));

        tviewDateTime = view.findViewById(R.id.tv_date_time);
        tvDateTime = view.findViewById(R.id.tv_shift_inc_date_time);
        tviewDateTime.setVisibility(View.VISIBLE);
        tvDateTime.setVisibility(View.VISIBLE);
        // Tapping the date text opens the date-time picker through onClick.
        tvDateTime.setOnClickListener(this);

        insertLay = view.findViewById(R.id.insert_parent_lay);
        reportSubmitLayout = view.findViewById(R.id.layoutSubmit);
        addIncLayout = view.findViewById(R.id.layoutAddInc);
        view.findViewById(R.id.iv_drop_down_btn);
        view.findViewById(R.id.done_btn).setOnClickListener(this);

        view.findViewById(R.id.save_btn).setOnClickListener(this);
        view.findViewById(R.id.sent_report_client).setOnClickListener(this);

        // The nine check cards share one item layout. Each card's title and description fields are
        // found inside that card, so identical view ids do not collide.
        cat1 = view.findViewById(R.id.item_cat_1);
        cat2 = view.findViewById(R.id.item_cat_2);
        cat3 = view.findViewById(R.id.item_cat_3);
        cat4 = view.findViewById(R.id.item_cat_4);
        cat5 = view.findViewById(R.id.item_cat_5);
        cat6 = view.findViewById(R.id.item_cat_6);
        cat7 = view.findViewById(R.id.item_cat_7);
        cat8 = view.findViewById(R.id.item_cat_8);
        cat9 = view.findViewById(R.id.item_cat_9);
        // The first card gets no title here, so it keeps whatever text its layout gives it.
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

        // Each check in the grid calls addView with the adapter position. That position indexes
        // incTypes, which must still hold the same list the grid shows.
        adapter = new IncidentTypAdp(context, incTypes, new IncidentTypAdp.IncidentListener() {
            @Override
            public void onChecked(int position) {
                addView(position);
            }
        }, -1);
        RecyclerView incTypeList = view.findViewById(R.id.rv_inc_typ_list);
        // Incident types are laid out three per row.
        incTypeList.setLayoutManager(new GridLayoutManager(context, 3));
        incTypeList.setAdapter(adapter);
        // The grid starts empty and fills only when this request succeeds with a non-empty list.
        callIncidentTypeApi();

        view.findViewById(R.id.add_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check uses "greater than four", so a fifth image is still allowed and the
                // sixth tap is refused. For example, with 5 images held, 5 > 4 and the toast
                // shows.
                if (imagesList.size() > 4) {
                    Toast.makeText(requireContext(), "Your maximum image selection limit reached", Toast.LENGTH_SHORT).show();
                } else {
                    checkPermission();
                }
            }
        });


    }

    /**
     * Opens the picker at once only if all three permissions are already granted. Otherwise it
     * asks for them, and the answer arrives in onRequestPermissionsResult.
     */
    @Override
    public void checkPermission() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            isPermission(true);
        } else {
            requestPermissions(permission, REQUEST_PERMISSION);
        }
    }

    @Override
    public void isPermission(boolean isAccepted) {
        if (isAccepted) {
            Intent gallery = new Intent(Intent.ACTION_PICK);
            gallery.setType("image/*");
            startActivityForResult(gallery, SELECT_PHOTO);
        } else {
            gotoAppSetting();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // The three results follow the order of the permission array built in the constructor
        // (camera, write, read), and the photo picker opens only when all three are granted. An
        // interrupted request delivers empty arrays and counts as refused.
        if (requestCode == REQUEST_PERMISSION)
            isPermission(grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED);
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Loads incident types into the grid. The list is replaced only when the server's message is
     * exactly "Success" and the data is non-empty. An empty success leaves the previous list in
     * place. Any other message is shown to the user as a toast.
     */
    private void callIncidentTypeApi() {
        Utilities.showLoader(context);
        Call<IncidentTypeResponse> call = RetrofitClient.getRetrofitInstance(context).getIncidentType(Utilities.getHeader(context));
        call.enqueue(new Callback<IncidentTypeResponse>() {
            @Override
            public void onResponse(Call<IncidentTypeResponse> call, Response<IncidentTypeResponse> response) {
                if (response.isSuccessful()) {
                    IncidentTypeResponse rsp = response.body();
                    if (rsp != null) {
                        String msg = rsp.getMessage();
                        if (msg.equals("Success")) {
                            if (rsp.getData() != null && rsp.getData().size() > 0) {
                                incTypes.clear();
                                incTypes.addAll(rsp.getData());
                                // A full refresh is used because the entire contents of the list
                                // were replaced.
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
                        // Non-2xx replies are expected to carry a JSON body with a "message"
                        // field. If reading or parsing that body fails, the exception is only
                        // printed and the user sees no toast.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        showLongToast(context, jObjError.getString("message"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every branch above, including when one of the caught exceptions is
                // thrown, so the loader does not stay up after a reply.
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
     * Shows the description form for the chosen incident type. Any earlier form is removed first,
     * so the container never holds more than one form. The form's view id is set to the type's id,
     * which is how the done button knows which type the text belongs to.
     */
    private void addView(int position) {
        IncidentType obj = incTypes.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params come from addView below and not
        // from the XML.
        View view = inflater.inflate(R.layout.item_insert_lay, null);
        view.setId(obj.getId());
        TextView tvCat = view.findViewById(R.id.tv_item_cat_title);
        tvCat.setText(obj.getName());
        if (insertLay.getChildCount() > 0) {
            insertLay.removeAllViews();
        }

        insertLay.addView(view);
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles clicks for done, the date text, save and send. The first two are exclusive branches,
     * and save and send are checked separately after them. Save only clears the back stack and
     * shows the home screen without sending anything.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.done_btn) {
            // Converts the shown "dd MMM, yyyy HH:mm" text into an ISO form with seconds and a
            // zone offset. An empty result is treated below as no date chosen.
            String date = Utilities.formatStringDate(tvDateTime.getText().toString().trim(), "dd MMM, yyyy HH:mm", "yyyy-MM-dd'T'HH:mm:ssXXX");
            if (insertLay.getChildCount() > 0) {
                String desc = "";
                // Stops at the first form whose description is blank, so desc holds the last
                // non-blank text before that. Since addView keeps a single form, in practice this
                // is that form's text or the empty string.
                for (int i = 0; i < insertLay.getChildCount(); i++) {
                    View child = insertLay.getChildAt(i);
                    EditText etDesc = child.findViewById(R.id.et_item_cat_desc);
                    if (!etDesc.getText().toString().trim().isEmpty()) {
                        String incTypeId = String.valueOf(child.getId());
                        desc = etDesc.getText().toString().trim();
                    } else {
                        break;
                    }
                }

                // Checks run in a fixed order: the date first, then the description. Only one
                // message appears per tap.
                if (date.isEmpty()) {
                    showShortToast(context, context.getString(R.string.please_select_date_time));
                } else if (desc.equalsIgnoreCase("")) {
                    showLongToast(context, "Please enter description");
                } else {
                    // With a date and a description present, the values are only printed to
                    // standard output here.
                    System.out.println("____ " + desc + ",--- " + date);
                }

            } else {
                showLongToast(context, "Please select incident category");
            }
        } else if (view.getId() == R.id.tv_shift_inc_date_time) {
            Utilities.showDateTimePicker(context, tvDateTime, null, false, true);
        }
        if (view.getId() == R.id.save_btn) {
            ((HomeActivity) context).clearFragmentStack();
            ((HomeActivity) context).loadNoStackFragment(HomeFragment.newInstance(), "");
        }
        if (view.getId() == R.id.sent_report_client) {
            callSentReportClientApi();
        }
    }

    /**
     * Wraps a plain string as a multipart/form-data request part.
     */
    private RequestBody createRequestBody(String value) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    /**
     * Sends the report identified by reportId to the client. On a successful reply, the server's
     * "message" is shown and the app returns to a fresh home screen with the back stack cleared.
     */
    private void callSentReportClientApi() {
        Utilities.showLoader(context);
        Call<ResponseBody> call = RetrofitClient.getRetrofitInstance(context).submitToClient(reportId, Utilities.getHeader(context));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody rsp = response.body();
                    if (rsp != null) {

                        try {
                            // If the body cannot be read or lacks "message", the exception is
                            // caught before the navigation lines. The user then stays on this
                            // screen with no toast.
                            JSONObject object = new JSONObject(rsp.string());
                            showLongToast(context, object.getString("message"));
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
                        // Error replies are parsed the same way as in the incident type call,
                        // using the "message" field of a JSON error body.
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
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only successful picks that carry data are appended. A cancelled picker leaves the list
        // unchanged. Other request codes go to the parent class.
        if (requestCode == SELECT_PHOTO) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                imageUri = data.getData();
                imagesList.add(imageUri);
                imageAdapter.notifyDataSetChanged();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Formats the current local time as yyyy-MM-dd'T'HH:mm:ssXXX, using the device's default time
     * zone for the offset, and prints it before returning.
     */
    private String getCurrentTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        Calendar cal = Calendar.getInstance();
        String currentTime = dateFormat.format(cal.getTime());
        System.out.println("___ currentTime = " + currentTime);
        return currentTime;
    }
}
