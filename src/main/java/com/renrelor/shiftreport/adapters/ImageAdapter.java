package com.renrelor.shiftreport.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrelor.R;

import java.util.ArrayList;

/**
 * Shows the picked images of a report as thumbnails. The list is the caller's own, so the caller
 * adds to it and calls notifyDataSetChanged.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    private ArrayList<Uri> list;

    public ImageAdapter(ArrayList<Uri> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        Glide.with(holder.ivImage.getContext()).load(list.get(position)).into(holder.ivImage);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    static class ImageHolder extends RecyclerView.ViewHolder {

        private ImageView ivImage;

        ImageHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
        }
    }
}
