/*
 * Shows schedule entries as list rows with alternating backgrounds, the site name, the reformatted
 * start date and the employee's name. The name gets a check icon when the employee status is 1.
 * Taps on a row go to the ScheduleItemListener given at construction, with the row's current
 * position and its entry. The list, context and listener are fixed at construction, and the list
 * is the caller's own reference.
 */
package com.renrelor.schedule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.R;
import com.renrelor.apiresponse.ScheduleListRep;
import com.renrelor.utilities.Utilities;

import java.util.ArrayList;

public class ScheduleAdp extends RecyclerView.Adapter<ScheduleAdp.ScheduleHolder> {
    private final Context context;
    private final ArrayList<ScheduleListRep.Data> list;
    private final ScheduleItemListener listener;

    public ScheduleAdp(Context context, ArrayList<ScheduleListRep.Data> list, ScheduleItemListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public ScheduleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_schedule_report, parent, false);
        return new ScheduleHolder(v);
    }

    @Override
    public void onBindViewHolder(ScheduleHolder holder, int position) {
        // Even positions 0, 2 and 4 get #FFf6f6f6, and odd ones get opaque white, so neighbouring
        // rows contrast. Both branches set a colour, so a recycled row never keeps the wrong one.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFf6f6f6"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }

        // A missing site clears the text rather than leaving a recycled row's old name.
        if (list.get(position).getSite() != null) {
            holder.tvSite.setText(Utilities.stringValue(list.get(position).getSite().getName()));
        } else {
            holder.tvSite.setText("");
        }
        // The start date is parsed with the pattern yyyy-MM-dd and shown with dd-MMM-yyyy.
        holder.tvDate.setText(Utilities.formatStringDate(list.get(position).getStartDate(), "yyyy-MM-dd", "dd-MMM-yyyy"));
        if (list.get(position).getUser() != null) {
            String userName = Utilities.stringValue(list.get(position).getUser().getFirstName() + list.get(position).getUser().getLastName());
            holder.tvEmp.setText(userName);
            // Status "1" marks the employee with a check icon
            Drawable drawable = null;
            if (list.get(position).getEmployeeStatus().equals("1")) {
                drawable = context.getResources().getDrawable(R.drawable.ic_right);
            }
            // A null drawable clears the left icon, so a row whose status isn't 1 loses any check
            // icon from an earlier binding.
            holder.tvEmp.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            // A row without a user shows no name or icon left over from a recycled row.
            holder.tvEmp.setText("");
            holder.tvEmp.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    class ScheduleHolder extends RecyclerView.ViewHolder {
        private final TextView tvDate, tvEmp, tvSite;

        public ScheduleHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_sdl_date);
            tvEmp = itemView.findViewById(R.id.tv_sdl_emp_name);
            tvSite = itemView.findViewById(R.id.tv_sdl_site_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows moves made after binding; a
                    // tap before the position is known is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onItemClick(getAdapterPosition(), list.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Callers implement this to receive the tapped row's adapter position and entry.
     */
    interface ScheduleItemListener {
        void onItemClick(int pos, ScheduleListRep.Data data);
    }
}
