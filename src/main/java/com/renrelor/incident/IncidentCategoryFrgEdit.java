/*
 * Opens the category picker with the category, subcategory and type of an existing incident
 * already filled in, lets the user change them, and passes the chosen ids plus that incident on to
 * the edit report screen. onCreate takes the incident from the ITEM argument. init copies its
 * titles into the fields and its ids into catId, subCatId and type, then starts callCategoryApi to
 * load categories. Clicks narrow categories to subcategories to types by matching the titles shown
 * in the fields, using fillSubcategories and the type loop, and showDropOption writes each pick
 * back. checkDataValid bundles the result for IncidentReportFraEdit.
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
 * Must run inside HomeActivity, which init and checkDataValid cast the context to. Because the ids
 * start from the incident, the done button can succeed without any dialog being opened.
 */
public class IncidentCategoryFrgEdit extends BaseFragment implements View.OnClickListener {

    private final String TAG = "__IncCat";
    private Context context;
    private TextView tvCategory, tvSubCategory, tvType;
    private ArrayList<IncidentCategory> categories = new ArrayList<>();
    private ArrayList<IncidentCategory.Subcategory> subcategories = new ArrayList<>();
    private ArrayList<IncidentCategory.Type> types = new ArrayList<>();
    private Bundle incReport = new Bundle();
    private IncidentReport report = new IncidentReport();
    private ArrayList<Incident> reportList = new ArrayList<>();
    /**
     * Read from the "report_id" argument in init, and an empty string when that key is absent.
     */
    String incReportId = "";
    /**
     * The incident being edited. init reads its category, subcategory and type, and checkDataValid
     * forwards it unchanged under "ITEM".
     */
    Incident incident;

    public static IncidentCategoryFrgEdit newInstance() {
        Bundle args = new Bundle();
        IncidentCategoryFrgEdit fragment = new IncidentCategoryFrgEdit();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * params should hold the incident under "ITEM" and may hold "report_id"; onCreate and init
     * read both from it.
     */
    public static IncidentCategoryFrgEdit newInstance(Bundle params) {
        IncidentCategoryFrgEdit fragment = new IncidentCategoryFrgEdit();
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once and used by every later call, including the casts to HomeActivity.
        context = getContext();
        // incident stays null when there are no arguments, for example after the no-argument
        // newInstance.
        if(getArguments() != null)
            incident = (Incident)getArguments().getSerializable("ITEM");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_incident_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        ((HomeActivity) context).backButtonShow(true, "Incident Categories");
        // A missing report_id gives an empty string rather than null.
        incReportId = getArguments().getString("report_id", "");

        tvCategory = view.findViewById(R.id.tv_ind_category);
        // init dereferences incident, so it needs the ITEM argument. Each level is prefilled
        // independently, text and id together, and only when the incident has that level; a
        // missing level leaves its field blank and its id 0.
        if (incident.getIncCategory() != null) {
            tvCategory.setText(incident.getIncCategory().getTitle());
            catId = incident.getIncCategory().getId();
        }
        tvCategory.setOnClickListener(this);

        tvSubCategory = view.findViewById(R.id.tv_ind_subcategory);
        if (incident.getIncSubcategory() != null) {
            tvSubCategory.setText(incident.getIncSubcategory().getTitle());
            subCatId = incident.getIncSubcategory().getId();
        }
        tvSubCategory.setOnClickListener(this);

        tvType = view.findViewById(R.id.tv_ind_type);
        if (incident.getIncType() != null) {
            tvType.setText(incident.getIncType().getTitle());
            type = incident.getIncType().getId();
        }
        tvType.setOnClickListener(this);
        view.findViewById(R.id.ind_done_btn).setOnClickListener(this);
        // Loaded after the prefill. Until the response arrives, categories is empty, so a
        // subcategory click finds no category matching the prefilled title.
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
                        JSONObject responseObj = new JSONObject(response.body().string());
                        // Only a message of exactly "Success" fills the list; any other message is
                        // toasted.
                        if (responseObj.getString("message").equals("Success")) {
                            // Cleared before refilling, so a repeated call replaces the list
                            // instead of appending to it.
                            categories.clear();
                            Gson gson = new Gson();
                            JSONArray jsonArray = responseObj.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each data element wraps its category under a "category" key, and
                                // only that inner object is mapped by Gson into an
                                // IncidentCategory.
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
     * Category and subcategory text must be non-blank; type is optional. Prefilled fields already
     * satisfy this check, so the ids can come straight from the incident.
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
            // Ids become strings by concatenation; for example, a prefilled subcategory id 12
            // becomes "12".
            report.setIncCategory("" + catId);
            report.setIncSubcategory("" + subCatId);
            report.setIncSubcategoryType("" + type);
            incReport.putSerializable("data", report);
            // The original incident travels under "ITEM" next to the new ids under "data", so the
            // next screen gets both.
            incReport.putSerializable("ITEM", incident);
            ((HomeActivity) context).loadFragment(IncidentReportFraEdit.newInstance(incReport), "IncidentReportFra");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Done validates, the category field opens its dialog directly, and
        // the other two fields first require the field above them to be filled.
        if (v.getId() == R.id.ind_done_btn) {
            checkDataValid();
        } else if (v.getId() == R.id.tv_ind_category) {
            showDropOption(context.getString(R.string.select_category), tvCategory, Constants.INCIDENT_CATEGORY);
        } else if (v.getId() == R.id.tv_ind_subcategory) {
            if (tvCategory.getText().toString().isEmpty()) {
                showShortToast(context, "Please first select category");
            } else {
                fillSubcategories();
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
                // subcategories is filled from the shown category first, so prefilled values
                // have their types before the subcategory field has been opened.
                fillSubcategories();
                // The last subcategory whose title equals the shown text supplies the types. With
                // no match, types keeps its earlier contents.
                for (IncidentCategory.Subcategory subCate : subcategories) {
                    if (subCate.getTitle().equals(tvSubCategory.getText().toString())) {
                        types.clear();
                        types.addAll(subCate.getType());
                    }
                }
                // An empty result shows a toast instead of an empty dialog.
                if (types.size() > 0) {
                    showDropOption(context.getString(R.string.select_type), tvType, Constants.INCIDENT_SUBCATEGORY_TYPE);
                } else {
                    showShortToast(context, "Selected subcategory type not available");
                }
            }
        }
    }

    /**
     * Copies the subcategories of the category whose title equals the shown category text. If
     * titles repeat, the last match wins; with no match the list keeps its previous contents. Both
     * the subcategory and the type clicks call this, so the list follows the category currently
     * shown.
     */
    private void fillSubcategories() {
        for (IncidentCategory category : categories) {
            if (category.getTitle().equals(tvCategory.getText().toString())) {
                subcategories.clear();
                subcategories.addAll(category.getSubcategory());
            }
        }
    }

    /**
     * Ids of the current picks. init sets them from the incident, and the dialog listeners
     * overwrite them.
     */
    int catId = 0;
    int subCatId = 0;
    int type = 0;

    /**
     * Builds a fresh dialog on each click with the options for mode; tv is the field that a pick
     * writes back into. The dialog isn't cancelable, so only the close button or a pick closes it.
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
                        // Picking the category already shown keeps everything. A different one
                        // stores its id and blanks the subcategory and type texts, including
                        // prefilled ones.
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
                        // Only a different subcategory blanks the type text and id.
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
                        // A type pick always overwrites the id and the text, replacing the
                        // prefilled type even when it is the same one.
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
