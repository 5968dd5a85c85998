/*
 * Shows today's almanac text and today's schedule entries, and opens the edit or calendar screens
 * on tap. onViewCreated binds the views, fills the almanac once, then loads schedules; onResume
 * loads schedules again each time the fragment returns, so edits made elsewhere appear on return.
 * Both loads read from the ScheduleStore singleton: the almanac arrives as a map with fixed string
 * keys, and schedules arrive as a list filtered by a yyyy-MM-dd date string.
 */
package com.quavonex.gameproject.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonex.gameproject.AlmanacScheduleEditActivity;
import com.quavonex.gameproject.CalendarActivity;
import com.quavonex.gameproject.R;
import com.quavonex.gameproject.bean.AlmanacScheduleBean;
import com.quavonex.gameproject.views.AlmanacScheduleAdapter;

import app.core.common.ScheduleStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FirstFragment extends Fragment implements View.OnClickListener {
    private TextView chineseDateText;
    private TextView emptyScheduleText;
    private TextView lunarDateText;
    private TextView goodThingsText;
    private TextView badThingsText;
    private RecyclerView scheduleList;
    private ImageView addButton;
    private AlmanacScheduleAdapter scheduleAdapter;
    /**
     * Holds the list last handed to the adapter; it is replaced on every loadSchedules call.
     */
    private List<AlmanacScheduleBean> schedules;

    /**
     * Must run before loadAlmanac and loadSchedules, because both write into the views and adapter
     * assigned here.
     */
    private void initViews(View view) {
        chineseDateText = view.findViewById(R.id.tvChineseDate);
        lunarDateText = view.findViewById(R.id.tvLunarDate);
        goodThingsText = view.findViewById(R.id.tvGoodThings);
        badThingsText = view.findViewById(R.id.tvBadThings);
        scheduleList = view.findViewById(R.id.rvSchedules);
        emptyScheduleText = view.findViewById(R.id.tvEmptySchedule);
        addButton = view.findViewById(R.id.ivAddSchedule);
        // All three clickable views route to this fragment's onClick, which tells them apart by
        // view id.
        addButton.setOnClickListener(this);
        view.findViewById(R.id.cardDate).setOnClickListener(this);
        view.findViewById(R.id.cardAlmanac).setOnClickListener(this);
        
        // 初始化 RecyclerView
        scheduleList.setLayoutManager(new LinearLayoutManager(getContext()));
        scheduleAdapter = new AlmanacScheduleAdapter(getContext());
        scheduleList.setAdapter(scheduleAdapter);
        // Row taps open the editor for that row; completion toggles are written back through the
        // store.
        scheduleAdapter.setListener(new AlmanacScheduleAdapter.OnScheduleActionListener() {
            @Override
            public void onItemClick(AlmanacScheduleBean schedule) {
                // getActivity is null once the fragment is detached, and building the Intent needs
                // a context.
                if (getActivity() == null) return;
                Intent i = new Intent(getActivity(), AlmanacScheduleEditActivity.class);
                // The schedule_id extra is what separates editing an existing entry from the add
                // button's launch, which sends no extra.
                i.putExtra("schedule_id", schedule.getId());
                startActivity(i);
            }

            @Override
            public void onCompletedChanged(AlmanacScheduleBean schedule) {
                if (getContext() == null) return;
                // A toast appears only when updateSchedule returns true; on false the change is
                // not confirmed to the user.
                if (ScheduleStore.getInstance().updateSchedule(getContext(), schedule)) {
                    Toast.makeText(getContext(), "状态已更新", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    private void loadAlmanac() {
        // The map is read by the keys chineseDate, lunarDate, goodThings and badThings with
        // unchecked casts; a missing goodThings or badThings entry makes its for loop throw
        // NullPointerException.
        Map<String, Object> almanacData = ScheduleStore.getInstance().getTodayAlmanac();
        
        // 设置今日日期信息
        chineseDateText.setText((String) almanacData.get("chineseDate"));
        lunarDateText.setText((String) almanacData.get("lunarDate"));
        
        // 设置宜做的事
        List<String> goodThings = (List<String>) almanacData.get("goodThings");
        // Each item is followed by a space, so ["A", "B"] becomes "A B " with a trailing space,
        // and an empty list gives "".
        StringBuilder goodStr = new StringBuilder();
        for (String thing : goodThings) {
            goodStr.append(thing).append(" ");
        }
        goodThingsText.setText(goodStr.toString());
        
        // 设置不宜做的事
        List<String> badThings = (List<String>) almanacData.get("badThings");
        StringBuilder badStr = new StringBuilder();
        for (String thing : badThings) {
            badStr.append(thing).append(" ");
        }
        badThingsText.setText(badStr.toString());
    }
    
    private void loadSchedules() {
        // Without a context the store can't be queried, so the list and placeholder are left as
        // they were.
        if (getContext() == null) return;
        
        // 获取今天的日期
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        
        // 加载今天的日程
        schedules = ScheduleStore.getInstance().getSchedulesByDate(getContext(), today);
        
        // In the empty branch the adapter is not updated, so it keeps its previous rows; they are
        // hidden because the RecyclerView is set to GONE.
        if (schedules == null || schedules.isEmpty()) {
            scheduleList.setVisibility(View.GONE);
            emptyScheduleText.setVisibility(View.VISIBLE);
        } else {
            scheduleAdapter.setSchedules(schedules);
            scheduleList.setVisibility(View.VISIBLE);
            emptyScheduleText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display this runs right after onViewCreated's own loadSchedules, so the list
        // loads twice then.
        loadSchedules();
    }

    @Override
    public void onClick(View view) {
        // Ids are compared with if/else rather than switch, which also works when resource ids are
        // not compile-time constants.
        if (view.getId() == R.id.ivAddSchedule) {
            if (getActivity() == null) return;
            startActivity(new Intent(getActivity(), AlmanacScheduleEditActivity.class));
        } else if (view.getId() == R.id.cardDate || view.getId() == R.id.cardAlmanac) {
            if (getActivity() == null) return;
            startActivity(new Intent(getActivity(), CalendarActivity.class));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_almanac, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The almanac is filled only here, not in onResume, so its text stays as first loaded for
        // the life of this view.
        loadAlmanac();
        loadSchedules();
    }
}
