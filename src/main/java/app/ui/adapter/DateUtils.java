/*
 * Static helpers that turn timestamps into text and back, using the "yyyy-MM-dd HH:mm:ss" and
 * "yyyy-MM-dd" patterns. They also build short relative-age labels and count whole days from the
 * first-install date kept in AppSettings to today. Each call makes its own SimpleDateFormat, so no
 * formatter is shared between calls.
 */
package app.ui.adapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Any exception from parsing, including text that does not fit the pattern, is printed and
     * leaves the result at -1.
     */
    public static Long parseDateTime(String dateTime) {
        Long timestamp = -1L;

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(dateTime);
            timestamp = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timestamp;
    }

    public static String formatDay(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        // DateFormat.format accepts a Number and reads it as epoch milliseconds, so the long is
        // boxed and formatted directly.
        return formatter.format(timestamp);
    }

    public static String formatTimeAgo(long timestamp) {
        StringBuffer sb = new StringBuffer();
        long sub = System.currentTimeMillis() - timestamp;
        // sub / 1000L is integer division, so seconds are truncated before ceil sees them, while
        // the larger units divide by a float and round up. For sub = 90,000 ms this gives 90 s, 2
        // min, 1 h and 1 day, so the text is "2 Minute Front".
        long interval_s = (long) Math.ceil((double) (sub / 1000L));
        long interval_mi = (long) Math.ceil((double) ((float) (sub / 60L / 1000.0F)));
        long interval_hh = (long) Math.ceil((double) ((float) (sub / 60L / 60L / 1000.0F)));
        long interval_dd = (long) Math.ceil((double) ((float) (sub / 24L / 60L / 60L / 1000.0F)));
        // A unit is used only when it exceeds 1, checked from days down; a future timestamp makes
        // every unit 0 or less and yields "Just".
        if (interval_dd - 1L > 0L) {
            sb.append(interval_dd + " Day");
        } else if (interval_hh - 1L > 0L) {
            if (interval_hh >= 24L) {
                sb.append("1 Day");
            } else if (interval_hh <= 2L) {
                sb.append("2 Hour");
            } else {
                sb.append(interval_hh + " Hour");
            }
        } else if (interval_mi - 1L > 0L) {
            sb.append(interval_mi + " Minute");
        } else if (interval_s - 1L > 0L) {
            sb.append(interval_s + " Second");
        } else {
            sb.append("Just");
        }

        // The suffix is added unless the buffer holds "Just".
        if (!sb.toString().equals("Just")) {
            sb.append(" Front");
        }

        return sb.toString();
    }

    public static String formatDateTime(Long timeStamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date(timeStamp));
    }

    public static String getDateAfterDays(int dayNum) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date nowDate = new Date();
        Calendar cd = Calendar.getInstance();
        cd.setTime(nowDate);
        // Field 5 is Calendar.DATE; the lenient calendar carries overflow forward, so day 30 plus
        // 5 in a 31-day month becomes day 4 of the next month.
        cd.set(5, cd.get(5) + dayNum);
        Date newDate = null;

        try {
            newDate = df.parse(df.format(cd.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return df.format(newDate);
    }

    public static int getDaysSinceStoredDate() {
        String storedDate = AppSettings.getFirstInstallTime();
        String today = getTodayDate();

        int days = 0;

        // A parse failure is printed and the count stays 0.
        try {
            Date date1 = parseDate(storedDate, "yyyy-MM-dd");
            Date date2 = parseDate(today, "yyyy-MM-dd");
            days = daysBetween(date1, date2);
            // a stored date in the future counts as zero days
            if (days < 0) {
                days = 0;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    public static String getTodayDate() {
        Calendar c = Calendar.getInstance();
        // Locale.US keeps the digits ASCII whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return format.format(c.getTime());
    }

    public static Date parseDate(String date, String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        return sdf.parse(date);
    }

    public static int daysBetween(Date date1, Date date2) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // Formatting and reparsing each date drops its time of day, so 23:00 and 01:00 the next
        // morning are one day apart.
        date1 = sdf.parse(sdf.format(date1));
        date2 = sdf.parse(sdf.format(date2));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        long time1 = cal.getTimeInMillis();
        cal.setTime(date2);
        long time2 = cal.getTimeInMillis();
        // Rounded, so a 23- or 25-hour day across a daylight-saving change still counts as one.
        long between_days = Math.round((time2 - time1) / 86400000.0);
        return Integer.parseInt(String.valueOf(between_days));
    }

    public static int getCurrentHour() {
        Calendar cal = Calendar.getInstance();
        // Field 11 is Calendar.HOUR_OF_DAY, a value from 0 to 23.
        return cal.get(11);
    }
}
