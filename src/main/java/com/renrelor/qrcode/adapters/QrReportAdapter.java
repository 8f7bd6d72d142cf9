/*
 * Shows QR scan records as list rows with their update time, site name, location name, latitude
 * and longitude, and lets each row delete its record on the server. A row's delete icon opens a
 * confirmation dialog. Confirming passes the record's id to callDeleteScanApi, which shows a
 * loader, sends the delete request and hides the loader once a reply or failure arrives. On a
 * success status, the host HomeActivity clears its fragment stack and loads a new HomeFragment.
 * Any other outcome only shows a long toast.
 */
package com.renrelor.qrcode.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apiresponse.SiteQRCodeScanRespo;
import com.renrelor.home.HomeActivity;
import com.renrelor.home.HomeFragment;
import com.renrelor.qrcode.bean.QrReportData;
import com.renrelor.utilities.CommonDialog;
import com.renrelor.utilities.Constants;
import com.renrelor.utilities.DialogClickListener;
import com.renrelor.utilities.Utilities;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QrReportAdapter extends RecyclerView.Adapter<QrReportAdapter.ReportHolder> {

    /**
     * The caller's list is kept by reference, not copied. A null list is allowed and counts as
     * zero rows.
     */
    private ArrayList<QrReportData> list;
    /**
     * Used to inflate rows and to show dialogs and toasts. After a successful delete it is also
     * cast to HomeActivity, so it must be that activity.
     */
    private Context context;

    public QrReportAdapter(Context context, ArrayList<QrReportData> list) {
        this.context = context;
        this.list = list;

    }

    @NonNull
    @Override
    public ReportHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_qr_report, parent, false);
        return new ReportHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportHolder holder, final int position) {
        // The stored time string is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown as dd
        // MMM, yyyy HH:mm, so seconds are not displayed.
        holder.tvRptDate.setText(Utilities.formatStringDate(list.get(position).getUpdatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM, yyyy HH:mm"));
        // Every record must carry a site object and a site location object, since their names are
        // read without a null check.
        holder.tvRptSite.setText(list.get(position).getSite().getName());
        holder.tvRptLocation.setText(list.get(position).getSitelocation().getSite_location_name());
        holder.tvLat.setText(list.get(position).getLatitude());
        holder.tvLong.setText(list.get(position).getLongitude());
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets a confirm title, the delete question and Constants.YES. Only the
                // positive and negative callbacks act, and each dismisses the dialog first.
                CommonDialog commonDialog = new CommonDialog(context, context.getString(R.string.confirm), context.getString(R.string.do_you_want_to_delete), Constants.YES, new DialogClickListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog alertDialog) {
                        alertDialog.dismiss();
                        // The id comes from the record at the position this row was bound with,
                        // captured as the final parameter, and is sent as its decimal string.
                        callDeleteScanApi(String.valueOf(list.get(position).getId()));

                    }

                    @Override
                    public void onNegativeButtonClick(Dialog alertDialog) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onOkButtonClick(Dialog alertDialog) {

                    }
                });
                commonDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    class ReportHolder extends RecyclerView.ViewHolder {
        private TextView tvRptDate, tvRptSite, tvRptLocation, tvLat, tvLong;
        private ImageView imgDelete;

        public ReportHolder(@NonNull View itemView) {
            super(itemView);
            tvRptLocation = itemView.findViewById(R.id.tv_sdl_qr_location);
            tvRptSite = itemView.findViewById(R.id.tv_sdl_site_name);
            tvRptDate = itemView.findViewById(R.id.tv_sdl_date);
            tvLat = itemView.findViewById(R.id.tv_lat);
            tvLong = itemView.findViewById(R.id.tv_long);
            imgDelete = itemView.findViewById(R.id.action_delete);
        }
    }

    private void callDeleteScanApi(String id) {
        // Shown here and hidden either at the end of onResponse or at the start of onFailure, so
        // every completed request closes it.
        Utilities.showLoader(context);
        RetrofitClient.getRetrofitInstance(context).deleteQRCodeScan(id, Utilities.getHeader(context)).enqueue(new Callback<SiteQRCodeScanRespo>() {
            @Override
            public void onResponse(Call<SiteQRCodeScanRespo> call, Response<SiteQRCodeScanRespo> response) {
                if (response.isSuccessful()) {
                    SiteQRCodeScanRespo res = response.body();

                    if (res != null) {
                        // The status must equal success exactly, case-sensitive. Any other value,
                        // including a capitalised Success, takes the else branch and only shows
                        // the server message.
                        if (res.getStatus().equals("success")) {
                            // The toast comes first. Then the activity clears its fragment stack
                            // and loads a new HomeFragment through loadNoStackFragment with an
                            // empty tag.
                            showLongToast(context, res.getMessage());
                            ((HomeActivity) context).clearFragmentStack();
                            ((HomeActivity) context).loadNoStackFragment(HomeFragment.newInstance(), "");

                        } else {
                            showLongToast(context, res.getMessage());
                        }
                    } else {
                        showLongToast(context, context.getString(R.string.server_not_respond));
                    }
                } else {
                    try {
                        // On a non-2xx reply the error body must be JSON with a "message" key. If
                        // it can't be read or parsed, the general failure message is shown.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        showLongToast(context, jsonObject.getString("message"));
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
            public void onFailure(Call<SiteQRCodeScanRespo> call, Throwable t) {
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));

            }
        });
    }

    /**
     * Prefixing an empty string hands Toast a String even when message is null, in which case the
     * text null is shown.
     */
    public void showLongToast(Context context, String message) {
        Toast.makeText(context, "" + message, Toast.LENGTH_LONG).show();
    }
}
