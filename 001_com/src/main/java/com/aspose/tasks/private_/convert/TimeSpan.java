/*
 * Models a signed duration as a single long count of 100-nanosecond ticks (10,000 per millisecond,
 * 864,000,000,000 per day). Constructors, the from* factories and the string parser all convert
 * their input into that tick count. The component getters, total getters, arithmetic, comparison
 * and formatting then read it back. MaxValue, MinValue and Zero are shared instances registered in
 * an identity set, and copyTo refuses to overwrite them, so the mutable copy-into pattern used by
 * parse cannot change those constants.
 */
package com.aspose.tasks.private_.convert;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.exceptions.ArgumentValueException;
import com.aspose.tasks.exceptions.FormatException;
import com.aspose.tasks.exceptions.OverflowException;
import com.aspose.tasks.private_.ms.System.Text.TextBuilder;
import com.aspose.tasks.private_.value.ValueBase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

@ApiMarker
public class TimeSpan extends ValueBase implements Comparable {

  /**
   * Identity-based so that only the three shared instances are protected; an equal-valued TimeSpan
   * created elsewhere is still writable.
   */
  private static final Set<TimeSpan> readOnlyValues =
      Collections.newSetFromMap(new IdentityHashMap<>());

  public static TimeSpan MaxValue = new TimeSpan(Long.MAX_VALUE);

  public static TimeSpan MinValue = new TimeSpan(Long.MIN_VALUE);

  public static TimeSpan Zero = new TimeSpan(0);

  static {
    readOnlyValues.addAll(Arrays.asList(MaxValue, MinValue, Zero));
  }

  private long ticks;

  public TimeSpan() {}

  public TimeSpan(long ticks) {

    this.ticks = ticks;
  }

  public TimeSpan(int hours, int minutes, int seconds) {
    // The one-element array is an out parameter; with throwOnError true, tryCreateTicks throws
    // ArgumentException instead of returning false.
    long[] result = {this.ticks};
    tryCreateTicks(0, hours, minutes, seconds, 0, true, result);
    ticks = result[0];
  }

  public TimeSpan(int days, int hours, int minutes, int seconds, int milliseconds) {
    long[] result = {this.ticks};
    tryCreateTicks(days, hours, minutes, seconds, milliseconds, true, result);
    ticks = result[0];
  }

  /**
   * Returns the total ticks through result[0] (left at 0 on failure). Example: days 1, hours 2
   * gives 72,000,000,000 + 864,000,000,000 = 936,000,000,000.
   */
  static boolean tryCreateTicks(
      int days, int hours, int minutes, int seconds, int milliseconds, boolean throwOnError, long[] result) {
    long ticks = ((hours * 3600 + minutes * 60 + seconds) * 1000L + milliseconds) * 10000L;
    result[0] = 0;
    boolean overflow = false;
    // Overflow of the day addition is detected by sign: adding a positive day amount must not make
    // the total smaller or negative, and adding a negative amount must not make it larger or
    // positive.
    if (days > 0) {
      long newTicks = 864000000000L * days;
      if (ticks < 0) {
        long tmp = ticks;
        ticks += newTicks;
        overflow = tmp > ticks; // overflow
      } else {
        ticks += newTicks;
        overflow = ticks < 0; // overflow
      }
    } else if (days < 0) {
      long newTicks = 864000000000L * days;
      if (ticks <= 0) {
        ticks += newTicks; // (negative) overflow
        overflow = ticks > 0;
      } else {
        long tmp = ticks;
        ticks += newTicks;
        overflow = ticks > tmp; // overflow
      }
    }

    // The day bound (about 10,675,199 days) also rejects day counts whose product with
    // ticks-per-day exceeds the long range. The cast to long keeps Math.abs correct for
    // Integer.MIN_VALUE.
    if (overflow || Math.abs((long) days) > Long.MAX_VALUE / 864000000000L) {
      if (throwOnError) {
        throw new ArgumentException("The timespan is too big or too small.");
      } else {
        return false;
      }
    }
    result[0] = ticks;
    return true;
  }

  /**
   * Components truncate toward zero, so a negative span yields non-positive parts: -54,000,000,000
   * ticks (-1.5 h) gives hours -1 and minutes -30.
   */
  public int getDays() {
    return (int) (getTicks() / 864000000000L);
  }

  public int getHours() {
    return (int) ((getTicks() % 864000000000L) / 36000000000L);
  }

  public int getMilliseconds() {
    return (int) ((getTicks() % 10000000L) / 10000L);
  }

  public int getMinutes() {
    return (int) ((getTicks() % 36000000000L) / 600000000L);
  }

  public int getSeconds() {
    return (int) ((getTicks() % 600000000L) / 10000000L);
  }

  public long getTicks() {
    return ticks;
  }

  public double getTotalDays() {
    // Total getters return fractional values in the named unit, e.g. 54,000,000,000 ticks gives
    // getTotalHours 1.5.
    return getTicks() / 8.64E11;
  }

  public double getTotalHours() {
    return getTicks() / 3.6E10;
  }

  public double getTotalMilliseconds() {
    return getTicks() / 10000.0;
  }

  public double getTotalMinutes() {
    return getTicks() / 6E08;
  }

  public double getTotalSeconds() {
    return getTicks() / 1E07;
  }

  public TimeSpan add4(TimeSpan ts) {
    // The sum is formed in BigInteger so it can be compared with Long.MAX_VALUE before narrowing
    // back to a long.
    BigInteger val = BigInteger.valueOf(ts.getTicks()).add(BigInteger.valueOf(this.getTicks()));

    if (val.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0) {
      throw new OverflowException("Resulting timespan is too big.");
    }
    return new TimeSpan(val.longValue());
  }

  public static int compare(TimeSpan t1, TimeSpan t2) {
    if (t1.ticks < t2.ticks) {
      return -1;
    }
    if (t1.ticks > t2.ticks) {
      return 1;
    }
    return 0;
  }

  public int compareToSpan(TimeSpan value) {
    // A null argument sorts before every value.
    if (value == null) {
      return 1;
    }
    return TimeSpan.compare(this.copy(), value.copy());
  }

  public boolean equalsTimeSpan(TimeSpan obj) {
    if (obj == null) {
      return false;
    }
    return obj.ticks == this.ticks;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof TimeSpan)) {
      return false;
    }
    var ts = (TimeSpan) obj;

    return TimeSpan.ticksEqual(this, ts);
  }

  public static boolean ticksEqual(TimeSpan a, TimeSpan b) {
    return a.ticks == b.ticks;
  }

  public static TimeSpan fromDays(double value) {
    return fromScaled(value, 864000000000L);
  }

  public static TimeSpan fromHours(double value) {
    return fromScaled(value, 36000000000L);
  }

  public static TimeSpan fromMinutes(double value) {
    return fromScaled(value, 600000000L);
  }

  public static TimeSpan fromSeconds(double value) {
    return fromScaled(value, 10000000L);
  }

  public static TimeSpan fromMilliseconds(double value) {
    return fromScaled(value, 10000L);
  }

  /**
   * scale is ticks per unit; scale / 10000 converts it to milliseconds per unit, so the value is
   * rounded half-up to whole milliseconds. Example: fromSeconds(1.23456) gives 1234.56 ms, rounded
   * to 1235, times 10000 = 12,350,000 ticks.
   */
  private static TimeSpan fromScaled(double value, long scale) {
    if (DoubleUtils.isNaN(value)) {
      throw new ArgumentValueException("Value cannot be NaN.", "value");
    }
    // This first bound check compares the unscaled input with the tick limits; the scaled product
    // is checked again after rounding.
    if (DoubleUtils.isNegativeInfinity(value)
        || DoubleUtils.isPositiveInfinity(value)
        || value < MinValue.getTicks()
        || value > MaxValue.getTicks()) {
      throw new OverflowException("Outside range [MinValue,MaxValue]");
    }
    // rounded to whole milliseconds, then converted to ticks
    BigDecimal bigDecimal =
        BigDecimal.valueOf(value * (scale / 10000L))
            .setScale(0, RoundingMode.HALF_UP)
            .multiply(BigDecimal.valueOf(10000L));
    if (bigDecimal.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) > 0
        || bigDecimal.compareTo(BigDecimal.valueOf(Long.MIN_VALUE)) < 0) {
      throw new OverflowException("Resulting timespan is too big.");
    }
    return new TimeSpan(bigDecimal.longValue());
  }

  public static TimeSpan fromTicks(long value) {
    return new TimeSpan(value);
  }

  @Override
  public int hashCode() {
    return LongUtils.hash(ticks);
  }

  public TimeSpan negate() {
    // -Long.MIN_VALUE does not fit in a long, so MinValue is rejected.
    if (ticks == MinValue.ticks) {
      throw new OverflowException("This TimeSpan value is MinValue and cannot be negated.");
    }
    return new TimeSpan(-this.ticks);
  }

  public static TimeSpan parse(String input) {
    if (input == null) {
      throw new ArgumentNullException("s");
    }
    // Passing false for noThrow makes any parse failure throw. The parser replaces tr[0] with a
    // new instance on success, so the result is copied back into t.
    TimeSpan t = new TimeSpan();
    TimeSpanParser parser = new TimeSpanParser(input);
    TimeSpan[] tr = new TimeSpan[] {t};
    parser.tryParse(false, tr);
    tr[0].copyTo(t);
    return t;
  }

  public TimeSpan subtract2(TimeSpan ts) {
    BigInteger val = BigInteger.valueOf(this.ticks).subtract(BigInteger.valueOf(ts.getTicks()));
    if (val.compareTo(BigInteger.valueOf(Long.MIN_VALUE)) < 0) {
      throw new OverflowException("Resulting timespan is too big.");
    }
    return new TimeSpan(val.longValue());
  }

  @Override
  public String toString() {
    // Output shape is [-][d.]hh:mm:ss[.fffffff]. Example: 1 day, 2 h, 3 min, 4.5 s formats as
    // 1.02:03:04.5000000. Components are negated via Math.abs, because a single leading sign
    // covers the whole value.
    TextBuilder sb = new TextBuilder(14);
    if (ticks < 0) {
      sb.appendChar('-');
    }
    if (getDays() != 0) {
      sb.appendInt(Math.abs(getDays()));
      sb.appendChar('.');
    }
    sb.appendString(IntUtils.format(Math.abs(getHours()), "D2"));
    sb.appendChar(':');
    sb.appendString(IntUtils.format(Math.abs(getMinutes()), "D2"));
    sb.appendChar(':');
    sb.appendString(IntUtils.format(Math.abs(getSeconds()), "D2"));
    // The sub-second remainder in ticks, always printed as seven digits when non-zero.
    int frac = (int) Math.abs(ticks % 10000000L);
    if (frac != 0) {
      sb.appendChar('.');
      sb.appendString(IntUtils.format(frac, "D7"));
    }
    return sb.toString();
  }

  public static TimeSpan addOperator(TimeSpan t1, TimeSpan t2) {
    // Null operands propagate as null, and the relational operators below return false for them.
    if (t1 == null || t2 == null) {
      return null;
    }
    return t1.add4(t2.copy());
  }

  public static boolean equalityOperator(TimeSpan t1, TimeSpan t2) {
    return t1.ticks == t2.ticks;
  }

  public static boolean greaterThanOperator(TimeSpan t1, TimeSpan t2) {
    if (t1 == null || t2 == null) {
      return false;
    }
    return t1.ticks > t2.ticks;
  }

  public static boolean greaterThanOrEqualOperator(TimeSpan t1, TimeSpan t2) {
    if (t1 == null || t2 == null) {
      return false;
    }
    return t1.ticks >= t2.ticks;
  }

  public static boolean inequalityOperator(TimeSpan t1, TimeSpan t2) {
    return t1.ticks != t2.ticks;
  }

  public static boolean lessThanOperator(TimeSpan t1, TimeSpan t2) {
    if (t1 == null || t2 == null) {
      return false;
    }
    return t1.ticks < t2.ticks;
  }

  public static boolean lessThanOrEqualOperator(TimeSpan t1, TimeSpan t2) {
    if (t1 == null || t2 == null) {
      return false;
    }
    return t1.ticks <= t2.ticks;
  }

  public static TimeSpan subtractOperator(TimeSpan t1, TimeSpan t2) {
    if (t1 == null || t2 == null) {
      return null;
    }
    return t1.subtract2(t2.copy());
  }

  public static TimeSpan negateOperator(TimeSpan t1) {
    return t1.negate();
  }

  public void copyTo(TimeSpan other) {
    // Throws when the target is one of the shared constants; any other instance is overwritten in
    // place.
    if (readOnlyValues.contains(other)) {
      throw new ArgumentNullException2("Cannot clone into read-only value");
    }
    other.ticks = this.ticks;
  }

  public TimeSpan copy() {
    // Copies start from a fresh zero instance, so they are never in the read-only set.
    TimeSpan result = new TimeSpan();
    this.copyTo(result);

    return result;
  }

  @Override
  public Object clone() {
    return copy();
  }

  @Override
  public Object Clone() {
    return copy();
  }

  /**
   * A non-TimeSpan argument fails the cast with ClassCastException; null is handled by
   * compareToSpan.
   */
  @Override
  public int compareTo(Object o) {
    return this.compareToSpan(((TimeSpan) o));
  }

  /** Parses TimeSpan from String according to variety of defined formats */
  private static class TimeSpanParser {

    /**
     * Cursor into input; every read helper advances it past what it consumed.
     */
    private int position = 0;
    private int length;
    private String input;
    /**
     * 0 means no error, 1 a format error, 2 a number too large; setError keeps only the first code
     * recorded.
     */
    private int error;

    public TimeSpanParser(String input) {
      this.input = input;
      this.length = input.length();
    }

    public boolean isAtEnd() {
      return position >= length;
    }

    private void skipWhitespace() {
      while (!isAtEnd() && CharUtils.isWhiteSpace(input, position)) {
        position += 1;
      }
    }

    private boolean parseNegative() {
      boolean isNagativeFormat = false;
      if (!isAtEnd() && input.charAt(position) == '-') {
        isNagativeFormat = true;
        position += 1;
      }
      return isNagativeFormat;
    }

    /**
     * Digits accumulate in a long so the check against Integer.MAX_VALUE happens before narrowing.
     * An optional number at end of input yields 0. A required number with no digits records error
     * 1.
     */
    private int readNumber(boolean optional) {
      if (optional && isAtEnd()) {
        return 0;
      }

      long result = 0;
      int numbReaden = 0;
      while (!isAtEnd() && CharUtils.isDigit(input, position)) {
        result = result * 10 + ((long) input.charAt(position) - '0');
        if (result > Integer.MAX_VALUE) {
          setError(2);
          break;
        }
        position += 1;
        numbReaden += 1;
      }

      if (!optional && 0 == numbReaden) {
        setError(1);
      }

      return (int) result;
    }

    private boolean consumeDot() {
      if (isAtEnd()) {
        return false;
      }

      if (input.charAt(position) == '.') {
        position += 1;
        return true;
      } else {
        return false;
      }
    }

    /**
     * At end of input nothing happens, even when the colon is required.
     */
    private void consumeColon(boolean optional) {
      if (!isAtEnd()) {
        if (input.charAt(position) == ':') {
          position += 1;
        } else if (!optional) {
          setError(1);
        }
      }
    }

    /**
     * The first digit is worth 1,000,000 ticks (a tenth of a second), and at most seven digits are
     * read. ".5" gives 5,000,000 ticks; an eighth digit is left unread and later triggers the
     * trailing-text error.
     */
    private long readFraction() {
      long factor = 1000 * 1000;
      long result = 0;
      int count = 0;
      while (factor > 0 && !isAtEnd() && CharUtils.isDigit(input, position)) {
        long digit = input.charAt(position) - '0';
        result += digit * factor;
        position += 1;
        factor /= 10;
        // Marks that at least one digit was read; no digit after the dot is a format error.
        count = 1;
      }

      if (count <= 0) {
        setError(1);
      }

      return result;
    }

    private void setError(int code) {
      if (error != 0) {
        return;
      }

      error = code;
    }

    private boolean validateComponents(int hr, int min, int sec, boolean noThrow) {
      // Overflow is reported before format errors, so an out-of-range number wins even when the
      // format is also bad.
      if (error == 2 || hr > 23 || min > 59 || sec > 59) {
        if (noThrow) {
          return false;
        }
        throw new OverflowException("Invalid time data.");
      }

      if (error == 1) {
        if (noThrow) {
          return false;
        }
        throw new FormatException("Invalid format for TimeSpan.Parse.");
      }
      return true;
    }

    public boolean tryParse(boolean noThrow, TimeSpan[] outResult) {
      TimeSpan.Zero.copyTo(outResult[0]);
      boolean noerrors = true;
      skipWhitespace();
      boolean hasNegativeSign = parseNegative();
      long result = 0;
      BigInteger bigNum;
      int days = 0, hours = 0, minutes = 0, seconds = 0;
      boolean whatever;

      // The first number is taken as days, but if no dot follows and input remains, it is
      // reinterpreted as hours. So "5" is five days and "10:30" is ten hours thirty minutes.
      days = readNumber(false);

      if (consumeDot()) {
        hours = readNumber(true);
      } else {
        if (!isAtEnd()) {
          hours = days;
          days = 0;
        }
      }

      consumeColon(false);

      int mn = position;
      minutes = readNumber(true);
      // Minutes count as present only if readNumber advanced the cursor; seconds are read only
      // after minutes.
      boolean minutesSpecified = mn < position;

      // This means, that there was number
      if (minutesSpecified) {
        consumeColon(true);
        seconds = readNumber(true);
      }
      long fraction = 0;
      if (consumeDot()) { // fraction of a second, up to 7 digits, in ticks
        fraction = readFraction();
      }
      skipWhitespace();

      // At this point there was either end of the string, or day.hour numbers,
      // or hour.minute numbers,
      // or hour:minute numbers, or hour:minute:second numbers,
      // or one of those cases followed by fraction part.
      // After fraction part of time there can be only whitespace (which was just skipped)
      if (!isAtEnd()) {
        setError(1);
      }

      if (!validateComponents(hours, minutes, seconds, noThrow)) {
        return false;
      }
      whatever = false;
      long[] ticks = new long[] {0};
      noerrors =
          TimeSpan.tryCreateTicks(
              days, hours, minutes, seconds, 0, whatever, ticks); // possible overflow
      result = ticks[0];
      if (!noerrors) {
        if (noThrow) {
          return false;
        }
        throw new OverflowException();
      }
      bigNum = BigInteger.valueOf(fraction);
      BigInteger bigRes = BigInteger.valueOf(result);
      // The sign applies to the whole value: "-1:00:00.5" gives -(36,000,000,000) - 5,000,000
      // ticks.
      if (hasNegativeSign) {
        bigRes = bigRes.negate().subtract(bigNum);
      } else {
        bigRes = bigRes.add(bigNum);
      }

      if (bigRes.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0
          || bigRes.compareTo(BigInteger.valueOf(Long.MIN_VALUE)) < 0) {
        if (noThrow) {
          return false;
        }
        throw new OverflowException();
      }

      result = bigRes.longValue();
      outResult[0] = new TimeSpan(result);
      return true;
    }
  }
}
