/*
 * Binds shift report meta entries to rows that show a date, an incident type title and the
 * details. A tap on a row's edit icon is reported to an onItemMetaClick with the row position. The
 * list is held by reference and counts as empty when it is null.
 */
package com.renrelor.shiftreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.R;
import com.renrelor.shiftreport.bean.ShiftReportMeta;
import com.renrelor.utilities.Utilities;

import java.util.ArrayList;

public class ShiftReportMetaAdapter extends RecyclerView.Adapter<ShiftReportMetaAdapter.ReportHolder> {

    private Context cnt;

    private ArrayList<ShiftReportMeta> lst;

    private onItemMetaClick onItemClick;

    public ShiftReportMetaAdapter(Context cnt, ArrayList<ShiftReportMeta> lst, onItemMetaClick onItemClick ) {
        this.cnt = cnt;
        this.lst = lst;
        this.onItemClick = onItemClick;
    }

    @Override
    public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(cnt).inflate(R.layout.item_shift_report_meta, parent, false);
        return new ReportHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReportHolder holder, final int position) {

        // The incident date goes through Utilities.getLocalTime and is then reformatted from
        // yyyy-MM-dd HH:mm:ss to dd-MMM-yyyy, so the time of day is not shown.
        holder.tvRptDate.setText(Utilities.formatStringDate(Utilities.getLocalTime(lst.get(position).getIncidentDate()), "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy"));


        holder.tvRptTitle.setText(lst.get(position).getIncidentType().getTitle());

        holder.tvRptDetail.setText(lst.get(position).getIncidentDetails());

        holder.imEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the position captured at bind time; the listener looks the row up in its
                // own list.
                onItemClick.onEdit(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return lst != null ? lst.size() : 0;
    }

    class ReportHolder extends RecyclerView.ViewHolder {
        private TextView tvRptDate, tvRptTitle, tvRptDetail, tvRptStartTime, tvRptEndTime;
        private ImageView imEdit;

        public ReportHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder and reused as rows are recycled.
            tvRptTitle = itemView.findViewById(R.id.tv_rpt_title);
            tvRptDetail = itemView.findViewById(R.id.tv_rpt_detail);

            tvRptDate = itemView.findViewById(R.id.tv_rpt_date);

            imEdit = itemView.findViewById(R.id.iv_edit_btn);
        }
    }
}
