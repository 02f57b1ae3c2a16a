/*
 * Date helpers built on fixed-pattern SimpleDateFormat, a US locale and the default time zone.
 */
package com.melvolio.anyrate.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 今天的日期, yyyy-MM-dd
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * yyyyMMdd (如 20160512) 转为秒级时间戳, 解析失败返回 0
     */
    public static long toTimestamp(String date) {
        try {
            // Parses to local midnight of that day, then divides the milliseconds by 1000 to get
            // seconds.
            return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
