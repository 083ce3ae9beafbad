/*
 * Holds a time offset as a signed count of milliseconds. It is parsed from and printed as a sign
 * followed by hour, minute and optional second digits. The string constructor reads digits at
 * fixed positions, and the long constructor rounds to whole seconds. Equality and the hash both
 * depend only on the millisecond value.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.LongFormat;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString;
import com.belvovio.metadata.internal.mime.system.TimeSpan;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException;

// A signed time offset in milliseconds, read from and written as +HHmmss or -HHmmss.
class SubtitleTime {
    private long milliseconds;

    public static TimeSpan toTimeSpan(SubtitleTime obj) {
        if (obj == null) {
            return TimeSpan.ZERO.cloneValue();
        }

        // Milliseconds are multiplied by 10000 for the TimeSpan constructor, so 1000 ms is passed
        // as 10,000,000; a null offset gives a copy of TimeSpan.ZERO.
        return new TimeSpan(obj.getMilliseconds() * 10000L);
    }

    // Offset in milliseconds.
    public long getMilliseconds() {
        return milliseconds;
    }

    // Parses a record such as +HHmmss or -HHmmss; without a sign, + is assumed.
    public SubtitleTime(String record) {

        boolean positive;

        ArgumentGuard.checkNotNull(record, StringDecoder.decode(new byte[]{}));

        // A record made only of '0' characters trims to empty and gives zero before any sign or
        // length check.
        if (StringHelper.equalsOrdinal(
                StringHelper.trimChars(record, new char[]{'0'}),
                StringHelper.empty)) {
            milliseconds = 0;
            return;
        }

        // positive is true when the record starts with "-", and in that case the total is negated
        // at the end.
        positive = StringHelper.startsWithCulture(record, "-");
        if (!positive && !StringHelper.startsWithCulture(record, "+")) {
            record = StringHelper.concatStrings(new String[]{"+", record});
        }
        // The length is checked after the sign is added, so "130" becomes "+130", which has 4
        // characters and is rejected.
        if (record.length() < 5) {
            throw new ArgumentException(StringHelper.concatStrings(new String[]{}));
        }

        this.milliseconds = 0;

        // Digits are read at fixed positions: 1-2 are hours, 3-4 minutes and 5-6 seconds. "+0130"
        // gives 3,600,000 + 1,800,000 = 5,400,000, and "-0130" gives -5,400,000.
        this.milliseconds += ((long) SubtitleTime.parseDigits(record, 1, 3)) * 60L * 60L * 1000L;
        this.milliseconds += ((long) SubtitleTime.parseDigits(record, 3, 5)) * 60L * 1000L;
        this.milliseconds += ((long) SubtitleTime.parseDigits(record, 5, 7)) * 1000L;

        if (positive) {
            this.milliseconds = -this.milliseconds;
        }
    }

    // Offset in milliseconds, rounded to whole seconds.
    public SubtitleTime(long value) {
        // Divides by 1000.0 before rounding so the result is whole seconds; for example, 1499
        // becomes 1000.
        this.milliseconds = (long) MathHelper.round(value / 1000.0) * 1000L;
    }

    /**
     * Returns 0 for an empty range, and clamps the end to the string length, so a 5-character
     * record yields 0 seconds. Each character's code minus '0' is added as a digit, and non-digits
     * are not rejected.
     */
    private static int parseDigits(String value, int from, int to) {
        if (from >= to) {
            return 0;
        }

        to = MathHelper.min(value.length(), to);
        int result = 0;

        for (int i = from; i < to; i++) {
            result *= 10;
            result += ((int) value.charAt(i) - (int) '0');
        }

        return result;
    }

    @Override
    public String toString() {
        // Written as +HHmmss; seconds only when not zero.
        MutableString record = new MutableString();

        long total = (long) MathHelper.abs(milliseconds);

        if (this.milliseconds < 0) {
            record.appendChar('-');
        } else {
            record.appendChar('+');
        }

        // For 5,400,000 ms, the hours are 1, the minutes are 1,800,000 / 60,000 = 30, and the
        // seconds part is 0, so it is left out.
        long hour = total / (60L * 60L * 1000L);
        record.append(LongFormat.format(hour, StringHelper.empty));

        long minutes = total % (60L * 60L * 1000L);
        minutes = minutes / (60L * 1000L);
        record.append(LongFormat.format(minutes, StringHelper.empty));

        long seconds = (total % (60L * 60L * 1000L)) % (60L * 1000L);

        if (seconds > 0) {
            seconds = seconds / 1000L;
            record.append(LongFormat.format(seconds, StringHelper.empty));
        }

        return record.toString();
    }

    @Override
    public boolean equals(Object obj) {

        if (ObjectEquality.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectEquality.referenceEquals(this, obj)) {
            return true;
        }

        // Requires the exact same runtime type, so a subclass instance never equals a base
        // instance.
        if (ObjectEquality.getTypeOf(obj) != ObjectEquality.getTypeOf(this)) {
            return false;
        }

        return isEqualTo((SubtitleTime) obj);
    }

    protected boolean isEqualTo(SubtitleTime other) {
        return milliseconds == other.milliseconds;
    }

    @Override
    public int hashCode() {
        return LongFormat.hashOf(milliseconds);
    }
}
