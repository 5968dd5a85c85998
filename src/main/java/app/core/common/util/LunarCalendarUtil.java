package app.core.common.util;

import com.nlf.calendar.Lunar;

import java.util.Calendar;

public class LunarCalendarUtil {

    /**
     * The lunar month and day in Chinese, e.g. 冬月初八; a leap month keeps its 闰.
     */
    public static String getLunarDate(Calendar calendar) {
        Lunar lunar = Lunar.fromDate(calendar.getTime());
        return lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }
}
