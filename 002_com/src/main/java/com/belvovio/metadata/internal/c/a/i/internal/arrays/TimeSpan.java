/*
 * Immutable-looking span of time stored as one signed tick count, with 10,000,000 ticks per
 * second. Constructors and the static from* methods turn components or doubles into ticks, and the
 * getters split the count back into days, hours, minutes and seconds by truncating division.
 * Parsing runs through the nested Parser, which scans text in a fixed order and reports the first
 * error it recorded only after the scan. Copies go through copyTo, which refuses to overwrite the
 * three shared constants kept in an identity set.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arrays;

import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.interop.BaseObject;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.text.NumberStringBuilder;
import com.belvovio.metadata.internal.ported.dotnet.runtime.system.ApiMarker;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

@ApiMarker
public class TimeSpan extends BaseObject implements Cloneable, Comparable {
    /**
     * Identity-based set, so only the exact constant objects are protected; another TimeSpan with
     * equal ticks stays writable.
     */
    private static final Set<TimeSpan> readOnlyValues = Collections.newSetFromMap(new IdentityHashMap<>());
    public static TimeSpan maxValue;
    public static TimeSpan minValue;
    public static TimeSpan zero;
    /**
     * A day is 864,000,000,000 ticks, an hour 36,000,000,000 and a minute 600,000,000.
     */
    private long ticks;

    static {
        TimeSpan timeSpan = new TimeSpan(Long.MAX_VALUE);
        maxValue = timeSpan;
        minValue = new TimeSpan(Long.MIN_VALUE);
        zero = new TimeSpan(0);
        readOnlyValues.addAll(Arrays.asList(new TimeSpan[]{timeSpan, minValue, zero}));
    }

    public TimeSpan() {
        this.ticks = 0;
    }

    public TimeSpan(long simpleTicks) {
        this.ticks = simpleTicks;
    }

    /**
     * computeTicks runs in throwing mode here, so an overflow raises ArgumentException2.
     */
    public TimeSpan(int hours, int minutes, int seconds) {
        this.ticks = 0;
        long[] result = new long[1];
        computeTicks(0, hours, minutes, seconds, 0, true, result);
        this.ticks = result[0];
    }

    public TimeSpan(int days, int hours, int minutes, int seconds) {
        this.ticks = 0;
        long[] result = new long[1];
        computeTicks(days, hours, minutes, seconds, 0, true, result);
        this.ticks = result[0];
    }

    /**
     * Writes the tick total to result[0], which is zeroed first so that a failed call leaves 0
     * there. Example: 1 day, 1 h 30 min is 5,400 s, or 54,000,000,000 ticks, plus 864,000,000,000
     * gives 918,000,000,000.
     */
    static boolean computeTicks(int days, int hours, int minutes, int seconds, int milliseconds, boolean throwOnOverflow, long[] result) {
        // The seconds sum is formed in int arithmetic; the 1000L widens it to long only after
        // that.
        long total = ((hours * 3600 + minutes * 60 + seconds) * 1000L + milliseconds) * 10000L;
        boolean overflow = false;
        result[0] = 0;
        // Overflow from adding day ticks is found by sign: a positive addition must not make the
        // total smaller, or turn a non-negative total negative.
        if (days > 0) {
            long dayTicks = ((long) days) * 864000000000L;
            if (total < 0) {
                long before = total;
                total += dayTicks;
                if (before > total) {
                    overflow = true;
                }
            } else {
                total += dayTicks;
                if (total < 0) {
                    overflow = true;
                }
            }
        } else if (days < 0) {
            // Mirror case for negative days: the sum must not grow or turn positive.
            long dayTicks = ((long) days) * 864000000000L;
            if (total <= 0) {
                total += dayTicks;
                if (total > 0) {
                    overflow = true;
                }
            } else {
                long before = total;
                total += dayTicks;
                if (total > before) {
                    overflow = true;
                }
            }
        }
        // Also rejects any day count whose magnitude exceeds Long.MAX_VALUE / 864,000,000,000 =
        // 10,675,199, since the day product could wrap before the sign checks see it.
        if (overflow || Math.abs((long) days) > Long.MAX_VALUE / 864000000000L) {
            if (throwOnOverflow) {
                throw new ArgumentException2("The timespan is too big or too small.");
            }
            return false;
        }
        result[0] = total;
        return true;
    }

    public int getDays() {
        // Java division and % truncate toward zero, so a negative span yields negative parts: -(1
        // day 2 h) gives days -1 and hours -2.
        return (int) (this.ticks / 864000000000L);
    }

    public int getHours() {
        return (int) ((this.ticks % 864000000000L) / 36000000000L);
    }

    public int getMinutes() {
        return (int) ((this.ticks % 36000000000L) / 600000000);
    }

    public int getSeconds() {
        return (int) ((this.ticks % 600000000) / 10000000);
    }

    public long getTicks() {
        return this.ticks;
    }

    public double getTotalDays() {
        return (double) this.ticks / 8.64E11d;
    }

    public double getTotalSeconds() {
        return ((double) this.ticks) / 10000000.0d;
    }

    public static int compare(TimeSpan ts1, TimeSpan ts2) {
        if (ts1.ticks < ts2.ticks) {
            return -1;
        }
        return ts1.ticks > ts2.ticks ? 1 : 0;
    }

    public int compareToSpan(TimeSpan value) {
        // A null argument ranks below this value, so the result is 1. Both sides are copied before
        // the tick comparison.
        if (value == null) {
            return 1;
        }
        return compare(copy(), value.copy());
    }

    @Override
    public boolean equals(Object value) {
        if (!(value instanceof TimeSpan)) {
            return false;
        }
        return this.ticks == ((TimeSpan) value).ticks;
    }

    public static boolean isEqual(TimeSpan t1, TimeSpan t2) {
        // Dereferences both arguments and has no null guard, unlike isGreaterThan.
        return t1.ticks == t2.ticks;
    }

    public static TimeSpan fromDays(double value) {
        return fromDouble(value, 864000000000L);
    }

    public static TimeSpan fromSeconds(double value) {
        return fromDouble(value, 10000000);
    }

    /**
     * scale / 10000 is milliseconds per unit (1,000 for seconds, 86,400,000 for days). The value
     * is rounded half-up to a whole millisecond and then multiplied by 10000, so precision stops
     * at 1 ms: fromSeconds(2.5) gives 25,000,000 ticks, and fromSeconds(0.0004) gives 0.
     */
    private static TimeSpan fromDouble(double value, long scale) {
        if (DoubleHelper.isNaN(value)) {
            throw new ArgumentException("Value cannot be NaN.", "value");
        } else if (!DoubleHelper.isNegativeInfinity(value) && !DoubleHelper.isPositiveInfinity(value) && value >= ((double) minValue.getTicks()) && value <= ((double) maxValue.getTicks())) {
            BigDecimal rounded = BigDecimal.valueOf(value * ((double) (scale / 10000))).setScale(0, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(10000));
            if (rounded.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) <= 0 && rounded.compareTo(BigDecimal.valueOf(Long.MIN_VALUE)) >= 0) {
                return new TimeSpan(rounded.longValue());
            }
            throw new OverflowException("Resulting timespan is too big.");
        } else {
            throw new OverflowException("Outside range [MinValue,MaxValue]");
        }
    }

    public static TimeSpan fromTicks(long value) {
        return new TimeSpan(value);
    }

    @Override
    public int hashCode() {
        return Int64Formatter.getHashCode(this.ticks);
    }

    /**
     * Parser runs in throwing mode, so bad text raises FormatException and out-of-range parts
     * raise OverflowException. The fresh instance serves as the parser's starting slot, and the
     * parsed value is then copied into it.
     */
    public static TimeSpan parse(String text) {
        if (text != null) {
            TimeSpan timeSpan = new TimeSpan();
            TimeSpan[] result = {timeSpan};
            new Parser(text).tryParse(false, result);
            result[0].copyTo(timeSpan);
            return timeSpan;
        }
        throw new ArgumentNullException("s");
    }

    @Override
    public String toString() {
        NumberStringBuilder numberStringBuilder = new NumberStringBuilder(14);
        // The sign is written once and every part after it uses its absolute value, because the
        // getters return negative parts for negative spans. The days part and its dot appear only
        // when days are non-zero.
        if (this.ticks < 0) {
            numberStringBuilder.appendChar('-');
        }
        if (getDays() != 0) {
            numberStringBuilder.appendInt(Math.abs(getDays()));
            numberStringBuilder.appendChar('.');
        }
        numberStringBuilder.appendString(Int32Formatter.format(Math.abs(getHours()), "D2"));
        numberStringBuilder.appendChar(':');
        numberStringBuilder.appendString(Int32Formatter.format(Math.abs(getMinutes()), "D2"));
        numberStringBuilder.appendChar(':');
        numberStringBuilder.appendString(Int32Formatter.format(Math.abs(getSeconds()), "D2"));
        // Ticks below one second: 12,345,678 ticks leaves 2,345,678, with seconds 1. This part is
        // printed with D7 only when it is non-zero.
        int fraction = (int) Math.abs(this.ticks % 10000000);
        if (fraction != 0) {
            numberStringBuilder.appendChar('.');
            numberStringBuilder.appendString(Int32Formatter.format(fraction, "D7"));
        }
        return numberStringBuilder.toString();
    }

    public static boolean isGreaterThan(TimeSpan t1, TimeSpan t2) {
        // If either side is null this gives false, and so does isLessThan.
        return !(t1 == null || t2 == null) && t1.ticks > t2.ticks;
    }

    public static boolean isLessThan(TimeSpan t1, TimeSpan t2) {
        return !(t1 == null || t2 == null) && t1.ticks < t2.ticks;
    }

    public void copyTo(TimeSpan target) {
        // The set check is by identity, so ArgumentException3 is thrown only for the three shared
        // constant objects.
        if (!readOnlyValues.contains(target)) {
            target.ticks = this.ticks;
            return;
        }
        throw new ArgumentException3("Cannot clone into read-only value");
    }

    public TimeSpan copy() {
        // A freshly created target is never in the read-only set, so this copyTo cannot throw.
        TimeSpan timeSpan = new TimeSpan();
        copyTo(timeSpan);
        return timeSpan;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((TimeSpan) target);
    }

    @Override
    public int compareTo(Object value) {
        return compareToSpan((TimeSpan) value);
    }

    /**
     * Scanner with a moving position. Each helper advances pos only over what it accepts and
     * records errors through setError; tryParse acts on the stored error only in validateTime,
     * after the whole text has been scanned.
     */
    private static class Parser {
        // 0: no error, 1: bad format, 2: number too large
        private int errorState;
        private int length;
        private int pos;
        private String text;

        public Parser(String text) {
            this.pos = 0;
            this.text = text;
            this.length = this.text.length();
        }

        public boolean isAtEnd() {
            return this.pos >= this.length;
        }

        private void skipWhitespace() {
            while (!isAtEnd() && CharUtils.isWhiteSpace(this.text, this.pos)) {
                this.pos++;
            }
        }

        private boolean parseNegative() {
            boolean negative = false;
            if (!isAtEnd() && this.text.charAt(this.pos) == '-') {
                negative = true;
                this.pos++;
            }
            return negative;
        }

        /**
         * With optional true, an empty digit run is allowed and a call at the end of text returns
         * 0; otherwise zero digits set error 1. A value above 2,147,483,647 sets error 2 and stops
         * before consuming that digit, as with 2147483648.
         */
        private int parseNumber(boolean optional) {
            if (optional && isAtEnd()) {
                return 0;
            }
            long number = 0;
            int digits = 0;
            while (!isAtEnd() && CharUtils.isDigit(this.text, this.pos)) {
                number = (10 * number) + (((long) this.text.charAt(this.pos)) - 48);
                if (number > 2147483647L) {
                    setError(2);
                    break;
                }
                this.pos++;
                digits++;
            }
            if (!optional && digits == 0) {
                setError(1);
            }
            return (int) number;
        }

        private boolean consumeDot() {
            if (isAtEnd()) {
                return false;
            }
            if (this.text.charAt(this.pos) != '.') {
                return false;
            }
            this.pos++;
            return true;
        }

        /**
         * At the end of text nothing happens even when the colon is required, so input such as
         * "1.5" passes this step.
         */
        private void consumeColon(boolean optional) {
            if (!isAtEnd()) {
                if (this.text.charAt(this.pos) == ':') {
                    this.pos++;
                } else if (!optional) {
                    setError(1);
                }
            }
        }

        /**
         * Reads at most seven digits, weighted from 1,000,000 down to 1 so that each one is a tick
         * digit: ".5" gives 5,000,000 and ".25" gives 2,500,000. An eighth digit is left unread
         * and later fails the end-of-text check.
         */
        private long parseFraction() {
            boolean found = false;
            long digitWeight = 1000000;
            long fraction = 0;
            while (digitWeight > 0 && !isAtEnd() && CharUtils.isDigit(this.text, this.pos)) {
                fraction += ((long) (this.text.charAt(this.pos) - '0')) * digitWeight;
                this.pos++;
                digitWeight /= 10;
                found = true;
            }
            if (!found) {
                setError(1);
            }
            return fraction;
        }

        /**
         * Only the first error is kept, so a later format error cannot replace an earlier
         * overflow.
         */
        private void setError(int error) {
            if (this.errorState == 0) {
                this.errorState = error;
            }
        }

        private boolean validateTime(int hours, int minutes, int seconds, boolean tryOnly) {
            // Error 2 and out-of-range parts are checked before error 1, so hours of 24 reports
            // overflow even when a format error was also recorded.
            if (this.errorState == 2 || hours > 23 || minutes > 59 || seconds > 59) {
                if (tryOnly) {
                    return false;
                }
                throw new OverflowException("Invalid time data.");
            } else if (this.errorState != 1) {
                return true;
            } else {
                if (tryOnly) {
                    return false;
                }
                throw new FormatException("Invalid format for TimeSpan.Parse.");
            }
        }

        public boolean tryParse(boolean tryOnly, TimeSpan[] result) {
            int hours;
            int seconds;
            long fraction;
            int days;
            // Resets the caller's slot to zero first; copyTo would throw if that slot were one of
            // the shared constants.
            TimeSpan.zero.copyTo(result[0]);
            skipWhitespace();
            boolean negative = parseNegative();
            int firstNumber = parseNumber(false);
            // The role of the first number depends on what follows it. Before a dot it is days and
            // the next number is hours; before other text it is hours; alone it is days. So "5"
            // means five days, and "1.5" means one day and five hours.
            if (consumeDot()) {
                days = firstNumber;
                hours = parseNumber(true);
            } else if (!isAtEnd()) {
                hours = firstNumber;
                days = 0;
            } else {
                days = firstNumber;
                hours = 0;
            }
            consumeColon(false);
            // Seconds are read only if minute digits were consumed, which shows as pos having
            // moved.
            int minutesStart = this.pos;
            int minutes = parseNumber(true);
            if (minutesStart < this.pos) {
                consumeColon(true);
                seconds = parseNumber(true);
            } else {
                seconds = 0;
            }
            if (consumeDot()) {
                fraction = parseFraction();
            } else {
                fraction = 0;
            }
            skipWhitespace();
            if (!isAtEnd()) {
                setError(1);
            }
            if (!validateTime(hours, minutes, seconds, tryOnly)) {
                return false;
            }
            long total = 0;
            long[] timeTicks = {0};
            // Days are added in non-throwing mode, so a tick overflow here returns false in try
            // mode and throws OverflowException otherwise.
            boolean overflow = !TimeSpan.computeTicks(days, hours, minutes, seconds, 0, false, timeTicks);
            long wholeTicks = timeTicks[0];
            if (overflow) {
                if (tryOnly) {
                    return false;
                }
                throw new OverflowException();
            }
            // The sign applies to the whole magnitude. For "1.02:03:04.5": 864,000,000,000 + 7,384
            // s × 10,000,000 = 937,840,000,000, plus 5,000,000 gives 937,845,000,000, and a
            // leading '-' negates all of it. BigInteger keeps the sum exact until the long range
            // check.
            BigInteger fractionValue = BigInteger.valueOf(fraction);
            BigInteger wholeValue = BigInteger.valueOf(wholeTicks);
            BigInteger sum;
            if (negative) {
                sum = wholeValue.negate().subtract(fractionValue);
            } else {
                sum = wholeValue.add(fractionValue);
            }
            if (sum.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) <= 0
                    && sum.compareTo(BigInteger.valueOf(Long.MIN_VALUE)) >= 0) {
                total = sum.longValue();
                result[0] = new TimeSpan(total);
                return true;
            }
            if (tryOnly) {
                return false;
            }
            throw new OverflowException();
        }
    }
}
