/*
 * Formats a time value held in the FormatterBase fields startTime, minTime, maxTime and
 * formatSpec. parseDuration turns a string of the form "PT…H…M…S" into a CalendarDate on a fixed
 * day. format clamps that time to the minimum, or else to the maximum, by comparing seconds since
 * midnight. It then renders the result with the pattern text, with an "AM/PM" suffix handled
 * separately, or with "HH:mm:ss" when no pattern is set.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.engine.core.shapes.system.lang.StringHelper;
import com.belvovio.metadata.internal.security.streams.DateFormatter;
import com.belvovio.metadata.internal.security.streams.NumberParser;

class TimeFormatter extends FormatterBase {
    public TimeFormatter() {
        compositingMode = "time";
    }

    @Override
    String format() {
        // No start time gives an empty string rather than a formatted midnight.
        if (StringHelper.isNullOrEmpty(startTime)) return "";

        CalendarDate originalTime = parseDuration(startTime);
        CalendarDate adjustedTime = originalTime;
        boolean timeRestricted = false;
        // The minimum is checked first; once it applies, the maximum is skipped.
        if (!StringHelper.isNullOrEmpty(minTime)) {
            CalendarDate minT = parseDuration(minTime);

            // Clamp the time to the configured minimum
            if (originalTime.getHour() * 3600 + originalTime.getMinute() * 60 + originalTime.getSecond() < minT.getHour() * 3600 + minT.getMinute() * 60 + minT.getSecond()) {
                adjustedTime = minT;
                timeRestricted = true;
            }

        }

        if (!timeRestricted && !StringHelper.isNullOrEmpty(maxTime)) {
            CalendarDate maxT = parseDuration(maxTime);

            if (originalTime.getHour() * 3600 + originalTime.getMinute() * 60 + originalTime.getSecond() > maxT.getHour() * 3600 + maxT.getMinute() * 60 + maxT.getSecond())
                adjustedTime = maxT;
        }

        if (formatSpec != null) {
            String dateTimeFormat = formatSpec.pattern == null ? null : formatSpec.pattern.text;

            if (!StringHelper.isNullOrEmpty(dateTimeFormat)) {
                // The "AM/PM" suffix is cut off, the rest of the pattern is formatted, and "AM" or
                // "PM" is appended directly, chosen by whether the hour is below 12. Example: hour
                // 14 with "hh:mm AM/PM" formats with "hh:mm" and then adds "PM".
                if (dateTimeFormat.endsWith("AM/PM"))
                    return DateFormatter.format(adjustedTime, dateTimeFormat.substring(0, 0 + (dateTimeFormat.length() - 5)).trim()) + (adjustedTime.getHour() < 12 ? "AM" : "PM");

                return DateFormatter.format(adjustedTime, formatSpec.pattern.text);
            }


        }
        return DateFormatter.format(adjustedTime, "HH:mm:ss");
    }


    static CalendarDate parseDuration(String duration) {
        if (StringHelper.isNullOrEmpty(duration)) return new CalendarDate();

        // Only strings starting with "PT" are read; anything else yields a default CalendarDate.
        if (!duration.startsWith("PT"))
            return new CalendarDate();

        int hour = 0, minute = 0, second = 0;

        // Counts the digits and points just before each unit letter; at H, M or S that run is
        // parsed and the count resets. Example: "PT1H30M" gives hour 1 and minute 30, and the
        // (int) cast truncates "1.5S" to 1 second.
        int l = 0;
        for (int i = 2; i < duration.length(); i++) {
            switch (duration.charAt(i)) {
                case 'H':
                    hour = (int) NumberParser.parse(duration.substring(i - l, i - l + (l)));
                    l = 0;
                    break;
                case 'M':
                    minute = (int) NumberParser.parse(duration.substring(i - l, i - l + (l)));
                    l = 0;
                    break;
                case 'S':
                    second = (int) NumberParser.parse(duration.substring(i - l, i - l + (l)));
                    l = 0;
                    break;
                default:
                    if ((duration.charAt(i) >= '0' && duration.charAt(i) <= '9') || duration.charAt(i) == '.') ++l;
                    break;
            }
        }

        // The date part is fixed, so only the hour, minute and second carry meaning.
        return new CalendarDate(2000, 1, 1, hour, minute, second);
    }
}
