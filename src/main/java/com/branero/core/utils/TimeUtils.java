/*
 * Converts between epoch milliseconds, Date objects and date-time text, and derives relative
 * dates, month bounds, durations and ages from them. Most methods build a new SimpleDateFormat on
 * each call and use the device's default time zone. The elapsed-time formatters set GMT+00:00 so
 * that a count of milliseconds prints as hours, minutes and seconds with no local offset added.
 * Methods handle bad input differently: some return 0, null, false or an empty string after
 * printing the stack trace, and others let the exception reach the caller. parseDate reads a
 * static list of accepted date-only patterns that is filled once when the class loads.
 */
package com.branero.core.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 时间工具类
 */

public class TimeUtils {

    /**
     * The default full timestamp pattern. getCurrentTime, timeStamp2Date, date2TimeStamp and most
     * of the parsers below use it, so text passed to them must follow yyyy-MM-dd HH:mm:ss.
     */
    public static final String pattern_date_time = "yyyy-MM-dd HH:mm:ss";
    public static final String pattern_date = "yyyy-MM-dd";
    public static final String pattern_time = "HH:mm:ss";

    /**
     * These formatters are shared by every caller. SimpleDateFormat keeps mutable state while it
     * parses and formats, so one instance used from several threads needs external
     * synchronization.
     */
    static DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static DateFormat mDateTimeFormat = new SimpleDateFormat("HH:mm:ss");
    static DateFormat mDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    static DateFormat mDateTimeFormat2 = new SimpleDateFormat("HH:mm");

    /**
     * 获取当前时间
     */
    public static String getCurrentTime(String pattern) {
        SimpleDateFormat sdf;
        // A null or empty pattern falls back to pattern_date_time. Any other value goes straight
        // to SimpleDateFormat.
        if (TextUtils.isEmpty(pattern)) {
            sdf = new SimpleDateFormat(pattern_date_time);
        } else {
            sdf = new SimpleDateFormat(pattern);
        }
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    //开始日期 格式 yyyy-MM-dd 00:00:00
    public static String getBeginTime(){
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat(pattern_date);
        String TbeginTime = sdf.format(new Date());
        // Appends a fixed midnight time to today's local date so the result can be parsed back
        // with pattern_date_time.
        return  TbeginTime+" 00:00:00";
    }


    //结束日期 格式 yyyy-MM-dd 23:59:59
    public static String getEndTime(){
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat(pattern_date);
        String TbeginTime = sdf.format(new Date());
        // Appends the last second of the day to today's local date. Together with getBeginTime it
        // gives an inclusive range for the whole day.
        return  TbeginTime+" 23:59:59";
    }


    /**
     * 将时间戳转换为日期格式
     *
     * @param time
     * @return
     */
    public static String timeStamp2Date(long time, String pattern) {
        // Only the exact empty string falls back to the default pattern. A null pattern is passed
        // on unchanged.
        if ("".equals(pattern)) {
            pattern = pattern_date_time;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(time));
    }

    /**
     * Formats the value with the full date-time pattern in the default time zone.
     */
    public static String timeStamp2Date(long time) {
        return timeStamp2Date(time, "");
    }

    public static String timeStamp2Date_c(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // With UTC the value is read as elapsed time from the epoch. For example, 3,723,000 ms
        // with "HH:mm:ss" gives 01:02:03.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return sdf.format(time);
    }

    /**
     * 将日期格式转换为时间戳
     *
     * @param sDate
     * @return
     */
    public static long date2TimeStamp(String sDate) {
        long timeStamp = 0;
        // Null or empty text and text that does not parse both return 0, so the result alone
        // cannot tell epoch zero apart from a failure.
        if (!TextUtils.isEmpty(sDate)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern_date_time);
                // The text is read as local time in the default zone, so the same string gives
                // different milliseconds on devices in different zones.
                return sdf.parse(sDate).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return timeStamp;
    }

    /**
     * 把字符串改成时间
     *
     * @param dtime
     * @return
     */
    public static Date getData(String dtime) {
        // Returns null when the text does not match pattern_date_time, so callers must check the
        // result before using it.
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern_date_time);
            date = sdf.parse(dtime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }



    /**
     * 根据毫秒获取小时时间比如11:10
     *
     * @param time
     * @return
     */
    public static String getGapTime(long time) {
        String gapTime;
        // Integer division truncates. For 3,900,000 ms: hour = 1, minutes = (3,900,000 −
        // 3,600,000) / 60,000 = 5, and the result is "1:05". Hours are not padded, can go past 23,
        // and seconds are dropped.
        long time_hour = time / 1000 / 60 / 60;
        long time_min = (time - time_hour * 3600 * 1000) / 1000 / 60;
        // Only the minutes get a leading zero, so the result always has two digits after the
        // colon.
        if (time_min < 10) {
            gapTime = time_hour + ":" + "0" + time_min;
        } else {
            gapTime = time_hour + ":" + time_min;
        }
        return gapTime;
    }

    /**
     * 时分秒转秒   "23:59:59"转成 秒
     *
     * @param hhmmss
     * @return
     */
    public static int getHHmmssToseconds(String hhmmss) {
        int seconds = 0;
        if (!TextUtils.isEmpty(hhmmss)) {
            String[] split = hhmmss.split(":");
            // Three parts give h·3600 + m·60 + s. Two parts are read as hours and minutes, so
            // "01:30" gives 5400. Any other number of parts gives 0. A part that is not a number
            // throws NumberFormatException.
            if (split.length == 3) {
                //转换hour*3600+minute*60+second
                seconds = Integer.parseInt(split[0]) * 3600 + Integer.parseInt(split[1]) * 60 + Integer.parseInt(split[2]);
            } else if (split.length == 2) {
                seconds = Integer.parseInt(split[0]) * 3600 + Integer.parseInt(split[1]) * 60;
            }
        }
        return seconds;
    }


    /**
     * 时间戳转各种格式的时间日期
     * <p/>
     * "yyyy 年 MM 月 dd 日   HH:mm:ss:SSS" 年月日时分秒 毫秒
     * "yyyy-MM-dd"
     * "HH:mm:ss"  24小时 分秒
     */
    public static String millisecondsTotime(Long l, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Works like timeStamp2Date_c but takes a boxed Long. UTC makes the output an elapsed
        // duration rather than a local clock time.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return sdf.format(l);
    }

    /**
     * 时间戳转各种格式的时间日期
     * <p/>
     * "HH:mm:ss"  24小时 分秒
     */
    public static String getSecondsToHHmmss(String msg) {
        int times = Integer.parseInt(msg);
        // Seconds are turned into milliseconds and formatted in UTC, so "3661" gives 01:01:01.
        // Because HH is hour of day, a full day or more wraps: 86400 gives 00:00:00.
        long timesDate = times * 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return sdf.format(timesDate);
    }



    /**
     * Parses countDown as the start time, adds time minutes, and returns the milliseconds left
     * until that end. For example, a start 10 minutes ago with time 30 gives about 1,200,000. The
     * result turns negative once the end has passed.
     */
    public static  Long  getCountDownMs(String countDown,int time){
        Date countDownDate = strToDateLong(countDown);
        Date countDownEndDate = new Date(countDownDate.getTime()+(time*60)*1000);
        return calculatetimeGapSecond(countDownEndDate,new Date());
    }



    public static Date strToDateLong(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern_date_time);
        ParsePosition pos = new ParsePosition(0);
        // With a ParsePosition, a failed parse returns null instead of throwing ParseException.
        return formatter.parse(strDate, pos);
    }

    /**
     * The gap is in milliseconds. It is positive when endDate is later than nowDate and negative
     * otherwise.
     */
    public static Long calculatetimeGapSecond(Date endDate, Date nowDate) {
        /**求出时间间隔*/
        return endDate.getTime() - nowDate.getTime();
    }


    /**
     * @param timeString 日期
     * @param format 格式化
     * @return
     */
    public static String getSubyyyyMMddHHmmss(String timeString, String format) {
        // Parses a full timestamp and formats it again with the given pattern. For example,
        // "HH:mm" keeps only the clock time. Returns null if the input does not parse.
        String result = null;
        Date date = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern_date_time);
            date  = formatter.parse(timeString);

            SimpleDateFormat formatter2 = new SimpleDateFormat(format);
            result = formatter2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 指定格式的 两个日期 能否用于比较，
     *
     * @param date_s1
     * @param date_s2
     * @param pattern
     * @return 如果 第一个时间大于或等于第二个就返回true
     */
    public static boolean compareDateTime(String date_s1, String date_s2, String pattern) {
        // Both strings are parsed with the same pattern. Any exception, including a parse failure,
        // is caught and returns false, which is the same result as when the first time is earlier.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            Date date1 = sdf.parse(date_s1);
            Date date2 = sdf.parse(date_s2);
            if (date1.getTime() >= date2.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //获得1年前日期
    public static String getYearAgo() {
        // Calendar.add moves back a year from the current local date. Only the date part is kept,
        // and the time is fixed at midnight.
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat(pattern_date);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        //把日期往前减少一年.整数往后推,负数往前移动
        calendar.add(Calendar.YEAR, -1);
        //这个时间就是日期往前推一年的结果
        String TbeginTime = sdf.format(calendar.getTime());
        return TbeginTime + " 00:00:00";
    }

    //获得1个月前日期
    public static String getAmonthAgo() {
        // When the target month is shorter, Calendar.add clamps the day of month. For example, the
        // 31st minus one month in a 30-day month gives the 30th.
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat(pattern_date);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        //把日期往前减少一个月.整数往后推,负数往前移动
        calendar.add(Calendar.MONTH, -1);
        //这个时间就是日期往前推一个月的结果
        String TbeginTime = sdf.format(calendar.getTime());
        return TbeginTime + " 00:00:00";
    }

    //获得1星期前日期
    public static String getWeekAgo() {
        // Adding −1 to WEEK_OF_MONTH moves back seven days and crosses month and year boundaries
        // when needed.
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat(pattern_date);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        //把日期往前减少一个星期.整数往后推,负数往前移动
        calendar.add(Calendar.WEEK_OF_MONTH, -1);
        //这个时间就是日期往前推一个星期的结果
        String TbeginTime = sdf.format(calendar.getTime());
        return TbeginTime + " 00:00:00";
    }

    //获得1天前日期
    public static String getDayAgo() {
        // Adding −1 to DAY_OF_WEEK moves back one calendar day, the same as adding to
        // DAY_OF_MONTH, including across month ends.
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat(pattern_date);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        //把日期往前减少一天.整数往后推,负数往前移动
        calendar.add(Calendar.DAY_OF_WEEK, -1);
        //这个时间就是日期往前推一天的结果
        String TbeginTime = sdf.format(calendar.getTime());
        return TbeginTime + " 00:00:00";
    }


    /**
     * 获得指定日期的字符串 yyyy-MM-dd HH:mm:ss
     *
     * @param date
     * @return
     */
    public static String getTime(Date date) {
        // Formats in the default time zone. Pass the result to date2TimeStamp or getData to get
        // the same instant back, to the second.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern_date_time);
        return sdf.format(date);
    }

    /**
     * 获得指定日期的字符串 yyyy-MM-dd
     *
     * @param date
     * @return
     */
    public static String getDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern_date);
        return sdf.format(date);
    }


    /**
     * 获得指定日期的字符串  HH:mm
     *
     * @param date
     * @return
     */
    public static String getTimeHHmm(Date date) {
        // Uses 24-hour hours. The date and seconds are dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }


    /**
     * 按比较当前时间与指定的时间段
     * @param currentTime
     * @param beginTimeRange
     * @param endTimeRange
     * @return 在时间段内返回1，不在返回-1，解析失败返回0
     */
    public static int compareDateWithinRange(String currentTime,String beginTimeRange,String endTimeRange){

        // The range is half-open: the begin time is inside and the end time is outside, so a
        // current time equal to the end gives -1. A failure to parse any of the three strings
        // gives 0.
        SimpleDateFormat format =  new SimpleDateFormat(pattern_date_time);
        try {
            Date dateCurrent = format.parse(currentTime);
            Date dateBpegin = format.parse(beginTimeRange);
            Date dateEnd = format.parse(endTimeRange);
            //处于时间段内
            if (dateCurrent.getTime() >= dateBpegin.getTime()  && dateCurrent.getTime() < dateEnd.getTime()) {
                return 1;
            } else {
                return -1;
            }

        } catch (Exception e ) {
            e.printStackTrace();
        }
        return 0 ;
    }



    /**
     * 计算两个时间相差的秒数
     *
     * @param date1
     * @param date2
     * @return
     */
    public static long getDistanceTimes(String date1, String date2) {
        DateFormat df = new SimpleDateFormat(pattern_date_time);
        Date one;
        Date two;
        long day= 0 ;
        long hour = 0;
        long min= 0;
        long sec= 0;
        try {
            one = df.parse(date1);
            two = df.parse(date2);
            long time1 = one.getTime();
            long time2 = two.getTime();
            long diff ;
            // The difference is taken as an absolute value, so the order of the two arguments does
            // not change the result.
            if(time1<time2) {
                diff = time2 - time1;
            } else {
                diff = time1 - time2;
            }
            // The difference is split into days, hours, minutes and seconds, then added back
            // together at the return, so the result is diff / 1000. For example, 90,061,500 ms
            // splits into 1 day, 1 hour, 1 minute and 1 second, which gives 90061. A parse failure
            // returns 0.
            day = diff / (24 * 60 * 60 * 1000);
            hour = (diff / (60 * 60 * 1000) - day * 24);
            min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
            sec = (diff/1000-day*24*60*60-hour*60*60-min*60);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day*24*60*60+hour*60*60+min*60+sec ;
    }

    /**
     * timeStamp is a millisecond count given as text, and its sign is dropped. The method shows
     * only the largest non-zero unit, with a month counted as 30 days. For example, "7200000"
     * gives 7200 s and "2小时". Anything under a minute gives "0分钟". Text that is not a number gives
     * "".
     */
    public static String getStandardDate(String timeStamp) {

        if (TextUtils.isEmpty(timeStamp)) return "";
        String t = "";
        Long time = 0L;
        long month = 0L;
        long day = 0L;
        long hour = 0L;
        long min = 0L;
        try {
            time = Math.abs(Long.valueOf(timeStamp)) / 1000;
            month = time / (3600 * 24 * 30); //月
            day = time / (3600 * 24);
            // Hours and minutes are counted after the whole days are taken out. They are only used
            // when the day count is zero.
            hour = (time - day * 3600 * 24) / 3600;
            min = (time - day * 3600 * 24 - hour * 3600) / 60;
            if (month > 0) { //月
                t = month + "月";
            } else if (day > 0) { //天
                t = day + "天";
            } else if (hour > 0) {//小时
                t = hour + "小时";
            } else {
                t = min + "分钟";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Like getStandardDate, but it shows three units and gives days as the remainder after 30-day
     * months. For example, 2,682,000 s: month = 1, day = 31 − 30 = 1, hour = (2,682,000 −
     * 2,678,400) / 3600 = 1, which gives "1月1天1小时".
     */
    public static String getStandardDate2(String timeStamp) {

        if (TextUtils.isEmpty(timeStamp)) return "";
        String t = "";
        Long time = 0L;
        long month = 0L;
        long day = 0L;
        long hour = 0L;
        long min = 0L;
        long second = 0L;
        try {
            time = Math.abs(Long.valueOf(timeStamp)) / 1000;
            month = time / (3600 * 24 * 30); //月
            day = time / (3600 * 24) - month * 30;
            hour = (time - (month * 30 + day) * 3600 * 24) / 3600;
            min = (time - (month * 30 + day) * 3600 * 24 - hour * 3600) / 60;
            if (month > 0) { //月
                t = month + "月" + day + "天" + hour + "小时";
            } else if (day > 0) { //天
                t = day + "天" + hour + "小时" + min + "分钟";
            } else if (hour > 0) {//小时
                t = hour + "小时" + min + "分钟";
            } else {
                t = min + "分钟";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }


    /**
     * 根据生日计算年龄
     *
     * @param birth
     * @return
     */
    public static int getAgeByBirth(String birth) {
        if (!TextUtils.isEmpty(birth)) {
            // A long string that contains a dash is taken as a full timestamp and cut down to its
            // first 10 characters, the yyyy-MM-dd part.
            if (birth.length() > 15 && birth.contains("-")) {
                //"yyyy-MM-dd HH:mm:ss"  --> "yyyy-MM-dd"
                birth = birth.substring(0, 10);
            } else {
                // Text with no dash is read as epoch milliseconds and formatted in UTC as
                // yyyy-MM-dd. Text that is not a number gives age 0. Short strings with a dash are
                // parsed as they are.
                if (!birth.contains("-")) {
                    //毫秒数
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern_date);
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                    try {
                        birth = sdf.format(Long.parseLong(birth));
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }
            }
            try {
                Calendar now = Calendar.getInstance();
                now.setTime(new Date());// 当前时间
                Calendar birthDay = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat(pattern_date);
                // The birth date is parsed at local midnight. Any parse failure below is caught
                // and gives age 0.
                birthDay.setTime(sdf.parse(birth));
                if (birthDay.after(now)) {//如果传入的时间，在当前时间的后面，返回0岁
                    return 0;
                } else {
                    // Starts from the difference in years and takes one off if the day of year has
                    // not been reached yet. For example, current day 100, birth day 150 and a
                    // 30-year difference give 29.
                    int age = now.get(Calendar.YEAR) - birthDay.get(Calendar.YEAR);
                    int nowDayOfYear = now.get(Calendar.DAY_OF_YEAR);
                    int birthDayOfYear = birthDay.get(Calendar.DAY_OF_YEAR);
                    if (nowDayOfYear < birthDayOfYear) {
                        age -= 1;
                    }
                    return age;
                }
            } catch (Exception e) {
                return 0;
            }
        } else {
            return 0;
        }
    }


    /**
     * 单位 秒 转的时间天（ isLeftTime 是否剩余时间）
     *
     * @return
     */
    public static String timeStampTo24Hour(long timeStamp, boolean isLeftTime) {
        String timeStr = "";
        long seconds = timeStamp;
        if (isLeftTime) {
            //剩余时间
            seconds = 86400 - timeStamp;
        }
        // Hours are not limited to 24. Each part gets a leading zero only when it is below 10.
        long longHour = seconds / 3600;
        if (longHour < 10) {
            timeStr += "0" + longHour + ":";
        } else {
            timeStr += longHour + ":";
        }
        long longMinutes = (seconds % 3600) / 60;
        if (longMinutes < 10) {
            timeStr += "0" + longMinutes + ":";
        } else {
            timeStr += longMinutes + ":";
        }
        long longSeconds = (seconds % 3600) % 60;
        if (longSeconds < 10) {
            timeStr += "0" + longSeconds;
        } else {
            timeStr += String.valueOf(longSeconds);
        }
        // In elapsed mode, zero or negative seconds always show as "累计 00:00:00". Otherwise the
        // padded text gets the same prefix.
        if (!isLeftTime) {
            if (seconds < 1) {
                timeStr = "累计 00:00:00";
            } else {
                timeStr = "累计 " + timeStr;
            }
        } else {
            timeStr = "剩余 " + timeStr;
        }
        return timeStr;
    }

    public static boolean isNextDay(String date1, String date2) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern_date);
        try {
            Date dateObj1 = dateFormat.parse(date1);
            Date dateObj2 = dateFormat.parse(date2);

            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();
            calendar1.setTime(dateObj1);
            calendar2.setTime(dateObj2);
            // 第一个日期加一天
            calendar1.add(Calendar.DAY_OF_YEAR, 1);

            // 判断加一天后是否就是第二个日期
            return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                    calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 创建一个List来存储可能的日期格式
     */
    private static final List<String> DATE_FORMATS = new ArrayList<>();

    static {
        // 添加不同的格式到列表中
        DATE_FORMATS.add("yyyy-MM-dd");
        // Patterns are tried in the order they are listed, so dashed input is matched by the first
        // pattern before this compact form is tried.
        DATE_FORMATS.add("yyyyMMdd");
    }


    /**
     * Returns the Date from the first pattern that parses, or null if every pattern fails.
     */
    public static Date parseDate(String dateString) {
        for (String dateFormat : DATE_FORMATS) {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            try {
                return sdf.parse(dateString);
            } catch (ParseException e) {
                // 如果解析失败，尝试下一个格式
            }
        }
        return null; // 如果所有格式都尝试失败，返回null
    }

    public static String convertDateToMMDD(String inputDate) {
        // A null from parseDate goes straight into format, so the input must match one of the
        // DATE_FORMATS patterns.
        Date date = parseDate(inputDate);
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd");
        return outputFormat.format(date);
    }


    /**
     * LocalDate.now uses the system default zone. The pattern requires a two-digit month and day.
     * Bad input prints a message and returns false.
     */
    public static boolean isToday(String dateString) {
        // 将字符串解析为 LocalDate 对象
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDate today = LocalDate.now();
        try {
            LocalDate date = LocalDate.parse(dateString, formatter);
            // 比较日期
            return date.equals(today);
        } catch (DateTimeParseException e) {
            // 处理可能的解析错误
            System.out.println("日期格式错误: " + e.getMessage());
            return false;
        }
    }


    public static boolean isYesterday(String dateString) {
        // 将字符串解析为 LocalDate 对象
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        // Yesterday is worked out from today's local date, so month and year changes are handled
        // by LocalDate.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        try {
            LocalDate date = LocalDate.parse(dateString, formatter);
            // 比较日期
            return date.equals(yesterday);
        } catch (DateTimeParseException e) {
            // 处理可能的解析错误
            System.out.println("日期格式错误: " + e.getMessage());
            return false;
        }
    }


    /**
     * Returns the first and last second of the current month in local time, formatted with
     * pattern_date_time. Milliseconds are not cleared, but the pattern does not print them.
     */
    public static String[] getCurrentMonthStartAndEnd() {
        // 获取当前日期
        Calendar calendar = Calendar.getInstance();

        // 获取本月的第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date firstDay = calendar.getTime();

        // 获取本月的最后一天
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 23); // 设置为每天的23
        calendar.set(Calendar.MINUTE, 59);    // 设置为每小时的59
        calendar.set(Calendar.SECOND, 59);    // 设置为每分钟的59
        Date lastDay = calendar.getTime();

        // 使用SimpleDateFormat返回日期的字符串格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String firstDayStr = sdf.format(firstDay);
        String lastDayStr = sdf.format(lastDay);

        return new String[]{firstDayStr, lastDayStr};
    }

    public static void main(String[] args) {
        // Prints the two bounds so they can be checked by hand.
        String[] monthBounds = getCurrentMonthStartAndEnd();
        System.out.println("Start of month: " + monthBounds[0]);
        System.out.println("End of month: " + monthBounds[1]);
    }

}
