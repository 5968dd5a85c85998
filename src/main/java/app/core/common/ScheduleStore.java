/*
 * Keeps schedules as one JSON array under a single SharedPreferences key, and reads today's
 * almanac. Every public schedule method goes through loadAll, which parses the whole array into
 * new objects. Any change is written back by saveAll as the whole array again. The singleton holds
 * only a Gson instance, so all state lives in the preferences and each call needs a Context. Ids
 * come from addSchedule, and getScheduleById and updateSchedule match on them.
 */
package app.core.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nlf.calendar.Lunar;
import com.quavonex.gameproject.bean.AlmanacScheduleBean;

import app.core.common.util.LunarCalendarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the schedules on the device, as one JSON list in the app's SharedPreferences, and gives
 * today's almanac.
 */
public class ScheduleStore {
    private static final String PREFS_NAME = "almanac_schedules";
    private static final String KEY_SCHEDULES = "schedules";
    /**
     * Created lazily by the synchronized getInstance, so all callers share one object.
     */
    private static ScheduleStore instance;
    private final Gson gson = new Gson();

    public static synchronized ScheduleStore getInstance() {
        if (instance == null) {
            instance = new ScheduleStore();
        }
        return instance;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call builds new objects, so editing a returned schedule changes nothing stored until it
     * goes back through addSchedule or updateSchedule.
     */
    private List<AlmanacScheduleBean> loadAll(Context context) {
        String json = preferences(context).getString(KEY_SCHEDULES, null);
        List<AlmanacScheduleBean> list = json == null ? null
                : gson.fromJson(json, new TypeToken<List<AlmanacScheduleBean>>() {
                }.getType());
        // No saved key, or JSON that parses to null, yields a new empty ArrayList that callers can
        // add to and save.
        return list == null ? new ArrayList<>() : list;
    }

    private void saveAll(Context context, List<AlmanacScheduleBean> list) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next loadAll already sees the change.
        preferences(context).edit().putString(KEY_SCHEDULES, gson.toJson(list)).apply();
    }

    /**
     * The schedules of one day (yyyy-MM-dd); an empty list when there are none.
     */
    public List<AlmanacScheduleBean> getSchedulesByDate(Context context, String date) {
        List<AlmanacScheduleBean> result = new ArrayList<>();
        for (AlmanacScheduleBean schedule : loadAll(context)) {
            // Exact string match, so stored dates must use the same yyyy-MM-dd form; date itself
            // must not be null.
            if (date.equals(schedule.getDate())) {
                result.add(schedule);
            }
        }
        return result;
    }

    public AlmanacScheduleBean getScheduleById(Context context, String id) {
        for (AlmanacScheduleBean schedule : loadAll(context)) {
            if (id.equals(schedule.getId())) {
                return schedule;
            }
        }
        return null;
    }

    /**
     * Stores the schedule under a new id.
     */
    public void addSchedule(Context context, AlmanacScheduleBean schedule) {
        List<AlmanacScheduleBean> list = loadAll(context);
        // Any id already set is overwritten, and the caller's object keeps the new id.
        schedule.setId(UUID.randomUUID().toString());
        list.add(schedule);
        saveAll(context, list);
    }

    /**
     * Replaces the stored schedule with the same id; false when there is none.
     */
    public boolean updateSchedule(Context context, AlmanacScheduleBean schedule) {
        List<AlmanacScheduleBean> list = loadAll(context);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(schedule.getId())) {
                // The stored object is replaced whole and keeps its place in the list; when no id
                // matches, nothing is written.
                list.set(i, schedule);
                saveAll(context, list);
                return true;
            }
        }
        return false;
    }

    /**
     * chineseDate and lunarDate as strings, goodThings (宜) and badThings (忌) as lists.
     */
    public Map<String, Object> getTodayAlmanac() {
        Calendar today = Calendar.getInstance();
        Lunar lunar = LunarCalendarUtil.getLunar(today);
        Map<String, Object> almanac = new HashMap<>();
        // Locale.CHINA makes EEEE the Chinese weekday name, such as 星期一.
        almanac.put("chineseDate", new SimpleDateFormat("yyyy年MM月dd日 EEEE", Locale.CHINA).format(today.getTime()));
        almanac.put("lunarDate", LunarCalendarUtil.getLunarDate(today));
        almanac.put("goodThings", lunar.getDayYi());
        almanac.put("badThings", lunar.getDayJi());
        return almanac;
    }
}
