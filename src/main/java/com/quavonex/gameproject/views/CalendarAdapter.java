/*
 * Lays out one month as a grid of day cells, seven per row starting on Sunday, with blank cells
 * before day 1 and after the last day. Each numbered cell shows its day, a lunar date from
 * LunarCalendarUtil, and an indicator when ScheduleStore has any schedule for that date. The
 * selected date is kept as a yyyy-MM-dd string and starts as today. A tap on a day cell changes
 * it, tells the listener and redraws the whole grid so the old highlight clears. setMonth swaps in
 * another month and rebuilds the cells.
 */
package com.quavonex.gameproject.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonex.gameproject.R;

import app.core.common.ScheduleStore;
import app.core.common.util.LunarCalendarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Private copy of the month shown; binding sets the day of month only on further clones, so
     * this one keeps its day.
     */
    private Calendar calendar;
    private List<DayItem> days;
    /**
     * Compared as text with each cell's formatted date, so both sides need the same yyyy-MM-dd
     * pattern.
     */
    private String selectedDate;
    
    private OnDateSelectedListener listener;
    
    public interface OnDateSelectedListener {
        void onDateSelected(String date, Calendar calendar);
    }
    
    public CalendarAdapter(Context context, Calendar calendar) {
        this.context = context;
        // Cloned so later changes the caller makes to its Calendar do not shift this grid.
        this.calendar = (Calendar) calendar.clone();
        this.days = new ArrayList<>();
        buildDays();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // If today is not in the shown month, no cell matches and none is highlighted.
        selectedDate = dateFormat.format(new Date());
    }
    
    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }
    public void setMonth(Calendar calendar) {
        this.calendar = (Calendar) calendar.clone();
        buildDays();
        notifyDataSetChanged();
    }
    /**
     * Example: a 30-day month starting on Tuesday has DAY_OF_WEEK 3, so 2 leading blanks, then 30
     * days for 32 cells; 32 % 7 is 4, so 3 trailing blanks make 35.
     */
    private void buildDays() {
        days.clear();
        // 获取当前月份的第一天是星期几
        Calendar firstDayCalendar = (Calendar) calendar.clone();
        firstDayCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the number
        // of blanks before day 1.
        int firstDayOfWeek = firstDayCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        // 获取该月有多少天
        int maxDays = firstDayCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        
        // 添加空白日期（每行从星期天开始，例如第一天是星期二时前面要有两个空白日期）
        for (int i = 0;i < firstDayOfWeek; i++) {
            days.add(new DayItem(0)); // 空白日期
        }
        for (int i = 1;i <= maxDays; i++) {
            days.add(new DayItem(i));
        }
        // 添加剩余的空白日期,确保每行7天 ,保持日历样式
        int remaining = 7 - days.size() % 7;
        if (remaining < 7) {
            for (int i =0;i < remaining; i++) {
                days.add(new DayItem(0));
            }
        }
    }
    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DayViewHolder viewHolder =(DayViewHolder) holder;
        final DayItem item =days.get(position);

        viewHolder.dayText.setText(item.day>0? String.valueOf(item.day) : "");
        // 设置农历
        if (item.day > 0) {
            Calendar currentCalendar = (Calendar) calendar.clone();
            // A fresh clone for each cell, so the shared month calendar keeps its own day.
            currentCalendar.set(Calendar.DAY_OF_MONTH, item.day);

            String lunarDate = LunarCalendarUtil.getLunarDate(currentCalendar);
            viewHolder.lunarText.setText(lunarDate);
        } else {
            viewHolder.lunarText.setText("");
        }

        // 设置日程标记
        if (item.day > 0) {
            Calendar currentCalendar = (Calendar) calendar.clone();
            currentCalendar.set(Calendar.DAY_OF_MONTH, item.day);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            final String dateString = dateFormat.format(currentCalendar.getTime());

            // Asks the store once for every numbered cell that is bound.
            boolean hasSchedule = ScheduleStore.getInstance().getSchedulesByDate(context, dateString).size() > 0;
            viewHolder.indicator.setVisibility(hasSchedule ? View.VISIBLE : View.INVISIBLE);

            // 设置选中状态
            if (dateString.equals(selectedDate)) {
                // Both branches set the background and both text colours, since a recycled holder
                // keeps whatever its last bind set.
                viewHolder.itemView.setBackgroundResource(R.drawable.shape_cdeed4_bg);
                viewHolder.dayText.setTextColor(Color.BLUE);
                viewHolder.lunarText.setTextColor(Color.BLUE);
            } else {
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.dayText.setTextColor(Color.BLACK);
                viewHolder.lunarText.setTextColor(Color.GRAY);
            }

            // 设置点击事件
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The date string and currentCalendar are the ones captured in this bind, so
                    // the listener gets this cell's own calendar clone.
                    selectedDate = dateString;
                    if (listener != null) {
                        listener.onDateSelected(dateString, currentCalendar);
                    }
                    // Rebinds every cell, which removes the old highlight and draws the new one.
                    notifyDataSetChanged();
                }
            });
        } else {
            // 空白日期
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.indicator.setVisibility(View.INVISIBLE);

            // 空白日期不可点击
            viewHolder.itemView.setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_calendar_day, parent, false);
        return new DayViewHolder(view);
    }

    public static class DayViewHolder extends RecyclerView.ViewHolder {
        public TextView dayText;
        public TextView lunarText;
        public View indicator;

        public DayViewHolder(@NonNull View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.tvDay);
            lunarText = itemView.findViewById(R.id.tvLunar);
            indicator = itemView.findViewById(R.id.viewScheduleIndicator);
        }
    }
    /**
     * day 0 marks a blank padding cell; 1 up to the month length is a real day.
     */
    public static class DayItem {
        public int day;
        public DayItem(int day) {
            this.day = day;
        }
    }
}
