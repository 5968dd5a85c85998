/*
 * Formats a millisecond time as the yyyy-MM-dd day string that schedules store, in the device's
 * default time zone.
 */
package app.core.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    /**
     * A time in milliseconds as yyyy-MM-dd.
     */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
