package reward;

import java.util.Calendar;
import java.util.Date;

/**
 * Date text for the day key of the play-time record.
 */
public class DateUtil {
    private static final String[] WEEKDAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
            "Sep", "Oct", "Nov", "Dec"};

    private DateUtil() {
    }

    /**
     * The local date of a time as English weekday, month and day of month, separated by single
     * spaces, e.g. "Tue May 14".
     */
    public static String format(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(millis));
        return WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY] + " "
                + MONTHS[c.get(Calendar.MONTH) - Calendar.JANUARY] + " " + c.get(Calendar.DAY_OF_MONTH);
    }
}
