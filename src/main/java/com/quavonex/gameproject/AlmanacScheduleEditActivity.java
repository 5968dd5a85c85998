/*
 * Screen for entering a schedule's title and time. start and startWithDate pass an optional id and
 * date as extras. onCreate loads the stored schedule for the id, or builds a new one dated from
 * the extra or today and timed now. save writes the fields back into that object and hands it to
 * ScheduleStore, adding it when it has no id and updating it otherwise.
 */
package com.quavonex.gameproject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quavonex.gameproject.bean.AlmanacScheduleBean;

import app.core.common.ScheduleStore;
import app.core.common.util.DateFormatUtil;
import lib.common.core.util.DensityUtil;
import lib.screen.core.ScreenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Edits the schedule with the given id, or makes a new one for the given date (today without one).
 */
public class AlmanacScheduleEditActivity extends AppCompatActivity {
    private static final String EXTRA_SCHEDULE_ID = "schedule_id";
    private static final String EXTRA_DATE = "schedule_date";

    private EditText titleEdit;
    private EditText timeEdit;
    private AlmanacScheduleBean schedule;

    /**
     * Without a date, a new schedule gets today's.
     */
    public static void start(Context context, String scheduleId) {
        startWithDate(context, scheduleId, null);
    }

    /**
     * A null scheduleId opens an empty editor; date is used only in that case.
     */
    public static void startWithDate(Context context, String scheduleId, String date) {
        Intent intent = new Intent(context, AlmanacScheduleEditActivity.class);
        intent.putExtra(EXTRA_SCHEDULE_ID, scheduleId);
        intent.putExtra(EXTRA_DATE, date);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.init(this);
        DensityUtil.adapt(this);
        setContentView(R.layout.activity_schedule_edit);
        titleEdit = findViewById(R.id.etTitle);
        timeEdit = findViewById(R.id.etTime);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnSave).setOnClickListener(v -> save());

        String id = getIntent().getStringExtra(EXTRA_SCHEDULE_ID);
        if (id != null) {
            schedule = ScheduleStore.getInstance().getScheduleById(this, id);
        }
        // Also reached when the store has no schedule with that id, so the screen opens as a new
        // schedule instead of failing.
        if (schedule == null) {
            Date now = new Date();
            String date = getIntent().getStringExtra(EXTRA_DATE);
            schedule = new AlmanacScheduleBean();
            schedule.setDate(date != null ? date : DateFormatUtil.formatDate(now.getTime()));
            // The time field starts at the current time, e.g. 14:05.
            schedule.setTime(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now));
        }
        ((TextView) findViewById(R.id.tvDate)).setText(schedule.getDate());
        titleEdit.setText(schedule.getTitle());
        timeEdit.setText(schedule.getTime());
    }

    private void save() {
        String title = titleEdit.getText().toString().trim();
        // A blank or whitespace-only title is refused with a toast, and the screen stays open.
        if (title.isEmpty()) {
            Toast.makeText(this, "请输入日程内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only title and time are overwritten; id, date and completed keep their loaded values.
        schedule.setTitle(title);
        schedule.setTime(timeEdit.getText().toString().trim());
        if (schedule.getId() == null) {
            ScheduleStore.getInstance().addSchedule(this, schedule);
        } else {
            ScheduleStore.getInstance().updateSchedule(this, schedule);
        }
        finish();
    }
}
