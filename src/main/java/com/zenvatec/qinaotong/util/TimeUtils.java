/*
 * Formats chat message timestamps: a time on today's date shows as hours and minutes, and any
 * other time shows as month, day and time. The day comparison uses the default Calendar and time
 * zone.
 */
package com.zenvatec.qinaotong.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *
 * 聊天时间
 */

public class TimeUtils {
    public static String getFormatTimeLong(long dateLong) {
        try {
            long nowLong = System.currentTimeMillis();
            // The same calendar day as the current clock picks the short HH:mm form. Any other
            // day, including the same day in another year, gets the longer form. Any failure
            // returns the empty string.
            if (isSameDate(nowLong, dateLong)) {
                Date date = new Date();
                date.setTime(dateLong);
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                    return dateFormat.format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Date date = new Date();
                date.setTime(dateLong);
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
                    return dateFormat.format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isSameDate(long nowLong, long dateLong) {
        try {

            Calendar nowCal = Calendar.getInstance();
            Calendar dateCal = Calendar.getInstance();//获取一个日历类的对象，且可以接收不同的地方（包括不同国家和地区）的时间。
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            String nowText, dateText;
            // Formatting to text and parsing back drops the milliseconds; both sides use the same
            // pattern, so the round trip matches, and a parse failure returns false.
            nowText = df1.format(nowLong);
            dateText = df2.format(dateLong);
            Date now = df1.parse(nowText);
            Date date = df2.parse(dateText);
            nowCal.setTime(now);// 进行到日历类的时间转换
            dateCal.setTime(date);
            return isSameDay(nowCal, dateCal);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断两个日历是否是同一天的
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 != null && cal2 != null) {
            // Era, year and day of year must all match, so the same day of year in two different
            // years gives false. A null calendar also gives false.
            return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                    cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                    cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        } else {
            return false;
        }
    }

}
