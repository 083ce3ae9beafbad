/*
 * Represents a signed duration as a long count of 100-nanosecond ticks (10,000,000 per second,
 * 864,000,000,000 per day). Values come from raw ticks, from day/hour/minute/second parts via
 * calculateTicks, from scaled doubles via fromScaledValue, or from text via the nested Parser, and
 * are read back as components, totals or a formatted string. Instances are mutable through copyTo,
 * which duplicate, clone and Clone build on, while an identity set protects the shared MaxValue,
 * MinValue and Zero from being overwritten. Equality, hashing and ordering depend on ticks alone.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.values.CloneableValue;
import com.belvovio.metadata.internal.imaging.engine.psd.system.ApiMirror;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

@ApiMirror
public class TimeSpan extends CloneableValue implements Cloneable, Comparable {

    public static TimeSpan MaxValue = new TimeSpan(Long.MAX_VALUE);
    public static TimeSpan MinValue = new TimeSpan(Long.MIN_VALUE);
    public static TimeSpan Zero = new TimeSpan(0);
    /**
     * Identity-based, so only the three shared instances are locked; a separate TimeSpan with zero
     * ticks can still be overwritten through copyTo.
     */
    private static final Set<TimeSpan> readOnlyValues = Collections
            .newSetFromMap(new IdentityHashMap<TimeSpan, Boolean>());
    static {

        readOnlyValues.addAll(Arrays.asList(new TimeSpan[] {MaxValue, MinValue, Zero}));
    }
    private long ticks;

    public TimeSpan() {

    }
	public TimeSpan(long ticks) {

	    this.ticks = ticks;
	}
	/**
	 * calculateTicks overwrites the array slot, throwing ArgumentException on overflow, so the
	 * seeded this.ticks is never used.
	 */
	public TimeSpan(int hours, int minutes, int seconds) {
        long timeSpanValue[] = new long[] {this.ticks};
        calculateTicks(0, hours, minutes, seconds, 0, true, timeSpanValue);
        this.ticks = timeSpanValue[0];
    }

	public TimeSpan(int days, int hours, int minutes, int seconds) {
	    long timeSpanValue[] = new long[] {this.ticks};
	    calculateTicks(days, hours, minutes, seconds, 0, true, timeSpanValue);
	    this.ticks = timeSpanValue[0];
	}

    // Adds the days to the time-of-day ticks and reports a long overflow
    static boolean calculateTicks(int day, int hours, int minutes, int seconds,
            int milliseconds, boolean throwException, long[] timeSpanValue) {
        boolean overflow = false;
        // Seconds are summed as int, widened to long at *1000L, then scaled to ticks: 2 hours
        // gives 7,200 s, 7,200,000 ms, 72,000,000,000 ticks; adding 1 day (864,000,000,000) yields
        // 936,000,000,000.
        long totalTicks = ((hours * 3600 + minutes * 60 + seconds) * 1000L + milliseconds) * 10000L;
        // Cleared first so a failed call leaves 0 in the slot rather than the caller's seed.
        timeSpanValue[0] = 0L;
        if (day > 0) {
            long days = 864000000000L * day;
            // Overflow is detected by sign: adding a positive day total must not shrink the sum or
            // make it negative, and the branch for negative days mirrors this.
            if (totalTicks < 0) {
                long val = totalTicks;
                totalTicks = totalTicks + days;
                if (val > totalTicks) {
                    overflow = true;
                }
            } else {
                totalTicks = totalTicks + days;
                if (totalTicks < 0)
                    overflow = true;
            }
        } else if (day < 0) {
            long days = 864000000000L * day;
            if (totalTicks <= 0) {
                totalTicks = totalTicks + days;
                if (totalTicks > 0) {
                    overflow = true;
                }
            } else {
                long val = totalTicks;
                totalTicks = totalTicks + days;
                if (totalTicks > val) {
                    overflow = true;
                }
            }
        }
        // The product 864,000,000,000 * day can itself wrap before the sign checks notice, so any
        // day magnitude above Long.MAX_VALUE / 864,000,000,000 (about 10.67 million days) is
        // rejected outright.
        if (overflow || Math.abs((long) day) > Long.MAX_VALUE / 864000000000L) {
            // With throwException false the caller gets false and a 0 result, which Parser.parse
            // turns into OverflowException or a false return.
            if (throwException) {
                throw new ArgumentException(
                        "The timespan is too big or too small.");
            }
            return false;
        }
        timeSpanValue[0] = totalTicks;
        return true;
    }

    /**
     * Java's remainder keeps the dividend's sign, so parts of a negative span are negative or
     * zero. For 937,845,000,000 ticks the getters give 1 day, 2 hours, 3 minutes and 4 seconds,
     * with 5,000,000 ticks left over.
     */
    public int getDays() {

	    return (int)(ticks / 864000000000L);
	}

    public int getHours() {

        return (int)((ticks % 864000000000L)/ 36000000000L);
    }

    public int getMinutes() {

        return  (int)((ticks % 36000000000L) / 600000000L);
    }

    public int getSeconds() {

        return  (int)((ticks % 600000000L) / 10000000L);
    }

    public long getTicks() {
        return ticks;
    }

    public double getTotalDays() {

        return  (double)ticks / 864000000000L;
    }

    public double getTotalSeconds() {

        return (double)ticks / 10000000;
    }

    public static int compare(TimeSpan t1,
                                     TimeSpan t2) {
            if (t1.ticks < t2.ticks) {
                return -1;
            }
            else if (t1.ticks > t2.ticks) {
                return 1;
            }
            return 0;
        }

    /**
     * A null argument sorts below every value by returning 1; otherwise the result is -1, 0 or 1
     * from comparing ticks.
     */
    public int compareToSpan(TimeSpan value) {
        if (value == null)
            return 1;
        return compare(this.duplicate(), value.duplicate());
    }

    @Override
    public boolean equals(Object value) {
        if (!(value instanceof TimeSpan))
            return false;

        return this.ticks == ((TimeSpan) value).ticks;
    }

    public static boolean isEqual(TimeSpan t1, TimeSpan t2) {
        return t1.ticks == t2.ticks;
    }

    public static TimeSpan fromDays(double value) {
        return fromScaledValue(value, 864000000000L);
    }

    public static TimeSpan fromMilliseconds(double value) {
        return fromScaledValue(value, 10000L);
    }

    /**
     * scale is ticks per unit, so scale / 10000 is milliseconds per unit (1 for milliseconds,
     * 86,400,000 for days). The value is rounded half-up to a whole millisecond and multiplied
     * back to ticks, losing sub-millisecond parts: fromMilliseconds(1.5) gives 2 ms, 20,000 ticks;
     * fromDays(0.5) gives 432,000,000,000 ticks.
     */
    private static TimeSpan fromScaledValue(double value, long scale)
    {
        if (DoubleChecks.isNaN(value))
        {
            throw new InvalidValueException("Value cannot be NaN.", "value");
        }

        // This bound compares the unscaled value with the tick limits, so the final tick count is
        // range-checked again after scaling.
        if (DoubleChecks.isPositiveInfinity(value) || DoubleChecks.isNegativeInfinity(value) || value < TimeSpan.MinValue.getTicks() || value > TimeSpan.MaxValue.getTicks())
        {
            throw new OverflowException("Outside range [MinValue,MaxValue]");
        }
        BigDecimal ticks = BigDecimal.valueOf(value * (scale / 10000L))
                .setScale(0, BigDecimal.ROUND_HALF_UP)
                .multiply(BigDecimal.valueOf(10000L));
        if (ticks.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) > 0 || ticks.compareTo(BigDecimal.valueOf(Long.MIN_VALUE)) < 0)
        {
            throw new OverflowException("Resulting timespan is too big.");
        }
        return new TimeSpan(ticks.longValue());
    }

    public static TimeSpan fromTicks(long value){
        return new TimeSpan(value);
    }

    @Override
    public int hashCode() {
        return LongHashing.hash(this.ticks);
    }

    /**
     * Parser.parse replaces the array slot with a new instance, so its ticks are copied back into
     * value; with tryParse false, failures surface as FormatException or OverflowException rather
     * than a false return.
     */
    public static TimeSpan parse(String s) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        TimeSpan value = new TimeSpan();
        Parser parser = new Parser(s);
        TimeSpan[] timeSpan = new TimeSpan[] {value};
        parser.parse(false, timeSpan);
        timeSpan[0].copyTo(value);
        return value;
    }

    /**
     * Emits a minus for negative spans, then absolute days and a dot only when days are non-zero,
     * then hours, minutes and seconds through IntFormatter's "D2" format joined by colons, and a
     * dot with the sub-second ticks in "D7" format only when non-zero. Each part is made absolute
     * because the getters return negative parts for negative spans.
     */
    @Override
    public String toString() {
        com.belvovio.metadata.internal.c.a.psd.internal.encoding.CharBuffer2 value = new com.belvovio.metadata.internal.c.a.psd.internal.encoding.CharBuffer2(14);
        if (ticks < 0)
            value.appendChar('-');
        if (getDays() != 0) {
            value.appendInt(Math.abs(getDays()));
            value.appendChar('.');
        }

        value.appendString(IntFormatter.format(Math.abs(getHours()), "D2"));
        value.appendChar(':');
        value.appendString(IntFormatter.format(Math.abs(getMinutes()), "D2"));
        value.appendChar(':');
        value.appendString(IntFormatter.format(Math.abs(getSeconds()), "D2"));

        int fraction = (int)Math.abs(ticks % 10000000L);
        if (fraction != 0)
        {
            value.appendChar('.');
            value.appendString(IntFormatter.format(fraction, "D7"));
        }

        return value.toString();
    }

    public static boolean isGreaterThan(TimeSpan t1, TimeSpan t2) {

        if((t1 == null) || (t2 == null))
            return false;

        return t1.ticks > t2.ticks;

    }

    public static boolean isLessThan(TimeSpan t1, TimeSpan t2) {

        if((t1 == null) || (t2 == null))
            return false;

        return t1.ticks < t2.ticks;
    }

    /**
     * Only the three shared constants are refused; any other instance, including the destination
     * reset in Parser.parse, is overwritten in place.
     */
    public void copyTo(TimeSpan dest) {
        if (readOnlyValues.contains(dest)) {
            throw new ArgumentException3("Cannot clone into read-only value");
        }
        dest.ticks = this.ticks;
    }

    /**
     * The fresh destination is never in the read-only set, so duplicating even a constant succeeds
     * and yields a mutable copy.
     */
    public TimeSpan duplicate() {
        TimeSpan result = new TimeSpan();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.duplicate();
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

    /**
     * A non-TimeSpan argument fails the cast with ClassCastException; null reaches compareToSpan
     * and yields 1.
     */
    @Override
    public int compareTo(Object o) {
        return compareToSpan((TimeSpan) o);
    }

    /**
     * Single-use cursor over the text that records errors while reading and lets validateTime
     * decide at the end whether to throw, return false or continue.
     */
    private static class Parser {
        private String text;
        private int position = 0;
        private int length;
        /**
         * 0 means no error, 1 a format error, 2 an integer overflow; validateTime maps 2 to
         * OverflowException and 1 to FormatException.
         */
        private int errorKind = 0;

        public Parser(String text) {
            this.text = text;
            this.length = this.text.length();
        }

        public boolean isAtEnd() {
            return this.position >= this.length;
        }

        private void skipWhitespace() {
            while (!this.isAtEnd()) {
                if (CharUtils.isWhiteSpaceAt(this.text, this.position))
                    this.position++;
                else
                    break;
            }
        }

        private boolean readSign() {
            boolean negative = false;
            if (!this.isAtEnd() && this.text.charAt(position) == '-') {
                negative = true;
                this.position++;
            }
            return negative;
        }

        /**
         * Accumulates characters accepted by CharUtils.isControlAt as decimal digits (code minus
         * 48). Passing Integer.MAX_VALUE records error 2 and stops without consuming that
         * character; a required number with no digits records error 1, while an optional one
         * returns 0.
         */
        private int readInt(boolean optional) {
            if (optional && this.isAtEnd())
                return 0;
            long result = 0L;
            int resetPosition = 0;
            while (!this.isAtEnd()) {
                if (CharUtils.isControlAt(this.text, this.position)) {
                    result = result * 10 + (long) this.text.charAt(this.position) - 48L;
                    if (result > (long) Integer.MAX_VALUE) {
                        // overflow
                        this.setError(2);
                        break;
                    }
                    this.position++;
                    resetPosition++;
                } else
                    break;
            }
            if (!optional && resetPosition == 0)
                this.setError(1);
            return (int) result;
        }

        private boolean readDot() {
            boolean result = false;
            if (!this.isAtEnd()) {
                if (this.text.charAt(this.position) == '.') {
                    result = true;
                    this.position++;
                }
            }
            return result;
        }

        /**
         * At end of text nothing happens even when the colon is required, so a lone number passes;
         * a wrong character is never consumed and records error 1 only when required.
         */
        private void readColon(boolean optional) {
            if (!this.isAtEnd()) {
                if (this.text.charAt(this.position) != ':') {
                    if (!optional)
                        this.setError(1);
                    return;
                }
                this.position++;
            }
        }

        /**
         * Digit weights start at 1,000,000 ticks and fall tenfold, so ".5" gives 5,000,000 ticks
         * and at most seven digits are read; an eighth is left for the trailing-text check to
         * reject. No digit after the dot records error 1.
         */
        private long readFraction() {
            long result = 0L;
            long resetPosition = 1000000L;
            boolean isControlCharAt = false;
            while (resetPosition > 0 && !this.isAtEnd()) {
                if (CharUtils.isControlAt(this.text, this.position)) {
                    result += (this.text.charAt(this.position) - '0') * resetPosition;
                    this.position++;
                    resetPosition /= 10;
                    isControlCharAt = true;
                } else
                    break;
            }
            if (!isControlCharAt)
                this.setError(1);
            return result;
        }

        /**
         * Keeps the first error, so a later format error cannot mask an earlier overflow.
         */
        private void setError(int errorKind) {
            if (this.errorKind > 0)
                return;
            this.errorKind = errorKind;
        }

        /**
         * Overflow (error 2, or hours above 23, minutes or seconds above 59) is tested before
         * format errors, so text with both reports OverflowException.
         */
        private boolean validateTime(int hours, int minutes, int seconds, boolean tryParse) {
            if (errorKind == 2
                    || (hours > 23)
                    || (minutes > 59)
                    || (seconds > 59))
            {
                if (tryParse) {
                    return false;
                }
                throw new OverflowException("Invalid time data.");
            }
            if (errorKind == 1) {
                if (tryParse) {
                    return false;
                }
                throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.FormatException("Invalid format for TimeSpan.Parse.");
            }
            return true;
        }

        /**
         * "10:30" reads 10 as days, finds no dot but more text, moves it to hours, then reads 30
         * minutes and 0 seconds; "5" stays 5 days because the text ends; "1.02:03:04.5" gives 1
         * day, 2 h, 3 min, 4 s and 5,000,000 fraction ticks.
         */
        public boolean parse(boolean tryParse, TimeSpan[] result) {
            int days = 0;
            int hours = 0;
            int minutes = 0;
            int seconds = 0;
            long ticks = 0L;
            long fraction;

            // Resets the caller's destination to zero before reading; handed one of the shared
            // constants, this would throw.
            TimeSpan.Zero.copyTo(result[0]);

            // Skip preceeding white spaces
            this.skipWhitespace();

            boolean isNegative = false;
            isNegative = this.readSign();

            days = this.readInt(false);

            // We don't know for sure if read number is days or hours yet. We assume it's days.
            if (this.readDot()) {
                // Definetly it's day number
                hours = this.readInt(true); // Read possible hours value
            } else if (!this.isAtEnd()) {
                // It was hour so read it as hours and set days to a 0.
                hours = days;
                days = 0;
            }

            this.readColon(false);

            // Seconds are read only if minutes consumed characters, so "10:" gives 10 hours with
            // zero minutes and seconds.
            int ars = this.position;
            minutes = this.readInt(true);
            if (ars < this.position) {
                this.readColon(true);
                seconds = this.readInt(true);
            }

            if (this.readDot()) {
                fraction = this.readFraction();
            } else {
                fraction = 0L;
            }
            // Skip trailing white spaces
            this.skipWhitespace();

            if (!this.isAtEnd()) {
                // there are some more non-white space characters left that we haven't read. Error
                this.setError(1);
            }

            if (!validateTime(hours, minutes, seconds, tryParse))
                return false;
            long[] baseResult = new long[] {0L};
            // Combined without throwing so a tryParse caller can still get false on overflow.
            boolean overflow = !TimeSpan.calculateTicks(days, hours, minutes, seconds, 0, false, baseResult);
            ticks = (long)baseResult[0];
            if (overflow) {
                if (tryParse) {
                    return false;
                }
                throw new OverflowException();
            }

            // The minus applies to the whole span, fraction included: "-0:00:01.5" becomes
            // -10,000,000 - 5,000,000 = -15,000,000 ticks. BigInteger lets the sum be
            // range-checked before narrowing to long.
            BigInteger bigTicks = BigInteger.valueOf(ticks);
            BigInteger bigFraction = BigInteger.valueOf(fraction);
            if (isNegative) {
                bigTicks = bigTicks.negate().subtract(bigFraction);
            } else {
                bigTicks = bigTicks.add(bigFraction);
            }

            if (bigTicks.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0 ||
                    bigTicks.compareTo(BigInteger.valueOf(Long.MIN_VALUE)) < 0) {
                if (tryParse) {
                    return false;
                }
                throw new OverflowException();
            }

            ticks = bigTicks.longValue();
            result[0] = new TimeSpan(ticks);
            return true;
        }

    }
}
