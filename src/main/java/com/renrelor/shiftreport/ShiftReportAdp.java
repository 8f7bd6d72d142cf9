/*
 * Adapter that shows one row per shift report with its start time and client company name. Each
 * row shows an edit icon only when the report's emailToClient value is "0". Tapping the icon
 * passes the row position to the onItemClick callback given at construction.
 */
package com.renrelor.shiftreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.R;
import com.renrelor.utilities.Utilities;

import java.util.ArrayList;

public class ShiftReportAdp extends RecyclerView.Adapter<ShiftReportAdp.ReportHolder> {

    private Context context;
    /**
     * The caller's list is kept by reference, so the caller changes it and then notifies this
     * adapter.
     */
    private ArrayList<ShiftReport> list;

    private onItemClick onItemClick;



    public ShiftReportAdp(Context context, ArrayList<ShiftReport> list, onItemClick onItemClick) {
        this.context = context;
        this.list = list;
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public ReportHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shift_report, parent, false);
        return new ReportHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportHolder holder, int position) {

        // The start time is converted with getLocalTime and then reformatted from the yyyy-MM-dd
        // HH:mm:ss pattern to dd MMM, yyyy HH:mm.
        holder.tvRptDate.setText(Utilities.formatStringDate(Utilities.getLocalTime(list.get(position).
                getShiftStartDateTime()), "yyyy-MM-dd HH:mm:ss", "dd MMM, yyyy HH:mm"));
        holder.tvRptClient.setText(list.get(position).getClient().getCompanyLegalName());

        // Compared case-insensitively with "0", and any other value hides the icon. Both branches
        // set visibility, so a recycled row never keeps the previous row's state.
        if (list.get(position).getEmailToClient().equalsIgnoreCase("0"))
        holder.imEdit.setVisibility(View.VISIBLE);
        else
            holder.imEdit.setVisibility(View.GONE);

        holder.imEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position bound here, not the report itself, so the callback looks the
                // report up in its own list.
                onItemClick.onEdit(position);
            }
        });



    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list != null ? list.size() : 0;
    }

    class ReportHolder extends RecyclerView.ViewHolder {

        private TextView tvRptTitle, tvRptClient, tvRptDate;
        private ImageView imEdit;
        public ReportHolder(@NonNull View itemView) {
            super(itemView);

            tvRptTitle = itemView.findViewById(R.id.tv_rpt_title);
            tvRptClient = itemView.findViewById(R.id.tv_rpt_client);
            tvRptDate = itemView.findViewById(R.id.tv_rpt_date);
            imEdit = itemView.findViewById(R.id.iv_edit_btn);
        }
    }
}
