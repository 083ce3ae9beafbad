/*
 * Base for calendars that turn a DateTime into year, month, day, day-of-week and era values and
 * build a DateTime back from those parts. Subclasses supply the eras and the conversions. This
 * class holds the two-digit-year limit and a read-only flag. Setters call checkReadOnly before
 * changing anything, and clone returns a writable deep copy. The static tick helpers turn a time
 * of day into ticks for a subclass's toDateTime.
 */
package com.belvovio.metadata.internal.shaded.core.psd.internal.globalization;

import com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.DateTime;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.DeepCloneable;
import com.belvovio.metadata.internal.shaded.core.psd.system.ApiMirror;

@ApiMirror
public abstract class Calendar2 implements Cloneable, DeepCloneable {
    /**
     * This field is static and writable, so a change is seen by every calendar instance.
     */
    public static int defaultEra = 0;
    /**
     * The value -1 means the limit is unset, and a subclass may replace it with its own default on
     * first read. The field is package-private, so subclass code such as deepClone can assign it
     * without passing through checkReadOnly.
     */
    int twoDigitYearMax = -1;
    /**
     * When true, checkReadOnly makes setters throw. Only code in this package can change it,
     * through setReadOnly.
     */
    private boolean readOnly;

    protected Calendar2() {
    }

    public abstract int[] getEras();

    public DateTime getMaxSupportedDateTime() {
        return DateTime.MAX_VALUE.copy();
    }

    public DateTime getMinSupportedDateTime() {
        return DateTime.MIN_VALUE.copy();
    }

    public int getTwoDigitYearMax() {
        return this.twoDigitYearMax;
    }

    /**
     * The read-only check comes first, so a rejected call leaves the old limit in place.
     */
    public void setTwoDigitYearMax(int year) {
        this.checkReadOnly();
        this.twoDigitYearMax = year;
    }

    public abstract int getMaxEra();

    public abstract int getDayOfMonth(DateTime time);

    public abstract int getDayOfWeek(DateTime time);

    public abstract int getEra(DateTime time);

    public abstract int getMonth(DateTime time);

    public abstract int getYear(DateTime time);

    @Override
    public Object clone() {
        // The flag is cleared after deepClone, so the copy is writable whatever deepClone copied
        // and whatever state this instance is in.
        Calendar2 clone = (Calendar2) this.deepClone();
        clone.setReadOnly(false);
        return clone;
    }

    public DateTime toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        // Era 0 is passed here, and subclass era checks must accept it for this overload to work.
        return this.toDateTime(year, month, day, hour, minute, second, millisecond, 0);
    }

    public abstract DateTime toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era);

    void setReadOnly(boolean value) {
        this.readOnly = value;
    }

    /**
     * Each part is range-checked before any arithmetic. For example, 1:02:03.004 gives
     * 37,230,000,000 ticks for the seconds plus 4 × 10,000 = 40,000, which is 37,230,040,000
     * ticks.
     */
    static long getTimeOfDayTicks(int hour, int minute, int second, int millisecond) {
        if (hour < 0 || hour >= 24 || minute < 0 || minute >= 60 || second < 0 || second >= 60) {
            throw new ArgumentException((String) null);
        } else if (millisecond >= 0 && millisecond < 1000) {
            return getHmsTicks(hour, minute, second) + (long) millisecond * 10000L;
        } else {
            throw new ArgumentException("millisecond");
        }
    }

    /**
     * Total seconds are multiplied by 10,000,000 ticks. The bound of 922,337,203,685 seconds keeps
     * that product within a long. Negative parts are not rejected here, because getTimeOfDayTicks
     * filters them out before calling.
     */
    static long getHmsTicks(int hour, int minute, int second) {
        long totalSeconds = (long) hour * 60L * 60L + (long) minute * 60L + (long) second;
        if (totalSeconds <= 922337203685L && totalSeconds >= -922337203685L) {
            return totalSeconds * 10000000L;
        } else {
            throw new ArgumentException("Overflow_TimeSpanTooLong");
        }
    }

    void checkReadOnly() {
        if (this.readOnly) {
            throw new ArgumentException3("InvalidOperation_ReadOnly");
        }
    }
}
