/*
 * Shows a month grid, the lunar date of the selected day and that day's schedules, and lets the
 * user add, open or tick off schedules. currentCalendar holds the month on screen; the previous
 * and next buttons shift it and redraw the title and grid. selectedDate starts as today and
 * changes through CalendarAdapter's date callback. It is the key used to fetch schedules from
 * ScheduleStore and the date handed to the add screen. Schedules are loaded in onCreate, in every
 * onResume (so changes made on the edit screen show on return) and on every date selection.
 */
package com.quavonex.gameproject;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonex.gameproject.bean.AlmanacScheduleBean;
import com.quavonex.gameproject.views.AlmanacScheduleAdapter;
import com.quavonex.gameproject.views.CalendarAdapter;

import app.core.common.ScheduleStore;
import app.core.common.util.LunarCalendarUtil;
import lib.common.core.util.DensityUtil;
import lib.screen.core.ScreenHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CalendarActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private TextView monthText;
    private TextView lunarDateText;
    private RecyclerView calendarRecycler;
    private RecyclerView scheduleRecycler;
    private TextView emptyScheduleText;
    private ImageView addScheduleButton;

    private AlmanacScheduleAdapter scheduleAdapter;
    private CalendarAdapter calendarAdapter;
    /**
     * The same object is handed to CalendarAdapter at construction and to setMonth, and the month
     * buttons change it in place.
     */
    private Calendar currentCalendar;
    /**
     * A "yyyy-MM-dd" string used to query ScheduleStore and handed to the add screen; it does not
     * change when the month changes.
     */
    private String selectedDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.init(this);
        DensityUtil.adapt(this);
        setContentView(R.layout.activity_calendar);

        currentCalendar = Calendar.getInstance();
        selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(currentCalendar.getTime());

        // bindViews creates both adapters, so it must run before refreshCalendarGrid and
        // loadSchedules use them.
        bindViews();
        updateMonthTitle();
        refreshCalendarGrid();
        loadSchedules();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSchedules();
    }

    private void bindViews() {
        backButton = findViewById(R.id.ivBack);
        titleText = findViewById(R.id.tvTitle);
        monthText = findViewById(R.id.tvCurrentMonth);
        lunarDateText = findViewById(R.id.tvLunarDate);
        calendarRecycler = findViewById(R.id.rvCalendar);
        scheduleRecycler = findViewById(R.id.rvSchedules);
        emptyScheduleText = findViewById(R.id.tvEmptySchedule);
        addScheduleButton = findViewById(R.id.ivAddSchedule);

        backButton.setOnClickListener(this);
        addScheduleButton.setOnClickListener(this);
        findViewById(R.id.ivPrevMonth).setOnClickListener(this);
        findViewById(R.id.ivNextMonth).setOnClickListener(this);

        scheduleRecycler.setLayoutManager(new LinearLayoutManager(this));
        scheduleAdapter = new AlmanacScheduleAdapter(this);
        scheduleRecycler.setAdapter(scheduleAdapter);

        // Seven columns, one for each day of the week.
        calendarRecycler.setLayoutManager(new GridLayoutManager(this, 7));
        calendarAdapter = new CalendarAdapter(this, currentCalendar);
        calendarRecycler.setAdapter(calendarAdapter);
        calendarAdapter.setListener(new CalendarAdapter.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String dateStr, Calendar calendar) {
                // Picking a date does not move currentCalendar, so the month shown stays as it is.
                selectedDate = dateStr;
                updateLunarDate(calendar);
                loadSchedules();
            }
        });

        scheduleAdapter.setListener(new AlmanacScheduleAdapter.OnScheduleActionListener() {
            @Override
            public void onCompletedChanged(AlmanacScheduleBean bean) {
                // The new completed state is saved at once, and the toast appears only when the
                // store reports that a record changed; the list is not reloaded here.
                boolean updated = ScheduleStore.getInstance().updateSchedule(CalendarActivity.this, bean);
                if (updated) {
                    Toast.makeText(CalendarActivity.this, "状态已更新", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onItemClick(AlmanacScheduleBean bean) {
                // The schedule is opened by id, and any edits show up through loadSchedules in
                // onResume on return.
                AlmanacScheduleEditActivity.start(CalendarActivity.this, bean.getId());
            }
        });

        // At start this shows today's lunar date, because currentCalendar was created as the
        // current time.
        updateLunarDate(currentCalendar);
    }

    private void refreshCalendarGrid() {
        calendarAdapter.setMonth(currentCalendar);
    }

    private void loadSchedules() {
        List<AlmanacScheduleBean> schedules = ScheduleStore.getInstance().getSchedulesByDate(this, selectedDate);
        // Null and empty are treated alike. The adapter keeps its old items in that case, but the
        // list is hidden behind the empty text.
        if (schedules == null || schedules.isEmpty()) {
            scheduleRecycler.setVisibility(View.GONE);
            emptyScheduleText.setVisibility(View.VISIBLE);
        } else {
            scheduleAdapter.setSchedules(schedules);
            scheduleRecycler.setVisibility(View.VISIBLE);
            emptyScheduleText.setVisibility(View.GONE);
        }
    }

    private void updateLunarDate(Calendar calendar) {
        String lunar = LunarCalendarUtil.getLunarDate(calendar);
        lunarDateText.setText(lunar);
    }

    private void updateMonthTitle() {
        // The month is zero-padded to two digits after the year, with the year and month
        // characters between them.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
        monthText.setText(sdf.format(currentCalendar.getTime()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
            return;
        }
        if (id == R.id.ivAddSchedule) {
            // No schedule id is passed, only the selected date.
            AlmanacScheduleEditActivity.startWithDate(this, null, selectedDate);
            return;
        }
        if (id == R.id.ivPrevMonth) {
            // Calendar.add carries into the year, so stepping back from January lands on December
            // of the previous year; the selected date and the lunar text stay as they were.
            currentCalendar.add(Calendar.MONTH, -1);
            updateMonthTitle();
            refreshCalendarGrid();
            return;
        }
        if (id == R.id.ivNextMonth) {
            currentCalendar.add(Calendar.MONTH, 1);
            updateMonthTitle();
            refreshCalendarGrid();
        }
    }
}
