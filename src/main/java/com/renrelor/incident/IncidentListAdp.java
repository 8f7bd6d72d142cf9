/*
 * Shows a list of Incident objects as rows built from the item_incident_report layout. Each row
 * shows the incident's notification date, category title and subcategory title. The date is first
 * passed through Utilities.getLocalTime and then reformatted from "yyyy-MM-dd HH:mm:ss" to "dd
 * MMM, yyyy HH:mm". An edit icon appears only on rows whose emailToClient value is "0". Tapping it
 * hands the row's position and Incident to the ItemListener given to the constructor.
 */
package com.renrelor.incident;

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

public class IncidentListAdp extends RecyclerView.Adapter<IncidentListAdp.IncidentHolder> {
    private Context context;
    /**
     * The adapter keeps the caller's list object. getItemCount treats a null list as zero rows, so
     * no binding happens for it.
     */
    private ArrayList<Incident> list;
    private ItemListener listener;

    public IncidentListAdp(Context context, ArrayList<Incident> list, ItemListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public IncidentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_incident_report, parent, false);
        return new IncidentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IncidentHolder holder, int position) {
        holder.tvIncDate.setText(Utilities.formatStringDate(Utilities.getLocalTime(list.get(position).getDateTimeOfNotificationOfIncident()), "yyyy-MM-dd HH:mm:ss", "dd MMM, yyyy HH:mm"));
        // A missing category or subcategory shows "NA" instead of a title.
        if (list.get(position).getIncCategory() != null) {
            holder.tvIncCat.setText(Utilities.stringValue(list.get(position).getIncCategory().getTitle()));
        } else {
            holder.tvIncCat.setText("NA");
        }
        if (list.get(position).getIncSubcategory() != null) {
            holder.tvIncSubCat.setText(Utilities.stringValue(list.get(position).getIncSubcategory().getTitle()));
        } else {
            holder.tvIncSubCat.setText("NA");
        }
        // Holders are recycled, so both branches set the icon's visibility. Otherwise a row could
        // keep the visibility left by the row it showed before.
        if (list.get(position).getEmailToClient().equalsIgnoreCase("0")) {
            holder.imEdit.setVisibility(View.VISIBLE);
        } else {
            holder.imEdit.setVisibility(View.GONE);
        }

        // The click listener is set again on every bind, so a recycled holder reports the row it
        // is showing now.
        holder.imEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position, list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Receives taps on the edit icon only; the rest of the row has no click handling here.
     */
    interface ItemListener {
        void onItemClick(int position, Incident incident);
    }

    class IncidentHolder extends RecyclerView.ViewHolder {
        private TextView tvIncCat, tvIncSubCat, tvIncDate;
        private ImageView imEdit;

        public IncidentHolder(@NonNull View view) {
            super(view);
            tvIncCat = view.findViewById(R.id.tv_inc_category);
            tvIncSubCat = view.findViewById(R.id.tv_inc_subcat);
            tvIncDate = view.findViewById(R.id.tv_inc_date);
            imEdit = view.findViewById(R.id.iv_edit_btn);
        }
    }

}
