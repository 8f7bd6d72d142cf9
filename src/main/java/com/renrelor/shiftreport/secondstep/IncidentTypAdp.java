/*
 * Shows incident types as tappable rows with a checkbox drawable and tracks a single selected
 * position. A tap on an unselected row stores its position and tells the IncidentListener; the
 * adapter does not redraw on its own, so the owner must call notifyDataSetChanged, as
 * AddShiftIncidentReport's addView does. A constructor id can mark one type as selected the first
 * time it is bound.
 */
package com.renrelor.shiftreport.secondstep;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.R;
import com.renrelor.incident.IncidentType;

import java.util.ArrayList;

public class IncidentTypAdp extends RecyclerView.Adapter<IncidentTypAdp.IncidentHolder> {

    private final Context context;
    private final ArrayList<IncidentType> list;
    private final IncidentListener listener;
    /**
     * Adapter position of the checked row, or -1 when none is checked; it refers to a place in
     * list, not to a type id.
     */
    int pos = -1;
    /**
     * A type whose id equals eid is taken as the selected row when it is bound while none is
     * selected.
     */
    private final int eid;

    public interface IncidentListener {
        void onChecked(int position);
    }

    public IncidentTypAdp(Context context, ArrayList<IncidentType> list, IncidentListener listener,int id) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.eid=id;
    }

    @NonNull
    @Override
    public IncidentTypAdp.IncidentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_incident_type, parent, false);
        return new IncidentTypAdp.IncidentHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull IncidentTypAdp.IncidentHolder holder, int position) {

        holder.cbType.setText(this.list.get(position).getName());

        // The preselected type is taken only while nothing is selected, so a later pick stays.
        if(pos==-1 && list.get(position).getId()==eid){
            pos=position;
        }

        // Only the row at pos gets the filled drawable, and every other bound row is reset to
        // unfilled, which matters because holders are reused.
        holder.cbType.setCompoundDrawablesWithIntrinsicBounds(position == pos ? R.drawable.ic_check_box_fill : R.drawable.ic_check_box_unfill, 0, 0, 0);

        holder.cbType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already checked does nothing, so it cannot be unchecked
                // and the listener fires only on a change.
                if (pos != position) {
                    pos = position;
                    listener.onChecked(pos);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        return list != null ? list.size() : 0;
    }


    class IncidentHolder extends RecyclerView.ViewHolder {

        private TextView cbType;
        private View forClick;

        public IncidentHolder(@NonNull View itemView) {
            super(itemView);
            cbType = itemView.findViewById(R.id.item_cb_inc_typ);

        }
    }
}
