package app.core.common.util;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Calendar;

public class LunarCalendarUtil {

    /**
     * The lunar month and day in Chinese, e.g. 冬月初八; a leap month keeps its 闰.
     */
    public static String getLunarDate(Calendar calendar) {
        Lunar lunar = getLunar(calendar);
        return lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }

    /**
     * The lunar day of the calendar's own year, month and day: Lunar.fromDate would read the time in
     * China's time zone, which is another day near midnight elsewhere.
     */
    public static Lunar getLunar(Calendar calendar) {
        return Solar.fromYmd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)).getLunar();
    }
}
