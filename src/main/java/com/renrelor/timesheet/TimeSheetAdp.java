/*
 * Binds time sheet entries to list rows that show the site name, a reformatted update date and the
 * employee name. An icon marks entries whose employee status is "1". Rows alternate between two
 * backgrounds. A tap hands the row's position and entry to the listener given at construction. The
 * adapter keeps the caller's list object itself, so it reflects changes once the caller notifies
 * it.
 */
package com.renrelor.timesheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.R;
import com.renrelor.apiresponse.TimeSheetListRep.Data;
import com.renrelor.utilities.Utilities;

import java.util.ArrayList;

public class TimeSheetAdp extends RecyclerView.Adapter<TimeSheetAdp.TimeSheetHolder>{

    /**
     * Receives the tapped row's current adapter position and its entry.
     */
    interface TimeItemListener{
        void onItemClick(int pos, Data data);
    }

    private final Context context;
    private final ArrayList<Data> list;
    private final TimeItemListener listener;

    public TimeSheetAdp(Context context, ArrayList<Data> list, TimeItemListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TimeSheetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_schedule_report,parent,false);
        return new TimeSheetHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeSheetHolder holder, int position) {
        // Both colours are set on every bind, because recycled holders would otherwise keep the
        // previous row's background.
        if(position%2==0){
            holder.itemView.setBackgroundColor(Color.parseColor("#FFf6f6f6"));
        }
        else{
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }
        if(list.get(position).getSite()!=null) {
            holder.tvSite.setText(Utilities.stringValue(list.get(position).getSite().getName()));
        }
        else{
            holder.tvSite.setText("");
        }
        // Converts an updatedAt value such as "yyyy-MM-dd HH:mm:ss" into the shorter "dd-MMM-yyyy"
        // form.
        holder.tvDate.setText(Utilities.formatStringDate(list.get(position).getUpdatedAt(),"yyyy-MM-dd HH:mm:ss","dd-MMM-yyyy"));

        if(list.get(position).getUser()!=null){
            String name=Utilities.stringValue(list.get(position).getUser().getFirstName()+list.get(position).getUser().getLastName());
            holder.tvEmp.setText(name);
            // The drawable stays null unless the status is exactly "1". Passing null clears an
            // icon left by a recycled row.
            Drawable drawable = null;
            if(list.get(position).getEmployeeStatus().equals("1")){
                drawable=context.getResources().getDrawable(R.drawable.ic_right);
            }
            holder.tvEmp.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        }
        else{
            holder.tvEmp.setText("");
            holder.tvEmp.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list != null ? list.size() : 0;
    }

    class TimeSheetHolder extends RecyclerView.ViewHolder {
        private TextView tvDate,tvEmp,tvSite;

        public TimeSheetHolder(@NonNull View itemView) {
            super(itemView);
            tvDate=itemView.findViewById(R.id.tv_sdl_date);
            tvEmp=itemView.findViewById(R.id.tv_sdl_emp_name);
            tvSite=itemView.findViewById(R.id.tv_sdl_site_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current position at click time, not the
                    // one it had when bound; it is NO_POSITION while the rows are being refreshed.
                    if(getAdapterPosition()!=RecyclerView.NO_POSITION) {
                        listener.onItemClick(getAdapterPosition(), list.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
