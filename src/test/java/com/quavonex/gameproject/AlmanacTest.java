/*
 * Robolectric tests that drive MainActivity, AlmanacScheduleEditActivity and CalendarActivity
 * through their views and check what ScheduleStore holds. Expected lunar text is computed
 * independently with Solar.fromYmd, so the dates checked depend on the day the tests run. The edit
 * helper picks up whichever editor the previous click started, then fills and saves it. A test
 * must therefore click an add button or a row before calling it.
 */
package com.quavonex.gameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.quavonex.gameproject.bean.AlmanacScheduleBean;

import app.core.common.ScheduleStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Jobs 3, 4 and 5: the almanac home page, the schedule editor and the calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class AlmanacTest {
    /**
     * Today's date, from which every expected date and month below is derived.
     */
    private final LocalDate today = LocalDate.now();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(Activity activity, int position) {
        // findViewHolderForAdapterPosition is null until the list has laid out that row, so
        // callers idle the looper or lay out first.
        return ((RecyclerView) activity.findViewById(R.id.rvSchedules)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Fills the editor that the given screen started, saves, and returns the editor. */
    private static Activity edit(Activity from, String title, String time) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(AlmanacScheduleEditActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.etTitle)).setText(title);
        ((EditText) editor.findViewById(R.id.etTime)).setText(time);
        editor.findViewById(R.id.btnSave).performClick();
        // Finishing shows the save was accepted; a blank title would have kept the editor open.
        assertTrue(editor.isFinishing());
        return editor;
    }

    @Test
    public void homeShowsTodaysAlmanacFromTheLunarCalendar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Lunar lunar = Solar.fromYmd(today.getYear(), today.getMonthValue(), today.getDayOfMonth()).getLunar();

        assertTrue(text(main, R.id.tvChineseDate).startsWith(today.getYear() + "年"));
        assertEquals(lunar.getMonthInChinese() + "月" + lunar.getDayInChinese(), text(main, R.id.tvLunarDate));
        // Each 宜 or 忌 item is expected to be followed by one space, so items A and B show as "A B
        // ".
        assertEquals(String.join(" ", lunar.getDayYi()) + " ", text(main, R.id.tvGoodThings));
        assertEquals(String.join(" ", lunar.getDayJi()) + " ", text(main, R.id.tvBadThings));
        // With no schedules yet, the empty message shows and the list is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvEmptySchedule).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rvSchedules).getVisibility());
    }

    @Test
    public void scheduleAddedTickedAndEditedFromTheHomePage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.ivAddSchedule).performClick();
        // The editor opened from the home page is expected to show today's date.
        assertEquals(today.toString(), text(edit(main, "钓鱼", "08:30"), R.id.tvDate));
        controller.pause().resume();
        main.findViewById(R.id.llFirstTab).performClick();
        // Runs posted main-thread work so the list lays out its rows before row(main, 0).
        shadowOf(Looper.getMainLooper()).idle();

        View row = row(main, 0);
        assertEquals("钓鱼", ((TextView) row.findViewById(R.id.tvScheduleTitle)).getText().toString());
        assertEquals("08:30", ((TextView) row.findViewById(R.id.tvScheduleTime)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tvEmptySchedule).getVisibility());

        row.findViewById(R.id.cbScheduleCompleted).performClick();
        assertEquals("状态已更新", ShadowToast.getTextOfLatestToast());
        assertTrue(ScheduleStore.getInstance().getSchedulesByDate(main, today.toString()).get(0).isCompleted());

        row.performClick();
        // Clicking the row reopens the same schedule, so saving updates it. There is still one
        // entry, it has the new title, and completed is kept because the editor changes only title
        // and time.
        edit(main, "夜钓", "20:00");
        List<AlmanacScheduleBean> stored = ScheduleStore.getInstance().getSchedulesByDate(main, today.toString());
        assertEquals(1, stored.size());
        assertEquals("夜钓", stored.get(0).getTitle());
        assertTrue(stored.get(0).isCompleted());
    }

    @Test
    public void calendarGridMonthsAndTheSelectedDay() {
        // The 15th exists in every month.
        LocalDate day = today.withDayOfMonth(15);
        AlmanacScheduleBean schedule = new AlmanacScheduleBean();
        schedule.setTitle("复诊");
        schedule.setTime("09:00");
        schedule.setDate(day.toString());
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        ScheduleStore.getInstance().addSchedule(calendar, schedule);
        RecyclerView grid = calendar.findViewById(R.id.rvCalendar);
        // The schedule was stored after the grid was built, so its cells are rebound; fixed-size
        // measure and layout then create the view holders without a window.
        grid.getAdapter().notifyDataSetChanged();
        grid.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 700, 2000);

        // Sunday first: as many blank cells as days from Sunday to the 1st.
        int blanks = today.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        // getValue is 1 for Monday to 7 for Sunday, so %7 makes Sunday 0; a month starting on a
        // Wednesday has 3 blanks and its 1st at position 3.
        TextView first = grid.findViewHolderForAdapterPosition(blanks).itemView.findViewById(R.id.tvDay);
        assertEquals("1", first.getText().toString());
        // Fourteen cells after the 1st is the 15th, e.g. position 17 with 3 blanks, and that cell
        // carries the schedule indicator.
        View cell = grid.findViewHolderForAdapterPosition(blanks + 14).itemView;
        assertEquals(View.VISIBLE, cell.findViewById(R.id.viewScheduleIndicator).getVisibility());

        // Selecting the day shows its lunar date and its one stored schedule.
        cell.performClick();
        Lunar lunar = Solar.fromYmd(day.getYear(), day.getMonthValue(), 15).getLunar();
        assertEquals(lunar.getMonthInChinese() + "月" + lunar.getDayInChinese(), text(calendar, R.id.tvLunarDate));
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.rvSchedules).getVisibility());
        assertEquals(1, ((RecyclerView) calendar.findViewById(R.id.rvSchedules)).getAdapter().getItemCount());

        calendar.findViewById(R.id.ivAddSchedule).performClick();
        // Adding from the calendar uses the selected day, so the editor shows the 15th and the day
        // then holds two schedules.
        assertEquals(day.toString(), text(edit(calendar, "取药", "10:00"), R.id.tvDate));
        assertEquals(2, ScheduleStore.getInstance().getSchedulesByDate(calendar, day.toString()).size());

        calendar.findViewById(R.id.ivNextMonth).performClick();
        assertEquals(today.plusMonths(1).format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(calendar, R.id.tvCurrentMonth));
        // Next and then back twice lands one month before today's month.
        calendar.findViewById(R.id.ivPrevMonth).performClick();
        calendar.findViewById(R.id.ivPrevMonth).performClick();
        assertEquals(today.minusMonths(1).format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(calendar, R.id.tvCurrentMonth));
    }
}
