/*
 * Converts epoch timestamps into display strings and calendar fields in the device's default time
 * zone. formatDate, formatDateTime, dayStartSeconds, formatDateOnly and friendlyTime accept
 * seconds or milliseconds and decide by magnitude: values below 1000000000000 are taken as seconds
 * and multiplied by 1000. formatTimestamp instead decides by a decimal length of exactly 10.
 * monthOfTimestamp, yearOfTimestamp, friendlyDate and friendlyDateWithWeekday always treat input
 * as seconds. The friendly methods compare the target with today's year, month and day to choose a
 * short or a full form, with digits built by padTwoDigits.
 */
package app.util2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {


    public static String formatDate(long timestamp) {
        // Example: 1700000000 is below the threshold and becomes 1700000000000 ms, while a value
        // already in milliseconds passes through unchanged.
        if(timestamp < 1000000000000L){
            timestamp = timestamp * 1000L;
        }
        // A new SimpleDateFormat is created on each call, so no formatter instance is shared
        // between callers; SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = new Date(timestamp);
        return sdf.format(date);
    }

    public static String formatDateTime(long timestamp) {
        if(timestamp < 1000000000000L){
            timestamp = timestamp * 1000L;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = new Date(timestamp);
        return sdf.format(date);
    }

    public static int dayStartSeconds(long timestamp) {
        if(timestamp < 1000000000000L){
            timestamp = timestamp * 1000L;
        }
        // Calendar.getInstance uses the default time zone, so the midnight found here is local
        // midnight.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // The result is local midnight in seconds; the int cast holds while seconds stay at or
        // below 2147483647.
        return (int) (cal.getTimeInMillis() / 1000);
    }

    /**
     * @param timestamp 秒时间戳
     * @return 1-12
     */
    public static int monthOfTimestamp(long timestamp){
        Calendar cal = Calendar.getInstance();
        // Input is always multiplied by 1000 here, with no magnitude check; Calendar.MONTH is
        // zero-based, hence the +1.
        cal.setTimeInMillis(timestamp * 1000L);
        return cal.get(Calendar.MONTH) + 1;
    }

    public static String formatDateOnly(long timestamp) {
        if(timestamp < 1000000000000L){
            timestamp = timestamp * 1000L;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("", Locale.CHINA);
        Date date = new Date(timestamp);
        return sdf.format(date);
    }

    public static String friendlyDate(long timeInSecond) {
        if(timeInSecond <= 0){ return ""; }
        Calendar currentTime = Calendar.getInstance();
        int currentTimeYear = currentTime.get(Calendar.YEAR);
        int currentTimeMonth = currentTime.get(Calendar.MONTH) + 1;
        int currentTimeDay = currentTime.get(Calendar.DATE);
        // One Calendar is reused: today's fields must be read before setTimeInMillis overwrites it
        // with the target time.
        long timeInMillis = timeInSecond * 1000;
        currentTime.setTimeInMillis(timeInMillis);
        int year = currentTime.get(Calendar.YEAR);
        int month = currentTime.get(Calendar.MONTH) + 1;
        int day = currentTime.get(Calendar.DAY_OF_MONTH);
        // The year is compared first, so the same month and day in another year still gets the
        // full year-month-day form.
        if (currentTimeYear == year) {
            if (currentTimeMonth == month && currentTimeDay == day) {
                return "";
            } else {
                // Example: another day this year, month 3 day 7, gives 03-07.
                return padTwoDigits(month) + "-" + padTwoDigits(day);
            }
        } else {
            return padTwoDigits(year) + "-" + padTwoDigits(month) + "-" + padTwoDigits(day);
        }
    }

    public static String friendlyTime(long timeInSecond) {
        if(timeInSecond <= 0){ return ""; }
        Calendar currentTime = Calendar.getInstance();
        int currentTimeYear = currentTime.get(Calendar.YEAR);
        int currentTimeMonth = currentTime.get(Calendar.MONTH) + 1;
        int currentTimeDay = currentTime.get(Calendar.DATE);
        // Unlike friendlyDate, this also accepts milliseconds, using the same 1000000000000
        // threshold as formatDate.
        if(timeInSecond < 1000000000000L){
            timeInSecond = timeInSecond * 1000;
        }
        currentTime.setTimeInMillis(timeInSecond);
        int year = currentTime.get(Calendar.YEAR);
        int month = currentTime.get(Calendar.MONTH) + 1;
        int day = currentTime.get(Calendar.DAY_OF_MONTH);
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        int minute = currentTime.get(Calendar.MINUTE);
        if (currentTimeYear == year) {
            if (currentTimeMonth == month && currentTimeDay == day) {
                // The same day gives 24-hour HH:mm; for example, 9:05 becomes 09:05.
                return padTwoDigits(hour) + ":" + padTwoDigits(minute);
            } else {
                return padTwoDigits(month) + "-" + padTwoDigits(day);
            }
        } else {
            return padTwoDigits(year) + "-" + padTwoDigits(month) + "-" + padTwoDigits(day);
        }
    }

    /**
     * 显示日期，非今天时附带星期
     * @param timeInSecond 系统秒单位
     */
    public static String friendlyDateWithWeekday(long timeInSecond) {
        if(timeInSecond <= 0){ return ""; }
        String[] week_days = {"", "", "", "", "", "", ""};
        Calendar currentTime = Calendar.getInstance();
        int currentTimeYear = currentTime.get(Calendar.YEAR);
        int currentTimeMonth = currentTime.get(Calendar.MONTH) + 1;
        int currentTimeDay = currentTime.get(Calendar.DATE);
        long timeInMillis = timeInSecond * 1000;
        currentTime.setTimeInMillis(timeInMillis);
        int year = currentTime.get(Calendar.YEAR);
        int month = currentTime.get(Calendar.MONTH) + 1;
        int day = currentTime.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes the seven-slot array
        // from 0.
        String weekDay = " " + week_days[currentTime.get(Calendar.DAY_OF_WEEK) - 1];
        if (currentTimeYear == year) {
            if (currentTimeMonth == month && currentTimeDay == day) {
                return "";
            } else {
                return padTwoDigits(month) + "-" + padTwoDigits(day) + weekDay;
            }
        } else {
            return padTwoDigits(year) + "-" + padTwoDigits(month) + "-" + padTwoDigits(day) + weekDay;
        }
    }

    public static String padTwoDigits(int num) {
        // Prefixes a zero below 10: 7 gives 07 and 12 stays 12; longer numbers such as years pass
        // through unchanged.
        if (num < 10) {
            return "0" + num;
        } else {
            return "" + num;
        }
    }

    public static int yearOfTimestamp(long timestamp){
        Calendar cal = Calendar.getInstance();
        // Always treats input as seconds, like monthOfTimestamp.
        cal.setTimeInMillis(timestamp * 1000);
        return cal.get(Calendar.YEAR);
    }

    public static String formatDuration(long duration){
        // Input is milliseconds, truncated to whole seconds. Only more than 3600 seconds selects
        // the hours, minutes, seconds arguments, so exactly 3600 goes to the minutes branch as 60
        // and 0. Example: 3725000 ms gives 3725 s, passed as 1, 2, 5.
        long s = duration / 1000;
        if(s > 3600){
            return String.format(Locale.CHINA, "", s / 3600, (s % 3600/ 60), (s % 60));
        }
        return String.format(Locale.CHINA,"", s / 60, (s % 60));
    }

    public static int currentYear(){
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR);
    }

    public static int currentMonth(){
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.MONTH) + 1;
    }

    /**
     *
     * @param timestamp 10位时为秒，否则为毫秒
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String formatTimestamp(long timestamp) {
        if(timestamp <= 0){return "";}
        String tim = timestamp + "";
        // Seconds are recognised only by a 10-digit length, so a seconds value with 9 or 11 digits
        // is used as milliseconds; 1700000000 has 10 digits and is scaled.
        if(tim.length() == 10){
            timestamp = timestamp * 1000;//转为毫秒
        }
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(timestamp);
        int year = currentTime.get(Calendar.YEAR);
        int month = currentTime.get(Calendar.MONTH) + 1;
        int day = currentTime.get(Calendar.DAY_OF_MONTH);
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);//24小时制
        int minute = currentTime.get(Calendar.MINUTE);
        int second = currentTime.get(Calendar.SECOND);

        // padTwoDigits leaves the four-digit year as is and pads the other fields to two digits.
        return padTwoDigits(year) + "-" + padTwoDigits(month) + "-" + padTwoDigits(day) + " "+
                padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
    }

    /** 逾期天数 单位天，不足一天返回0 */
    public static int overdueDays(int deadline, long byDateTime){
        // deadline is in seconds, and byDateTime is reduced by dayStartSeconds, so the gap is
        // measured from local midnight of that day.
        if(byDateTime <= 0 || deadline <= 0){ return 0;}
        int todayStart = DateUtils.dayStartSeconds(byDateTime);
        if(todayStart > deadline){return 0;}
        // Gaps under one day give 0, and longer gaps round up: a deadline 90000 seconds after that
        // midnight gives ceil(1.04) = 2.
        if(deadline - todayStart < 86400){ return 0;}
        return (int) Math.ceil((deadline - todayStart) / 86400.0);
     }

}
