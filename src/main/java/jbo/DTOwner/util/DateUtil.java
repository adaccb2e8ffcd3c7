/*
 * Parses and formats dates, building a new SimpleDateFormat on every call so no formatter instance
 * is shared between threads.
 */
package jbo.DTOwner.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    /**
     * 转换日期
     * 
     * @param pattern 日期格式
     */
    public static Date parseDate(String dateStr, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            // Parse failures are rethrown unchecked, so parseDate never returns null to its
            // callers.
            throw new RuntimeException("转换日期错误");
        }

        return date;
    }

    /**
     * 格式化日期
     * 
     * @param pattern 格式
     */
    public static String formatDate(long milliseconds, String pattern) {
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

        // Subtracting the default zone's raw offset before formatting in that zone prints UTC
        // wall-clock time; in UTC+8, 00:00 UTC prints as 00:00. Daylight saving is not part of the
        // raw offset.
        return simpleDateFormat.format(milliseconds - TimeZone.getDefault().getRawOffset());
    }
}
