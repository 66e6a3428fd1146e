package com.ixtavan.live.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarUtil {

    /**
     * Start and end given in seconds: "yyyy-MM-dd HH:mm-HH:mm" on one day, else both dates in full.
     */
    public static String getStartAndEndTimeByTS(long startTime, long endTime) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.CHINA);
        Date start = new Date(startTime * 1000L);
        Date end = new Date(endTime * 1000L);
        String endText = day.format(start).equals(day.format(end)) ? time.format(end)
                : day.format(end) + " " + time.format(end);
        return day.format(start) + " " + time.format(start) + "-" + endText;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to milliseconds; 0 for text that doesn't parse.
     */
    public static long convertToTimeStamp(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
