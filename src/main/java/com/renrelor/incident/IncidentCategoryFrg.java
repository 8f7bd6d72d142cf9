/*
 * Lets the user pick an incident category, then one of its subcategories, then optionally a type,
 * and passes the chosen ids to the incident report screen. init wires the three fields and the
 * done button to onClick and starts callCategoryApi, which fills categories asynchronously from
 * the server. Each field click narrows the shared lists, from categories to subcategories to
 * types, by matching the title shown in the field above it. showDropOption then opens a dialog
 * whose pick writes both the shown title and the id fields catId, subCatId and type.
 * checkDataValid reads those ids when the done button is pressed.
 */
package com.renrelor.incident;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.home.HomeActivity;
import com.renrelor.incident.bean.IncidentCategory;
import com.renrelor.incident.bean.IncidentReport;
import com.renrelor.utilities.BaseFragment;
import com.renrelor.utilities.Constants;
import com.renrelor.utilities.DropDownAdp;
import com.renrelor.utilities.DropDownListener;
import com.renrelor.utilities.Utilities;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must run inside HomeActivity, because init and checkDataValid cast the context to it to set the
 * toolbar title and to load the next fragment.
 */
public class IncidentCategoryFrg extends BaseFragment implements View.OnClickListener {

    private final String TAG = "__IncCat";
    private Context context;
    private TextView tvCategory, tvSubCategory, tvType;
    /**
     * These are cascade lists. categories holds the server response, while subcategories and types
     * are refilled from the selected parent when their field is clicked, and showDropOption hands
     * them to the dropdown adapter.
     */
    private ArrayList<IncidentCategory> categories = new ArrayList<>();
    private ArrayList<IncidentCategory.Subcategory> subcategories = new ArrayList<>();
    private ArrayList<IncidentCategory.Type> types = new ArrayList<>();
    /**
     * report carries the three ids as strings and is put into incReport under "data" before
     * incReport is handed to IncidentReportFra.newInstance.
     */
    private Bundle incReport = new Bundle();
    private IncidentReport report = new IncidentReport();

    /**
     * The arguments bundle is empty and nothing in this class reads from it.
     */
    public static IncidentCategoryFrg newInstance() {
        Bundle args = new Bundle();
        IncidentCategoryFrg fragment = new IncidentCategoryFrg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once and used by every later call, including the casts to HomeActivity.
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_incident_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View lookups need the inflated view, so setup runs here rather than in onCreate.
        init(view);
    }

    private void init(View view) {
        ((HomeActivity) context).backButtonShow(true, "Incident Categories");
        tvCategory = view.findViewById(R.id.tv_ind_category);
        tvCategory.setOnClickListener(this);
        tvSubCategory = view.findViewById(R.id.tv_ind_subcategory);
        tvSubCategory.setOnClickListener(this);
        tvType = view.findViewById(R.id.tv_ind_type);
        tvType.setOnClickListener(this);
        view.findViewById(R.id.ind_done_btn).setOnClickListener(this);
        // Requested after the listeners are set, so the fields can be clicked before the response
        // arrives, while categories is still empty.
        callCategoryApi();
    }

    /**
     * Shows the loader, sends the category request with the shared header and handles the reply in
     * the callback. The loader is hidden after the response branches and in onFailure.
     */
    private void callCategoryApi() {
        Utilities.showLoader(context);
        Call<ResponseBody> call = RetrofitClient.getRetrofitInstance(context).getIncidentCategory(Utilities.getHeader(context));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body is read once as a string. An HTTP success whose message isn't
                        // exactly "Success" is shown to the user as a toast instead of being
                        // parsed.
                        JSONObject responseObj = new JSONObject(response.body().string());
                        if (responseObj.getString("message").equals("Success")) {
                            // Cleared before refilling, so a repeated call replaces the list
                            // instead of appending to it.
                            categories.clear();
                            Gson gson = new Gson();
                            JSONArray jsonArray = responseObj.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each data element wraps its category under a "category" key, and
                                // only that inner object is mapped by Gson; for example,
                                // [{"category":{...}},{"category":{...}}] yields two
                                // IncidentCategory entries.
                                JSONObject catObj = jsonArray.getJSONObject(i).getJSONObject("category");
                                IncidentCategory category = gson.fromJson(catObj.toString(), IncidentCategory.class);
                                categories.add(category);
                            }
                        } else {
                            showLongToast(context, responseObj.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i(TAG, " response code =  " + response.code());
                    try {
                        // A non-2xx reply is expected to carry a JSON body with a message field,
                        // which is toasted.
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
                Log.i(TAG, " onFailure");
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Category and subcategory are required, but type is optional, so without a type pick the type
     * id goes out as its current value, 0 if none was ever chosen.
     */
    private void checkDataValid() {
        String category = tvCategory.getText().toString().trim();
        String subCat = tvSubCategory.getText().toString().trim();
        tvType.getText().toString().trim();
        if (category.isEmpty()) {
            showShortToast(context, "Please select category");
        } else if (subCat.isEmpty()) {
            showShortToast(context, "Please select subcategory");
        } else {
            // Ids become strings by concatenation; for example, catId 7 becomes "7".
            report.setIncCategory("" + catId);
            report.setIncSubcategory("" + subCatId);
            report.setIncSubcategoryType("" + type);
            incReport.putSerializable("data", report);
            ((HomeActivity) context).loadFragment(IncidentReportFra.newInstance(incReport), "IncidentReportFra");
        }
    }

    /**
     * Dispatches by view id. Done validates, and the category field opens its dialog directly. The
     * subcategory and type fields first require the field above them to be filled.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ind_done_btn) {
            checkDataValid();
        } else if (v.getId() == R.id.tv_ind_category) {
            showDropOption(context.getString(R.string.select_category), tvCategory, Constants.INCIDENT_CATEGORY);
        } else if (v.getId() == R.id.tv_ind_subcategory) {
            if (tvCategory.getText().toString().isEmpty()) {
                showShortToast(context, "Please first select category");
            } else {
                // Matched by the shown title, not by id. The list is refilled at each match, so if
                // two categories share a title, the last one's subcategories win; with no match
                // the list keeps its earlier contents.
                for (IncidentCategory category : categories) {
                    if (category.getTitle().equals(tvCategory.getText().toString())) {
                        subcategories.clear();
                        subcategories.addAll(category.getSubcategory());
                    }
                }
                // An empty result shows a toast instead of an empty dialog.
                if (subcategories.size() > 0) {
                    showDropOption(context.getString(R.string.select_subcategory), tvSubCategory, Constants.INCIDENT_SUBCATEGORY);
                } else {
                    showShortToast(context, "Selected category subcategory not available");
                }
            }
        } else if (v.getId() == R.id.tv_ind_type) {
            if (tvSubCategory.getText().toString().isEmpty()) {
                showShortToast(context, "Please first select subcategory");
            } else {
                // Same title matching one level down: the last subcategory whose title equals the
                // shown text supplies the types.
                for (IncidentCategory.Subcategory subCate : subcategories) {
                    if (subCate.getTitle().equals(tvSubCategory.getText().toString())) {
                        types.clear();
                        types.addAll(subCate.getType());
                    }
                }
                if (types.size() > 0) {
                    showDropOption(context.getString(R.string.select_type), tvType, Constants.INCIDENT_SUBCATEGORY_TYPE);
                } else {
                    showShortToast(context, "Selected subcategory type not available");
                }
            }
        }
    }

    /**
     * Ids of the current picks, each 0 until its dialog listener sets it.
     */
    int catId = 0;
    int subCatId = 0;
    int type = 0;

    /**
     * Builds a fresh dialog on each click with the options for mode; tv is the field that a pick
     * writes back into. The dialog isn't cancelable, so back presses and outside touches don't
     * close it; only the close button or a pick does.
     */
    private void showDropOption(String title, TextView tv, int mode) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_drop_down_lay);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.dlg_title);
        tvTitle.setText(title);
        final View closeBtn = dialog.findViewById(R.id.iv_dlg_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView recyclerView = dialog.findViewById(R.id.rv_drop_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        DropDownAdp adp = null;
        // Each mode uses its own DropDownAdp constructor and list. An unknown mode leaves adp null
        // and shows the dialog with no adapter.
        switch (mode) {
            case Constants.INCIDENT_CATEGORY:
                adp = new DropDownAdp(categories, mode, context, new DropDownListener() {
                    @Override
                    public void selectValue(int index, String name, Bundle bundle) {
                        // Picking the category already shown changes nothing. A different one
                        // stores its id and blanks the subcategory and type texts, so the chain
                        // has to be picked again from there.
                        if (!name.equals(tvCategory.getText().toString())) {
                            IncidentCategory cat = (IncidentCategory) bundle.getSerializable("data");
                            catId = cat.getId();
                            tvSubCategory.setText("");
                            tvType.setText("");
                            tv.setText(name);
                        }
                        dialog.dismiss();
                    }
                });
                break;
            case Constants.INCIDENT_SUBCATEGORY:
                adp = new DropDownAdp(context, mode, new DropDownListener() {
                    @Override
                    public void selectValue(int index, String name, Bundle bundle) {
                        // Only a different subcategory blanks the type (text and id); picking the
                        // same one keeps it.
                        if (!name.equals(tvSubCategory.getText().toString())) {
                            IncidentCategory.Subcategory subCat = (IncidentCategory.Subcategory) bundle.getSerializable("data");
                            subCatId = subCat.getId();
                            type = 0;
                            tvType.setText("");
                            tv.setText(name);
                        }
                        dialog.dismiss();
                    }
                }, subcategories);
                break;
            case Constants.INCIDENT_SUBCATEGORY_TYPE:
                adp = new DropDownAdp(context, mode, types, new DropDownListener() {
                    @Override
                    public void selectValue(int index, String name, Bundle bundle) {
                        // A type pick always overwrites the id and the text, even when it matches
                        // the current one.
                        IncidentCategory.Type typ = (IncidentCategory.Type) bundle.getSerializable("data");
                        type = typ.getId();
                        tv.setText(name);
                        dialog.dismiss();
                    }
                });
                break;
        }
        if (adp != null)
            recyclerView.setAdapter(adp);
        dialog.show();
    }
}
