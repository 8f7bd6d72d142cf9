/*
 * Binds Notification rows from a shared list into item_notification views, cycling three
 * background tints by position, rendering the description as HTML and showing a "1" badge for
 * unread items. The list is held by reference, so the owner changes it and calls
 * notifyDataSetChanged. Taps are forwarded with the row position to the onItemClick callback.
 */
package com.renrelor.notification;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.R;
import com.renrelor.utilities.Utilities;

import java.util.ArrayList;

public class NotificationAdp extends RecyclerView.Adapter<NotificationAdp.NotifyHolder> {

    private Context context;
    /**
     * This is the same ArrayList instance the caller passes in, not a copy, so the caller's clear
     * and addAll calls are what this adapter shows.
     */
    private ArrayList<Notification> list;
    private onItemClick onItemClick;

    public NotificationAdp(Context context, ArrayList<Notification> notifications, onItemClick onItemClick) {
        this.context = context;
        this.list = notifications;
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public NotifyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        return new NotifyHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull NotifyHolder holder, int position) {
        //this conditin is set to set the different background to the each item in recycleview .
        switch (position%3){

            case 0:
                //blue
                holder.itemView.setBackground(new ColorDrawable(Color.parseColor("#f1fbfc")));
                break;
            case 1:
                //pink
                holder.itemView.setBackground(new ColorDrawable(Color.parseColor("#fef8f8")));
                break;
            case 2:
                //grey
                holder.itemView.setBackground(new ColorDrawable(Color.parseColor("#f1f1f3")));
                break;

        }


        holder.tvTime.setText(Utilities.getFormattedDate(list.get(position).getCreated_at()));
        holder.tvTitle.setText(list.get(position).getTitle());

        //this if condition is set to render the html format which is coming from the api.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            holder.tvMsg.setText(Html.fromHtml(list.get(position).getDescription(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.tvMsg.setText(Html.fromHtml(list.get(position).getDescription()));
        }
        // A null count hides the badge here, but the read check below runs afterwards and sets the
        // final visibility and text.
        if (list.get(position).getCount() != null)

            holder.tvCount.setText(list.get(position).getCount());

        else holder.tvCount.setVisibility(View.GONE);


        // Read items always hide the badge, and unread items show it with the text fixed at "1",
        // replacing any count set above. Both branches set visibility explicitly because recycled
        // holders keep the previous row's state.
        if (list.get(position).isRead())
            holder.tvCount.setVisibility(View.GONE);
        else {
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvCount.setText("1");
        }


    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list != null ? list.size() : 0;
    }

    class NotifyHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle, tvMsg, tvTime, tvCount;

        public NotifyHolder(@NonNull View v) {
            super(v);
            tvTitle = v.findViewById(R.id.tv_notify_title);
            tvMsg = v.findViewById(R.id.tv_notify_msg);
            tvTime = v.findViewById(R.id.tv_notify_time);
            tvCount = v.findViewById(R.id.tv_notify_count);

            // The position is read at click time, since the holder is reused for other rows.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.onViewNotification(getAdapterPosition());
                }
            });
        }
    }

}
