package com.ixtavan.live.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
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

    /**
     * Cells in a month grid: six weeks of seven days.
     */
    private static final int GRID_SIZE = 6 * 7;

    /**
     * The cells of the month grid of the given date's month: from the Sunday on or before the
     * first of the month, 42 days in a row, so the month is led and trailed by days of its
     * neighbours.
     */
    public List<DateInfo> initData(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DATE, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
        List<DateInfo> list = new ArrayList<>();
        for (int i = 0; i < GRID_SIZE; i++) {
            list.add(new DateInfo(calendar.getTime()));
            calendar.add(Calendar.DATE, 1);
        }
        return list;
    }

    public static boolean isToday(Date date) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return day.format(date).equals(day.format(new Date()));
    }

    /**
     * One cell of the month grid.
     */
    public static class DateInfo {
        private Date date;

        DateInfo(Date date) {
            this.date = date;
        }

        public Date getDate() {
            return date;
        }
    }
}
