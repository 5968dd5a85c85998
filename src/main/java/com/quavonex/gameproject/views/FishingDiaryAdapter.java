/*
 * Binds fishing diary entries into rows showing title, location, weather, fish type, content and
 * creation date, and reports a row tap with the tapped entry. The list starts empty and is
 * replaced whole by setDiaries, followed by a full refresh.
 */
package com.quavonex.gameproject.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonex.gameproject.R;
import com.quavonex.gameproject.bean.FishingDiaryBean;

import app.core.common.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class FishingDiaryAdapter extends RecyclerView.Adapter<FishingDiaryAdapter.DiaryViewHolder> {
    private Context context;
    /**
     * Kept by reference and cannot be null, because getItemCount calls size on it without a check.
     */
    private List<FishingDiaryBean> diaries;
    /**
     * May be null, in which case taps do nothing.
     */
    private OnDiaryClickListener listener;

    public interface OnDiaryClickListener {
        void onDiaryClick(FishingDiaryBean diary);
    }

    public FishingDiaryAdapter(Context context) {
        this.context = context;
        this.diaries = new ArrayList<>();
    }

    @NonNull
    @Override
    public DiaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fishing_diary, parent, false);
        return new DiaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DiaryViewHolder holder, int position) {
        final FishingDiaryBean diary = diaries.get(position);

        holder.titleView.setText(diary.getTitle());
        holder.location.setText(diary.getLocation());
        holder.weather.setText(diary.getWeather());
        holder.fishType.setText(diary.getFishType());
        holder.content.setText(diary.getContent());
        // The stored creation time is turned into display text by DateFormatUtil.
        holder.date.setText(DateFormatUtil.formatDate(diary.getCreateTime()));

        // The listener is read when the tap happens, so one set after binding still gets the tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDiaryClick(diary);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return diaries.size();
    }

    public void setDiaries(List<FishingDiaryBean> diaries) {
        this.diaries = diaries;
        // A full refresh, since any row may have changed.
        notifyDataSetChanged();
    }

    public void setListener(OnDiaryClickListener listener) {
        this.listener = listener;
    }

    public static class DiaryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView location;
        public TextView weather;
        public TextView fishType;
        public TextView content;
        public TextView date;

        public DiaryViewHolder(@NonNull View itemView) {
            super(itemView);
            // These ids must exist in item_fishing_diary, the layout inflated above.
            titleView = itemView.findViewById(R.id.tvTitle);
            location = itemView.findViewById(R.id.tvLocation);
            weather = itemView.findViewById(R.id.tvWeather);
            fishType = itemView.findViewById(R.id.tvFishType);
            content = itemView.findViewById(R.id.tvContent);
            date = itemView.findViewById(R.id.tvDate);
        }
    }
}
