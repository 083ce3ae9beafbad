package com.belvovio.metadata.internal.c.a.ms.e;

import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.Date;
import java.util.Locale;

/**
 * A date and time of day (System.DateTime), as a clock time with no time zone; a java.util.Date
 * is read and made in this machine's time zone.
 */
public class DateTime {
    /** The earliest value, 0001-01-01 00:00:00 (DateTime.MinValue), the default of a date. */
    public static final DateTime MIN_VALUE = new DateTime();

    private LocalDateTime value;

    public DateTime() {
        this(LocalDateTime.of(1, 1, 1, 0, 0));
    }

    public DateTime(int year, int month, int day) {
        this(year, month, day, 0, 0, 0);
    }

    public DateTime(int year, int month, int day, int hour, int minute, int second) {
        try {
            this.value = LocalDateTime.of(year, month, day, hour, minute, second);
        } catch (DateTimeException e) {
            throw new ArgumentOutOfRangeException(null, "Year, Month, Day, Hour, Minute and Second parameters describe an un-representable DateTime.");
        }
        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year", "Year must be between 1 and 9999.");
        }
    }

    /** The current date and time of this machine (Now). */
    public static DateTime getNow() {
        return new DateTime(LocalDateTime.now());
    }

    public int getYear() {
        return value.getYear();
    }

    DateTime(LocalDateTime value) {
        this.value = value;
    }

    LocalDateTime toLocalDateTime() {
        return value;
    }

    /** The value as a java.util.Date, the clock time taken in this machine's time zone. */
    public static Date toDate(DateTime value) {
        return Date.from(value.value.atZone(ZoneId.systemDefault()).toInstant());
    }

    /** The clock time of the java.util.Date in this machine's time zone. */
    public static DateTime fromDate(Date date) {
        return new DateTime(LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()));
    }

    /** A copy of this value (Clone). */
    public DateTime copy() {
        return new DateTime(value);
    }

    /** Copies this value into target (CloneTo). */
    public void copyTo(DateTime target) {
        target.value = value;
    }

    /** The invariant culture's general format: "MM/dd/yyyy HH:mm:ss". */
    public String toString() {
        return toString("MM/dd/yyyy HH:mm:ss");
    }

    /**
     * The value in a custom format of the invariant culture: d, dd, ddd, dddd, M to MMMM, y to
     * yyyy, h, hh, H, HH, m, mm, s, ss, f to fffffff, F to FFFFFFF, t, tt, z, zz, zzz, K, ':', '/',
     * quoted literals and '\' escapes; any other character stands for itself.
     */
    public String toString(String format) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < format.length()) {
            char ch = format.charAt(i);
            int count = 1;
            while (i + count < format.length() && format.charAt(i + count) == ch) {
                count++;
            }
            switch (ch) {
                case 'd':
                    if (count <= 2) {
                        pad(sb, value.getDayOfMonth(), count);
                    } else {
                        sb.append(value.getDayOfWeek().getDisplayName(count == 3 ? TextStyle.SHORT : TextStyle.FULL, Locale.ENGLISH));
                    }
                    break;
                case 'M':
                    if (count <= 2) {
                        pad(sb, value.getMonthValue(), count);
                    } else {
                        sb.append(value.getMonth().getDisplayName(count == 3 ? TextStyle.SHORT : TextStyle.FULL, Locale.ENGLISH));
                    }
                    break;
                case 'y':
                    pad(sb, count <= 2 ? value.getYear() % 100 : value.getYear(), count);
                    break;
                case 'h':
                    pad(sb, value.getHour() % 12 == 0 ? 12 : value.getHour() % 12, Math.min(count, 2));
                    break;
                case 'H':
                    pad(sb, value.getHour(), Math.min(count, 2));
                    break;
                case 'm':
                    pad(sb, value.getMinute(), Math.min(count, 2));
                    break;
                case 's':
                    pad(sb, value.getSecond(), Math.min(count, 2));
                    break;
                case 'f':
                case 'F':
                    if (count > 7) {
                        throw new ArgumentException("Input string was not in a correct format.");
                    }
                    String fraction = String.format(Locale.ROOT, "%09d", value.getNano()).substring(0, count);
                    if (ch == 'F') {
                        int end = fraction.length();
                        while (end > 0 && fraction.charAt(end - 1) == '0') {
                            end--;
                        }
                        fraction = fraction.substring(0, end);
                        if (fraction.length() == 0 && sb.length() > 0 && sb.charAt(sb.length() - 1) == '.') {
                            sb.setLength(sb.length() - 1);
                        }
                    }
                    sb.append(fraction);
                    break;
                case 't':
                    String designator = value.getHour() < 12 ? "AM" : "PM";
                    sb.append(count == 1 ? designator.substring(0, 1) : designator);
                    break;
                case 'z':
                    int seconds = ZoneId.systemDefault().getRules().getOffset(value).getTotalSeconds();
                    sb.append(seconds < 0 ? '-' : '+');
                    seconds = Math.abs(seconds);
                    pad(sb, seconds / 3600, Math.min(count, 2));
                    if (count >= 3) {
                        sb.append(':');
                        pad(sb, seconds / 60 % 60, 2);
                    }
                    break;
                case 'K':
                    count = 1;
                    break;
                case '\'':
                case '"':
                    int end = format.indexOf(ch, i + 1);
                    if (end < 0) {
                        throw new ArgumentException("Cannot find a matching quote character for the character '" + ch + "'.");
                    }
                    sb.append(format, i + 1, end);
                    count = end - i + 1;
                    break;
                case '\\':
                    if (i + 1 >= format.length()) {
                        throw new ArgumentException("Input string was not in a correct format.");
                    }
                    sb.append(format.charAt(i + 1));
                    count = 2;
                    break;
                case '%':
                    count = 1;
                    break;
                default:
                    sb.append(format, i, i + count);
                    break;
            }
            i += count;
        }
        return sb.toString();
    }

    private static void pad(StringBuilder sb, int number, int width) {
        String digits = Integer.toString(number);
        for (int k = digits.length(); k < width; k++) {
            sb.append('0');
        }
        sb.append(digits);
    }

    public boolean equals(Object obj) {
        return obj instanceof DateTime && ((DateTime) obj).value.equals(value);
    }

    public int hashCode() {
        return value.hashCode();
    }
}
