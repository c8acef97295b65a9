/*
 * Parses and formats dates with SimpleDateFormat. Parsing uses Locale.US so digits and month names
 * read the same on every device, while getDateInOtherFormat writes in the device locale.
 */
package com.quaterex.generalutils.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Display date. It is also the date part of DATE_TIME_FORMAT_4, so it parses server dates too.
     */
    public static final String DATE_FORMAT_2 = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT_2 = "dd MMM yyyy, hh:mm a";
    /**
     * The server's date and time, e.g. "2019-05-24 18:30:00".
     */
    public static final String DATE_TIME_FORMAT_4 = "yyyy-MM-dd HH:mm:ss";

    public static SimpleDateFormat defaultDateFormat = new SimpleDateFormat(DATE_FORMAT_2, Locale.US);

    /**
     * Null when the text does not start with a date in the format.
     */
    public static Date stringToDate(SimpleDateFormat format, String date) {
        try {
            return format.parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static Date stringToDate(String format, String date) {
        return stringToDate(new SimpleDateFormat(format, Locale.US), date);
    }

    /**
     * Text that does not parse with fromFormat is returned unchanged.
     */
    public static String getDateInOtherFormat(String date, String fromFormat, String toFormat) {
        Date parsed = stringToDate(fromFormat, date);
        // The input is returned as it is on failure, so callers cannot tell a reformatted date
        // from the original text.
        return parsed == null ? date : new SimpleDateFormat(toFormat, Locale.getDefault()).format(parsed);
    }
}
