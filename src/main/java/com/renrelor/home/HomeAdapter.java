/*
 * Shows the home menu entries as grid cells, each with an icon and a title, and opens a screen
 * when a cell is tapped. The target screen is chosen by the cell's adapter position, not by its
 * title, so the switch in onItemClick depends on the order in which HomeFragment fills the list.
 * Each screen is opened through HomeActivity.loadFragment, so the context passed in must be a
 * HomeActivity.
 */
package com.renrelor.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.R;
import com.renrelor.attendance.PunchFragment;
import com.renrelor.incident.IncidentReportListFrg;
import com.renrelor.notification.NotificationFrag;
import com.renrelor.qrcode.ScanCodeFrag;
import com.renrelor.schedule.ScheduleListFrag;
import com.renrelor.shiftreport.ShiftReportListFra;
import com.renrelor.timesheet.TimeSheetListFrag;
import com.renrelor.vehicle.VehicleExpenseFrag;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeHolder> {
    private Context context;


    /**
     * The caller's list is stored by reference, and its order defines what positions 0 to 7 mean.
     */
    private ArrayList<HomeItem> list;

    public HomeAdapter(Context context, ArrayList<HomeItem> homeItems) {
        this.context = context;
        this.list = homeItems;
    }

    @Override
    public HomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home, parent, false);

        return new HomeHolder(view);

    }


    @Override
    public void onBindViewHolder( HomeHolder holder, int position) {
        holder.tvTitle.setText(list.get(position).getName());
        // The item's drawable is a resource id, resolved with the current theme left null.
        holder.ivIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                list.get(position).getDrawable(), null));
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty grid instead of throwing.
        return list != null ? list.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        // Defers to the base class, so every cell uses the single item_home layout.
        return super.getItemViewType(position);
    }

    class HomeHolder extends RecyclerView.ViewHolder {

        private ImageView ivIcon;
        private TextView tvTitle;

        public HomeHolder( View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_item_icon);
            tvTitle = itemView.findViewById(R.id.tv_option_name);

            // The listener is set once per holder, and the position is read at click time so a
            // recycled holder routes by its current row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(getAdapterPosition(), list.get(getAdapterPosition()).getName());

                }
            });

        }
    }

    private void onItemClick(int position, String name) {

        // Positions beyond 7 match no case and do nothing.
        switch (position) {
            case 0: { // Attendance
                ((HomeActivity) context).loadFragment(PunchFragment.newInstance(), "");
                break;
            }
            case 1: { // QR Code
                ((HomeActivity) context).loadFragment(ScanCodeFrag.newInstance(), "");
                break;
            }

            case 2: { // Notifications
                ((HomeActivity) context).loadFragment(NotificationFrag.newInstance(),"");
                break;
            }

            // Vehicle information.
            case 3: {
                ((HomeActivity) context).loadFragment(VehicleExpenseFrag.newInstance(),"");
                break;
            }

            // Shift report list.
            case 4: {
                ((HomeActivity) context).loadFragment(ShiftReportListFra.newInstance(),"");
                break;
            }

            case 5: { // Time Sheet
                ((HomeActivity) context).loadFragment(TimeSheetListFrag.newInstance(),"");
                break;
            }

            case 6: { // Schedule List
                ((HomeActivity) context).loadFragment(ScheduleListFrag.newInstance(),"");
                break;
            }

            case 7: { // Incident Report List
                ((HomeActivity) context).loadFragment(IncidentReportListFrg.newInstance(),"IncidentReportListFrg");
                break;
            }

        }


    }
}
