package com.telsanex.vsd.data;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Utils class for date convertions
 */
public class DateUtils {

    /**
     * Pattern gives day, full month name and four-digit year. The locale is taken once, when the
     * class loads.
     */
    private static final DateFormat df = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

    /**
     * Convert a timestamp in seconds to a formatted date
     *
     * @param timestamp
     * @return
     */
    public static String convertDate(String timestamp) {
        Calendar c = Calendar.getInstance();
        // Seconds to milliseconds, e.g. "90" becomes 90000 ms. Null or non-numeric input throws
        // NumberFormatException.
        c.setTimeInMillis(Long.parseLong(timestamp) * 1000);

        return df.format(c.getTime());
    }
}
