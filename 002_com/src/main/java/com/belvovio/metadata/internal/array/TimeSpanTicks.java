/*
 * Represents a signed duration as a long count of ticks, 10,000,000 per second and 864,000,000,000
 * per day, and converts it to and from time components, doubles and text. computeTicks is the
 * shared builder that sums components with overflow checks, and both the three-argument
 * constructor and the nested parser use it. Parsing fills a one-element array as an out slot, and
 * copyTo then moves the ticks into a fresh instance. copyTo refuses to overwrite the shared
 * MaxValue, MinValue and Zero objects. Comparison, equality and hashing depend only on the ticks
 * field.
 */
package com.belvovio.metadata.internal.array;

import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.exceptions.InvalidStateException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.exceptions.Item;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.exceptions.OverflowException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.ms.System.Text.StringResult;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.objects.ObjectBase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

@ApiMarker
public class TimeSpanTicks extends ObjectBase implements Comparable {
    public static TimeSpanTicks MaxValue = new TimeSpanTicks(Long.MAX_VALUE);
    public static TimeSpanTicks MinValue = new TimeSpanTicks(Long.MIN_VALUE);
    public static TimeSpanTicks Zero = new TimeSpanTicks(0);
    // Shared instances that copyTo must never overwrite
    private static final Set<TimeSpanTicks> readOnlyValues = Collections.newSetFromMap(
            new IdentityHashMap<TimeSpanTicks, Boolean>());

    static {
        // Membership is by identity, so only these three exact objects are protected; another
        // instance holding zero ticks can still be written by copyTo.
        readOnlyValues.addAll(Arrays.asList(new TimeSpanTicks[]{MaxValue, MinValue, Zero}));
    }

    private long ticks;

    public TimeSpanTicks() {
    }

    public TimeSpanTicks(long ticks) {
        this.ticks = ticks;
    }

    /**
     * Builds ticks from hours, minutes and seconds with no day part, and throws if computeTicks
     * reports overflow. For example, (1, 2, 3) gives (3600 + 120 + 3) * 1000 * 10000 =
     * 37,230,000,000 ticks.
     */
    public TimeSpanTicks(int hours, int minutes, int seconds) {
        long[] temporary = new long[]{ticks};
        computeTicks(0, hours, minutes, seconds, 0,  /*throwException*/
                true, temporary);
        ticks = temporary[0];
    }

    /**
     * Sums hours, minutes, seconds and milliseconds first, scaled by 1000 and then 10000, and then
     * adds days times 864,000,000,000. On success result[0] holds the total. On overflow the
     * method throws or returns false, depending on throwException.
     */
    static boolean computeTicks(int day, int hour, int minute, int second, int millisecond, boolean throwException, long[] result) {
        int overflow = 0;
        long totalSeconds = (((hour * 3600) +
                (minute * 60) + second) * 1000L + millisecond) * 10000L;
        // Cleared first so that a failed call leaves 0 in the out slot.
        result[0] = 0;

        // Now add day
        if (day > 0) {
            // Overflow shows up as the sum moving the wrong way. Adding positive days must not
            // turn a non-negative total negative, and must not make a negative total smaller.
            long days = 864000000000L * day;
            if (totalSeconds < 0L) {
                long oldTotalMilliSeconds = totalSeconds;
                totalSeconds += days;
                overflow = oldTotalMilliSeconds > totalSeconds ? 1 : 0;
            } else {
                totalSeconds += days;
                overflow = (totalSeconds < 0L) ? 1 : 0;
            }
        } else if (day < 0) {
            // Mirror case: adding negative days must not make a non-positive total positive, and
            // must not make a positive total larger.
            long days = 864000000000L * day;
            if (totalSeconds <= 0L) {
                totalSeconds += days;
                overflow = totalSeconds > 0L ? 1 : 0;
            } else {
                long totalMilliSeconds = totalSeconds;
                totalSeconds += days;
                overflow = totalSeconds > totalMilliSeconds ? 1 : 0;
            }
        }

        // The day-magnitude test catches cases where 864,000,000,000 * day itself wrapped. The
        // limit is about 10,675,199 days, far inside the int range of day.
        if (overflow != 0 || Math.abs((long) day) > Long.MAX_VALUE / 864000000000L) {
            if (throwException) {
                throw new ArgumentOutOfRangeException("The timespan is too big or too small.");
            } else {
                return false;
            }
        }
        result[0] = totalSeconds;
        return true;
    }

    /**
     * Getters use truncating division and remainder, so every part of a negative duration is zero
     * or negative. For example, -37,230,000,000 ticks gives 0 days, -1 hours, -2 minutes and -3
     * seconds.
     */
    public int getDays() {
        return (int) (ticks / 864000000000L);
    }

    public int getHours() {
        return (int) (ticks % 864000000000L / 36000000000L);
    }

    public int getMinutes() {
        return (int) (ticks % 36000000000L / 600000000L);
    }

    public int getSeconds() {
        return (int) (ticks % 600000000L / 10000000L);
    }

    public long getTicks() {
        return ticks;
    }

    public double getTotalDays() {
        return ticks / (8.64E11);
    }

    public double getTotalMinutes() {
        return ticks / (6E08);
    }

    public double getTotalSeconds() {
        return ticks / (1E07);
    }

    /**
     * Both arguments must be non-null, because their fields are read directly.
     */
    public static int compare(TimeSpanTicks t1, TimeSpanTicks t2) {
        if (t1.ticks > t2.ticks) return 1;
        if (t1.ticks < t2.ticks) return -1;
        return 0;
    }

    /**
     * A null argument sorts below this value. The copies go into fresh instances, which are never
     * in the read-only set, so copyTo cannot throw here.
     */
    public int compareWith(final TimeSpanTicks value) {
        if (value == null) {
            return 1;
        }
        return compare(this.copy(), value.copy());
    }

    @Override
    public boolean equals(Object value) {
        if (!(value instanceof TimeSpanTicks)) {
            return false;
        }
        return ticks == ((TimeSpanTicks) value).ticks;
    }

    public static boolean equal(final TimeSpanTicks t1, final TimeSpanTicks t2) {
        return t1.ticks == t2.ticks;
    }

    /**
     * scale / 10000 is milliseconds per unit, so fromScaled works in whole milliseconds:
     * 86,400,000 for days and 1 for milliseconds.
     */
    public static TimeSpanTicks fromDays(double value) {
        return fromScaled(value, 864000000000L);
    }

    public static TimeSpanTicks fromMilliseconds(double value) {
        return fromScaled(value, 10000L);
    }

    private static TimeSpanTicks fromScaled(double value, long scale) {
        if (DoubleUtils.isNaN(value)) {
            throw new ArgumentException("Value cannot be NaN.", "value");
        }
        // This test compares the unscaled input with the tick limits, so it only screens out
        // infinities and very large inputs; the real bound is checked after scaling.
        if (DoubleUtils.isNegativeInfinity(value) ||
                DoubleUtils.isPositiveInfinity(value) ||
                value < MinValue.getTicks() ||
                value > MaxValue.getTicks()) {
            throw new OverflowException("Outside range [MinValue,MaxValue]");
        }
        double temperoryItem = value * (double) (scale / 10000L);

        BigDecimal temperoryDecimal = BigDecimal.valueOf(temperoryItem);

        // Rounds to the nearest millisecond, with halves going away from zero, then multiplies by
        // 10,000. fromMilliseconds(1.5) gives 20,000 ticks, and fromDays(0.5) gives 43,200,000 ms,
        // or 432,000,000,000 ticks.
        BigDecimal temperory = temperoryDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(10000L));

        // BigDecimal keeps the product exact, so a result beyond the long range becomes an
        // OverflowException rather than wrapping.
        if (temperory.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) <= 0 &&
                temperory.compareTo(BigDecimal.valueOf(Long.MIN_VALUE)) >= 0) {
            return new TimeSpanTicks(temperory.longValue());
        } else {
            throw new OverflowException("Resulting timespan is too big.");
        }
    }

    @Override
    public int hashCode() {
        return NumberFormatter.hashOf(ticks);
    }

    public TimeSpanTicks negate() {
        // -Long.MIN_VALUE wraps back to itself in long arithmetic, so MinValue cannot be negated.
        if (ticks == MinValue.ticks) {
            throw new OverflowException("This TimeSpan value is MinValue and cannot be negated.");
        }
        return new TimeSpanTicks(-ticks);
    }

    /**
     * tryParse is false, so any format or range failure surfaces as an exception rather than as a
     * false return.
     */
    public static TimeSpanTicks parse(String s) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        TimeSpanTicks result = new TimeSpanTicks();

        TimeSpanParser parser = new TimeSpanParser(s);
        TimeSpanTicks[] outValue = new TimeSpanTicks[]{result};
        parser.parse( /*tryParse*/
                false, outValue);
        // On success the parser replaces outValue[0] with a new instance, so its ticks are copied
        // back into result.
        outValue[0].copyTo(result);
        return result;
    }

    @Override
    public String toString() {
        // The sign is written once, then the absolute values of the parts follow, formatted with
        // D2 and D7. The day part and the fraction appear only when non-zero.
        StringResult sb = new StringResult(14);
        if (ticks < 0L) {
            sb.appendChar('-');
        }
        if (getDays() != 0) {
            sb.appendInt(Math.abs(getDays()));
            sb.appendChar('.');
        }
        sb.appendString(HexIntFormatter.format(Math.abs(getHours()), "D2"));
        sb.appendChar(':');
        sb.appendString(HexIntFormatter.format(Math.abs(getMinutes()), "D2"));
        sb.appendChar(':');
        sb.appendString(HexIntFormatter.format(Math.abs(getSeconds()), "D2"));

        // This is the sub-second remainder: 4.5 seconds leaves 5,000,000 ticks.
        int fraction = (int) Math.abs(ticks % 10000000L);
        if (fraction != 0) {
            sb.appendChar('.');
            sb.appendString(HexIntFormatter.format(fraction, "D7"));
        }
        return sb.toString();
    }

    /**
     * Unlike compare, a null on either side makes greaterThan and lessThan return false instead of
     * throwing.
     */
    public static boolean greaterThan(TimeSpanTicks t1, TimeSpanTicks t2) {
        if (t1 == null) {
            return false;
        }
        if (t2 == null) {
            return false;
        }
        return t1.ticks > t2.ticks;
    }

    public static boolean lessThan(TimeSpanTicks t1, TimeSpanTicks t2) {
        if (t1 == null) {
            return false;
        }
        if (t2 == null) {
            return false;
        }
        return t1.ticks < t2.ticks;
    }

    /**
     * Single-use scanner: pos advances left to right, and state keeps the first error. The values
     * are 0 for none, 1 for bad format and 2 for a number that is too large; validateTime turns
     * these into an exception or a false return.
     */
    private static class TimeSpanParser {
        private String input;
        private int pos;
        private int len;
        private int state;

        public TimeSpanParser(String input) {
            this.pos = 0;
            this.input = input;
            len = input.length();
        }

        public boolean isAtEnd() {
            return pos >= len;
        }

        private void skipWhiteSpaces() {
            while (!isAtEnd() && CharUtils.isWhiteSpaceAt(input, pos)) {
                pos++;
            }
        }

        private boolean parseSign() {
            boolean isNegative = false;
            if (!isAtEnd()) {
                if (input.charAt(pos) == '-') {
                    isNegative = true;
                    pos++;
                }
            }
            return isNegative;
        }

        /**
         * With allowEmpty, input already at its end yields 0 without error. Without allowEmpty,
         * zero digits sets error 1. Passing Integer.MAX_VALUE sets error 2 and stops before pos
         * moves past that digit.
         */
        private int parseDigits(boolean allowEmpty) {
            if (allowEmpty && isAtEnd()) {
                return 0;
            }
            long result = 0;
            int digits = 0;
            while (!isAtEnd() && CharUtils.isDigitAt(input, pos)) {
                result = result * 10 + (long) (input.charAt(pos) - '0');
                if (result > Integer.MAX_VALUE) {
                    setError(2);
                    break;
                }
                pos++;
                digits++;
            }
            if (!allowEmpty && digits == 0) {
                setError(1);
            }
            return (int) result;
        }

        private boolean consumeDot() {
            if (isAtEnd()) {
                return false;
            } else if (input.charAt(pos) == '.') {
                pos++;
                return true;
            } else {
                return false;
            }
        }

        /**
         * A missing required colon is an error only when more input follows, so at the end of the
         * string nothing is flagged.
         */
        private void consumeColon(boolean optional) {
            if (!isAtEnd()) {
                if (input.charAt(pos) == ':') {
                    pos++;
                } else if (!optional) {
                    setError(1);
                }
            }
        }

        /**
         * Reads at most seven digits, the first worth 1,000,000 ticks. ".5" gives 5,000,000 ticks
         * and ".1234567" gives 1,234,567. An eighth digit stays unread and later fails the
         * end-of-input check.
         */
        private long parseFraction() {
            long result = 0;
            boolean digits = false;
            long interator = 1000000;

            while (interator > 0 && !isAtEnd() && CharUtils.isDigitAt(input, pos)) {
                result += interator * (input.charAt(pos) - '0');
                ++pos;
                interator /= 10;
                digits = true;
            }
            if (!digits) {
                setError(1);
            }
            return result;
        }

        private void setError(int state) {
            if (this.state != 0) {
                return;  // Keep the first error
            }
            this.state = state;
        }

        // With tryParse set, errors give false instead of an exception
        private boolean validateTime(int hours, int minutes, int seconds, boolean tryParse) {
            // Range errors are checked before format errors, so input with both reports overflow.
            // Days are bounded only by computeTicks.
            if (state == 2 ||
                    hours > 23 ||
                    minutes > 59 ||
                    seconds > 59) {
                if (tryParse) {
                    return false;
                } else {
                    throw new OverflowException("Invalid time data.");
                }
            }

            if (state == 1) {
                if (tryParse) {
                    return false;
                } else {
                    throw new Item("Invalid format for TimeSpan.Parse.");
                }
            }
            return true;
        }

        public boolean parse(boolean tryParse, TimeSpanTicks[] parsedTimeSpan) {
            int hours = 0;
            // Resetting the slot this way throws if the caller passed one of the read-only shared
            // instances.
            TimeSpanTicks.Zero.copyTo(parsedTimeSpan[0]);

            skipWhiteSpaces();
            boolean isNegative = parseSign();

            // The first number is provisionally days. "1.02:03:04.5" gives 1 day, 2 h, 3 min, 4 s
            // and 5,000,000 ticks. "10:20" moves 10 into hours and reads 20 minutes, while "5"
            // alone stays 5 days because the input ends.
            int days = parseDigits( /*allowEmpty*/
                    false);

            if (consumeDot()) {
                // This is d.hh format
                hours = parseDigits( /*allowEmpty*/
                        true);
            } else if (!isAtEnd()) {
                // No day part, the first number is the hours
                hours = days;
                days = 0;
            }

            consumeColon( /*optional*/
                    false);
            int start = pos;
            int minutes = parseDigits( /*allowEmpty*/
                    true);
            int seconds = 0;

            // Seconds are read only when a minutes number was actually consumed.
            if (start < pos) {
                consumeColon( /*optional*/
                        true);
                seconds = parseDigits( /*allowEmpty*/
                        true);
            }

            long fraction;
            if (consumeDot()) {
                fraction = parseFraction();
            } else {
                fraction = 0;
            }

            skipWhiteSpaces();
            // Anything left after trailing whitespace is a format error.
            if (!isAtEnd()) {
                setError( /*state*/ 1);
            }

            if (!validateTime(hours, minutes, seconds, tryParse)) {
                return false;
            }

            boolean overflow;
            long result = 0;
            long[] tempResult = new long[]{0};
            overflow = !computeTicks(days, hours, minutes, seconds, /*millisecond*/
                    0,  /*throwException*/
                    false, tempResult);
            result = tempResult[0];
            if (overflow) {
                if (tryParse) {
                    return false;
                } else {
                    throw new OverflowException();
                }
            }

            BigInteger bigFrac = BigInteger.valueOf(fraction);
            BigInteger bigResult = BigInteger.valueOf(result);
            BigInteger totalTicks;

            // The sign covers the whole magnitude, fraction included. BigInteger keeps the sum
            // exact, so a total beyond the long range is reported as overflow.
            if (isNegative) {
                totalTicks = bigResult.negate().subtract(bigFrac);
            } else {
                totalTicks = bigResult.add(bigFrac);
            }

            if (totalTicks.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0 ||
                    totalTicks.compareTo(BigInteger.valueOf(Long.MIN_VALUE)) < 0) {
                if (tryParse) {
                    return false;
                } else {
                    throw new OverflowException();
                }
            }

            long finalResult = totalTicks.longValue();
            parsedTimeSpan[0] = new TimeSpanTicks(finalResult);
            return true;
        }
    }

    @Override
    public int compareTo(Object o) {
        // The cast is unchecked, so an argument of another type throws ClassCastException; a null
        // argument reaches compareWith and gives 1.
        return compareWith((TimeSpanTicks) o);
    }

    public void copyTo(TimeSpanTicks outValue) {
        // Only the three shared constants are refused, so they cannot be changed through an out
        // slot.
        if (readOnlyValues.contains(outValue)) {
            throw new InvalidStateException("Cannot clone into read-only value");
        }
        outValue.ticks = ticks;
    }

    public TimeSpanTicks copy() {
        TimeSpanTicks result = new TimeSpanTicks();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
