/*
 * Shows photos given as URI strings. Each photo goes in an ImageView built in code rather than
 * inflated, 300 px tall, filling the width and cropped to fill. A tap passes the row's position to
 * the listener. Photos come in through setPhotos as a whole list or through addPhoto one at a
 * time.
 */
package com.quavonex.gameproject.views;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonex.gameproject.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    private Context context;
    private List<String> photos;
    private OnPhotoClickListener listener;

    public interface OnPhotoClickListener {
        void onPhotoClick(int position);
    }

    public PhotoAdapter(Context context) {
        this.context = context;
        this.photos = new ArrayList<>();
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // 300 is in pixels, not dp, so the row height looks different on each screen density.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                300));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(5, 5, 5, 5);
        return new PhotoViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        String photoPath = photos.get(position);

        // If parsing or loading throws, the launcher icon is shown instead.
        try {
            Uri uri = Uri.parse(photoPath);
            holder.imageView.setImageURI(uri);
        } catch (Exception e) {
            e.printStackTrace();
            holder.imageView.setImageResource(R.mipmap.ic_launcher);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the position this holder was bound at, not the photo string.
                    listener.onPhotoClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public void setPhotos(List<String> photos) {
        // Kept by reference, so addPhoto appends to the list the caller passed in.
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void addPhoto(String photoPath) {
        photos.add(photoPath);
        // Only the new last row is announced, so existing rows are not rebound.
        notifyItemInserted(photos.size() - 1);
    }

    public void setListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item view is the ImageView itself, as built in onCreateViewHolder.
            imageView = (ImageView) itemView;
        }
    }
}
