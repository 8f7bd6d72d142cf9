/*
 * Runs the form that creates a time sheet. It fills the date and time fields with the current
 * values. It then loads sites, employees and premium rates from the server into lists that back a
 * pick dialog. Each pick in the dialog sets siteId or employeeId, or toggles a premium rate in two
 * parallel lists. Save checks that every required choice is made, posts the form, and on success
 * goes back through the host activity. The host must be a HomeActivity, because init and the save
 * callback cast the context to it.
 */
package com.renrelor.timesheet;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apiresponse.CheckTimeSheetRep;
import com.renrelor.apiresponse.CreateTimeSheetResponse;
import com.renrelor.apiresponse.CreateTimeSheetResponse.PremiumRate;
import com.renrelor.apiresponse.Employee;
import com.renrelor.home.HomeActivity;
import com.renrelor.shiftreport.bean.Site;
import com.renrelor.utilities.BaseFragment;
import com.renrelor.utilities.Constants;
import com.renrelor.utilities.DropDownAdp;
import com.renrelor.utilities.DropDownListener;
import com.renrelor.utilities.Utilities;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeSheetAddFrag extends BaseFragment implements View.OnClickListener{
    private static final String TAG = "___addTimeSheet";
    private TextView tvPrimeRate;
    EditText baseRate1;
    EditText baseRate2;
    private EditText etNotes;
    private TextView tvLocation,tvUsername;
    private CheckBox cbConfirmation,cbYes,cbNo;
    private TextView tvStrDate,tvStrTime,tvEndTime,tvEndDate,tvPremiumRates;

    private Context context;

    /**
     * Filled only by callAllData through addAll, and read by showDropOption as the dialog's data
     * sets.
     */
    private ArrayList<Employee> empList=new ArrayList<>();
    private ArrayList<Site> sites=new ArrayList<>();

    /**
     * An empty string means nothing is picked yet. checkValidation tests for exactly "", and a
     * pick or the first loaded employee replaces it with the entity id as text.
     */
    String siteId="",employeeId="";
    ArrayList<PremiumRate>primiumRate=new ArrayList<>();
    /**
     * Ids and codes of the chosen premium rates, kept in step: each toggle adds to or removes from
     * both lists together, so the displayed codes match the ids that are sent.
     */
    ArrayList<String>selePremiumRate=new ArrayList<>();
    ArrayList<String>selePremiumRateName=new ArrayList<>();


    /**
     * Only stores the bundle as the fragment arguments.
     */
    public static TimeSheetAddFrag newInstance(Bundle bundle)
    {
        TimeSheetAddFrag frg=new TimeSheetAddFrag();
        frg.setArguments(bundle);
        return frg;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is kept from onCreate and cast to HomeActivity later, so the fragment must
        // sit in that activity or init throws ClassCastException.
        context=getContext();
        setHasOptionsMenu(false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time_sheet_add,container,false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }
    /**
     * Views are bound before any listener or data call. The start date gets no click listener, so
     * it keeps the date that setData writes.
     */
    private void init(View view) {
        ((HomeActivity)context).backButtonShow(true,"Create Time Sheet");

        tvPrimeRate=view.findViewById(R.id.tv_prime_rate);
        tvPrimeRate.setOnClickListener(this);
        etNotes=view.findViewById(R.id.et_ts_notes);
        baseRate1=view.findViewById(R.id.baseRate1);
        baseRate2=view.findViewById(R.id.baseRate2);
        cbConfirmation=view.findViewById(R.id.cb_confirmation);
        cbYes=view.findViewById(R.id.cb_yes);
        cbNo=view.findViewById(R.id.cb_no);
        tvLocation=view.findViewById(R.id.tv_user_location);
        tvUsername=view.findViewById(R.id.tv_user_name);
        tvStrDate=view.findViewById(R.id.tv_str_date);
        tvStrTime=view.findViewById(R.id.tv_str_time);
        tvEndTime=view.findViewById(R.id.tv_end_time);
        tvEndDate=view.findViewById(R.id.tv_end_date);
        tvPremiumRates=view.findViewById(R.id.tv_premium_rates);
        RadioGroup rgCbGroup=view.findViewById(R.id.rg_cb_group);

        tvStrTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvUsername.setOnClickListener(this);
        view.findViewById(R.id.btnSave).setOnClickListener(this);

        // The listener only prints the checked id to standard output.
        rgCbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                System.out.println("__ "+checkedId);
            }
        });
        // With null data, setData skips its first block and only writes the current date and
        // times. callAllData then fills the lists and may preselect an employee.
        setData(null);
        callAllData();
    }
    /**
     * When data is given, the name is first name and last name joined with no separator, so "Ann"
     * and "Lee" show as "AnnLee".
     */
    private void setData(CheckTimeSheetRep.Data data)
    {
        if(data!=null)
        {
            if(data.getUser()!=null) {
                tvLocation.setText(Utilities.stringValue(data.getUser().getAddress()));
                tvUsername.setText(Utilities.stringValue(data.getUser().getFirstName() + data.getUser().getLastName()));
            }
            tvPremiumRates.setText(Utilities.stringValue(data.getPremiumRates()));
        }
        // Written as "yyyy-MM-dd", the same input pattern callCreateTimeSheetData uses to reformat
        // the start date.
        tvStrDate.setText(Utilities.getCurrentDate("yyyy-MM-dd"));
        // The times and the end date take the patterns their pickers write, "HH:mm" (e.g. 14:30)
        // and "dd MMM, yyyy", so the save reads one pattern for each field.
        tvStrTime.setText(Utilities.getCurrentDate("HH:mm"));
        tvEndDate.setText(Utilities.getCurrentDate("dd MMM, yyyy"));
        tvEndTime.setText(Utilities.getCurrentDate("HH:mm"));
    }

    @Override
    public void onClick(View v) {
        // The checks run in order on the clicked view's id, so each click triggers at most one
        // action.
        if(v.getId()==R.id.tv_prime_rate){
            // PRERATE is handled as a premium rate, because showDropOption tests only for SITE and
            // EMPLOYEE and sends every other flag to the premium-rate branch.
            showDropOption("Select Premium Rate",tvPrimeRate,Constants.PRERATE);
        }
        else if(v.getId()==R.id.tv_str_time){
            Utilities.showTimePickerDialog(context,tvStrTime,"",false);
        }
        else if(v.getId()==R.id.tv_end_time){
            Utilities.showTimePickerDialog(context,tvEndTime,"",false);
        }
        else if(v.getId()==R.id.tv_end_date){
            Utilities.showDateTimePickerOnly(context,tvEndDate,false);
        }
        else if(v.getId()==R.id.tv_user_location){
            showDropOption("Select Site",tvLocation,Constants.SITE);
        }
        else if(v.getId()==R.id.tv_user_name){
            showDropOption("Select Employee",tvUsername,Constants.EMPLOYEE);
        }
        else if(v.getId()==R.id.btnSave){
            checkValidation();
        }
    }

    /**
     * The checks stop at the first failure, so one toast names one missing item. A field counts as
     * filled if it holds any text, including spaces. The base rates are not parsed as numbers
     * here.
     */
    private void checkValidation() {
        if(siteId.equalsIgnoreCase("")){
            showLongToast(context,getString(R.string.please_select_site));
        }
        else if(employeeId.equalsIgnoreCase("")){
            showLongToast(context,getString(R.string.please_select_employeee));
        }
        else if(baseRate1.getText().toString().equalsIgnoreCase("")){
            showLongToast(context,getString(R.string.enter_error_base_rate_2));
        }

        else if(baseRate2.getText().toString().equalsIgnoreCase("")){
            showLongToast(context,getString(R.string.enter_error_base_rate_2));
        }
        else if(selePremiumRate.size()==0){
            showLongToast(context,getString(R.string.select_prime_rate));
        }
        else{
            // Reached only when a site, an employee, both base rates and at least one premium rate
            // are present.
            callCreateTimeSheetData(); }}

    /**
     * The loader shown here is hidden in every branch of onResponse and in onFailure.
     */
    private void callAllData() {
        Utilities.showLoader(context);
        RetrofitClient.getRetrofitInstance(context).createTimesheet(Utilities.getHeader(context),"").enqueue(new Callback<CreateTimeSheetResponse>() {
            @Override
            public void onResponse(Call<CreateTimeSheetResponse> call, Response<CreateTimeSheetResponse> response) {
                Log.i(TAG,""+response.toString());
                if(response.isSuccessful()){
                    CreateTimeSheetResponse res=response.body();
                    if(res!=null){
                        // Only an exact, case-sensitive "Success" message loads the lists. Any
                        // other message is shown as a toast and the lists stay as they were.
                        if(res.getMessage().equals("Success")) {
                            showLongToast(context,"Success");
                            sites.addAll(res.getSites());
                            empList.addAll(res.getEmployees());
                            primiumRate.addAll(res.getPremiumRates());
                            // Preselects the first employee. If the list is empty, get(0) throws
                            // and the catch swallows it, so employeeId stays "" and save asks for
                            // an employee.
                            try {
                                tvUsername.setText(Utilities.stringValue(empList.get(0).getFirstName() + empList.get(0).getLastName()));
                                employeeId=String.valueOf(empList.get(0).getId());
                            }
                            catch (Exception e){ }
                        }
                        else{
                            showLongToast(context,res.getMessage());
                        }
                    }
                    else{
                        Log.i(TAG," response null = "+res);
                        showLongToast(context,context.getString(R.string.server_not_respond));
                    }
                }
                else{
                    Log.i(TAG," response code =  "+response.code());
                    try {
                        // Expects a JSON error body with a "message" field. If the body cannot be
                        // read or parsed, the exception is only printed and no toast appears.
                        JSONObject jsonObj = new JSONObject(response.errorBody().string());
                        showLongToast(context, jsonObj.getString("message"));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after the success, error and null-body branches alike.
                Utilities.hideLoader();
            }
            @Override
            public void onFailure(Call<CreateTimeSheetResponse> call, Throwable t) {
                Log.i(TAG," onFailure");
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context,context.getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Shows a non-cancelable list dialog; only the close icon or a pick dismisses it. The flag
     * picks both the data set and the meaning of a pick: SITE is a site, EMPLOYEE an employee,
     * anything else a premium rate.
     */
    private void showDropOption(String title, final TextView textView, final int flag) {
        // A new dialog and adapter are built on every open. The only state kept between opens is
        // in the fragment fields the listener writes.
        final Dialog dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_drop_down_lay);
        if(dialog.getWindow()!=null){
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        TextView tvTitle=dialog.findViewById(R.id.dlg_title);
        tvTitle.setText(title);
        dialog.findViewById(R.id.iv_dlg_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The listener first writes the picked label and closes the dialog. In the premium-rate
        // branch the label is then replaced with the full list of chosen codes.
        DropDownAdp adp=new DropDownAdp(context, flag, new DropDownListener() {
            @Override
            public void selectValue(int pos, String value, Bundle args) {
                textView.setText(value);
                dialog.dismiss();
                if(flag==Constants.SITE){
                    // The adapter is expected to put the picked object under "data" in args. A
                    // value of another type makes the cast throw.
                    Site site=(Site)args.getSerializable("data");
                    siteId=String.valueOf(site.getId());
                }
                else if(flag==Constants.EMPLOYEE){
                    Employee employee=(Employee)args.getSerializable("data");
                    employeeId=String.valueOf(employee.getId());
                }
                else{
                    PremiumRate premiumRate=(PremiumRate)args.getSerializable("data");
                    // Tapping a rate that is already chosen removes it, so the dialog toggles
                    // rates one pick at a time. Each open shows the full list again.
                    if(selePremiumRate.contains(String.valueOf(premiumRate.getId())))
                    {
                        selePremiumRate.remove(String.valueOf(premiumRate.getId()));
                        selePremiumRateName.remove(premiumRate.getPremiumRateCode());
                    }
                    else{
                        selePremiumRate.add(String.valueOf(premiumRate.getId()));
                        selePremiumRateName.add(premiumRate.getPremiumRateCode());
                    }
                    // A list's string form is bracketed, so the substring trims the first and last
                    // characters: codes A and B give "[A, B]" and then "A, B", and an empty list
                    // gives "[]" and then "".
                    String rates= String.valueOf(selePremiumRateName);
                    textView.setText( rates.substring(1, rates.length() - 1));
                }
            }
        });
        // The data set is chosen with the same flag tests as the listener, so the type cast on a
        // pick matches the list shown.
        if(flag==Constants.SITE){
            adp.setSites(sites);
        }
        else if(flag==Constants.EMPLOYEE){
            adp.setEmployees(empList);
        }
        else{
            adp.setPrimiumRate(primiumRate);
        }

        RecyclerView rvDropList=dialog.findViewById(R.id.rv_drop_list);
        rvDropList.setLayoutManager(new LinearLayoutManager(context));
        rvDropList.addItemDecoration(new DividerItemDecoration(context,DividerItemDecoration.VERTICAL));
        rvDropList.setAdapter(adp);
        dialog.show();
    }

    private void callCreateTimeSheetData() {
        Utilities.showLoader(context);
        Log.i(TAG," selePremiumRate code =  "+selePremiumRate);
        // The start and end dates are reformatted to a pattern with time and zone offset, and the
        // "HH:mm" times go as shown. The premium ids go as the list's string form, e.g. "[3, 7]".
        // The rates and notes are sent as raw text.
        RetrofitClient.getRetrofitInstance(context).saveTimesheet(Utilities.getHeader(context),employeeId,siteId,Utilities.formatStringDate(tvStrDate.getText().toString(), "yyyy-MM-dd", "yyyy-MM-dd'T'HH:mm:ssXXX"),tvStrTime.getText().toString(),Utilities.formatStringDate(tvEndDate.getText().toString(), "dd MMM, yyyy", "yyyy-MM-dd'T'HH:mm:ssXXX"),tvEndTime.getText().toString(),String.valueOf(selePremiumRate),etNotes.getText().toString(),baseRate1.getText().toString(),baseRate2.getText().toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The loader is hidden first, so it is gone on every path of the response.
                Utilities.hideLoader();
                // On success, the host's back handling leaves the form. The response body is not
                // read.
                if(response.isSuccessful()){
                    ((HomeActivity)context).onBackPressed();

                }
                else{
                    Log.i(TAG," response code =  "+response.code());
                    try {
                        JSONObject jsonObj = new JSONObject(response.errorBody().string());
                        showLongToast(context, jsonObj.getString("message"));
                    } catch (IOException ex) {
                        // Unlike callAllData, a failure to read or parse the error body still
                        // shows the generic message.
                        ex.printStackTrace();
                        showLongToast(context, context.getString(R.string.something_went_wrong));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showLongToast(context, context.getString(R.string.something_went_wrong));
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i(TAG," onFailure");
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context,context.getString(R.string.something_went_wrong));
            }
        });
    }
}
