/*
 * Shows schedule entries as rows with a title, a time and a completion check box, and passes taps
 * on them to one optional listener. Rows are bound from the list the adapter holds, which starts
 * empty and is replaced whole by setSchedules. A check box tap writes the new checked state into
 * the bean before the listener is called, so the caller's data already matches the screen when the
 * callback runs.
 */
package com.quavonex.gameproject.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonex.gameproject.R;
import com.quavonex.gameproject.bean.AlmanacScheduleBean;

import java.util.ArrayList;
import java.util.List;

public class AlmanacScheduleAdapter extends RecyclerView.Adapter<AlmanacScheduleAdapter.ViewHolder> {
    private Context context;
    /**
     * Kept by reference from setSchedules, not copied, so rows only change after a notify.
     */
    private List<AlmanacScheduleBean> schedules;

    /**
     * May be null; check box taps still update the bean then, but nothing is told.
     */
    private OnScheduleActionListener listener;

    public AlmanacScheduleAdapter(Context context) {
        this.context = context;
        this.schedules = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_almanac_schedule , parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AlmanacScheduleBean schedule = schedules.get(position);
        holder.titleView.setText(schedule.getTitle());
        holder.timeView.setText(schedule.getTime());
        holder.checkBox.setChecked(schedule.isCompleted());

        // Handlers are set again on every bind because a recycled holder would otherwise keep the
        // closure over a previous row's schedule.
        holder.itemView.setOnClickListener((view)->{
            handleItemClick(schedule,view);
        });
        holder.checkBox.setOnClickListener((view)->{
            handleCheckClick(schedule,holder,view);
        });
    }
    private void handleItemClick(AlmanacScheduleBean schedule,View view){
        if (listener != null) {
            listener.onItemClick(schedule);
        }
    }
    private void handleCheckClick(AlmanacScheduleBean schedule, ViewHolder viewHolder, View view){
        // Read after the click has already toggled the box, so the bean gets the state now shown.
        schedule.setCompleted(viewHolder.checkBox.isChecked());
        if (listener != null) {
            listener.onCompletedChanged(schedule);
        }
    }
    @Override
    public int getItemCount() {
        // The null check lets setSchedules take null and show an empty list.
        return schedules == null ? 0 : schedules.size();
    }

    public void setSchedules(List<AlmanacScheduleBean> schedules) {
        this.schedules = schedules;
        notifyDataSetChanged();
    }
    public void setListener(OnScheduleActionListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView timeView;
        public CheckBox checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvScheduleTitle);
            timeView = itemView.findViewById(R.id.tvScheduleTime);
            checkBox = itemView.findViewById(R.id.cbScheduleCompleted);
        }
    }
    /**
     * Both callbacks get the bean itself, not a position.
     */
    public interface OnScheduleActionListener {
        void onItemClick(AlmanacScheduleBean schedule);
        void onCompletedChanged(AlmanacScheduleBean schedule);
    }
}
