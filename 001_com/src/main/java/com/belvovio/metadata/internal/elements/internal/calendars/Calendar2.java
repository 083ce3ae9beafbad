/*
 * Defines the shared base for calendars. Subclasses supply the eras, how a date splits into parts,
 * and month and year sizes. The base adds overloads that pass era 0, day and week arithmetic
 * through addFraction, and a read-only flag that setEra checks before it changes anything. clone
 * goes through deepClone and always returns a writable copy. Two static helpers turn a time of day
 * into ticks, at 10,000 ticks per millisecond and 10,000,000 per second.
 */
package com.belvovio.metadata.internal.elements.internal.calendars;

import com.belvovio.metadata.internal.elements.internal.calendardata.HijriData;
import com.belvovio.metadata.internal.elements.internal.common.DeepCopyable;
import com.belvovio.metadata.internal.elements.system.DateTime;
import com.belvovio.metadata.internal.elements.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.elements.system.exceptions.InvalidOperationException2;

public abstract class Calendar2 implements DeepCopyable, Cloneable {
    public static int instanceCount = 0;
    /**
     * When true, checkReadOnly throws, so setEra fails. Only setReadOnly changes it, and clone
     * clears it on the copy.
     */
    private boolean readOnly;

    /**
     * The era value used by this calendar object.
     **/
    int era = -1;

    protected Calendar2() {
    }

    public abstract int[] getEras();

    public DateTime getMaxSupportedDate() {
        return DateTime.MAX_VALUE.copy();
    }

    public DateTime getMinSupportedDate() {
        return DateTime.MIN_VALUE.copy();
    }

    public int getEra() {
        return era;
    }

    public void setEra(int era) {
        this.checkReadOnly();
        this.era = era;
    }

    public abstract int getAlgorithmType();

    /**
     * A day is 86,400,000 milliseconds, so addDays(date, 2) asks addFraction for 172,800,000 ms,
     * which is 1,728,000,000,000 ticks.
     */
    public DateTime addDays(DateTime date, int days) {
        return this.addFraction(date, (double) days, 86400000);
    }

    public DateTime addWeeks(DateTime date, int weeks) {
        // Weeks become days first, so 3 weeks is addDays(date, 21).
        return this.addDays(date, weeks * 7);
    }

    public abstract int getDayOfMonth(DateTime date);

    public abstract int getDayOfWeek(DateTime date);

    public abstract int getDayOfYear(DateTime date);

    public int getDaysInMonth(int year, int month) {
        // The short overloads always pass era 0 to the era-taking version. HijriCalendar accepts
        // eras 0 and 1 there.
        return this.getDaysInMonth(year, month, 0);
    }

    public abstract int getDaysInMonth(int year, int month, int era);

    public int getDaysInYear(int year) {
        return this.getDaysInYear(year, 0);
    }

    public abstract int getDaysInYear(int year, int era);

    public abstract int getLeapMonth(DateTime date);

    public abstract int getMonth(DateTime date);

    public int getMonthsInYear(int year) {
        return this.getMonthsInYear(year, 0);
    }

    public abstract int getMonthsInYear(int year, int era);

    public abstract int getYear(DateTime date);

    public boolean isLeapYear(int year) {
        return this.isLeapYear(year, 0);
    }

    public abstract boolean isLeapYear(int year, int era);

    @Override
    public Object clone() {
        Calendar2 copy = (Calendar2) this.deepClone();
        // The copy comes from deepClone and is made writable even if the source was read-only.
        copy.setReadOnly(false);
        return copy;
    }

    void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Hour must be 0–23, and minute and second 0–59; otherwise the error carries no parameter
     * name. Millisecond is checked separately. Example: 1:02:03.004 gives 3,723 s × 10,000,000 + 4
     * × 10,000 = 37,230,040,000 ticks.
     */
    static long timeToTicks(int hour, int minute, int second, int millisecond) {
        if (hour >= 0 && hour < 24 && minute >= 0 && minute < 60 && second >= 0 && second < 60) {
            if (millisecond >= 0 && millisecond < 1000) {
                return hmsToTicks(hour, minute, second) + (long) millisecond * 10000L;
            } else {
                throw new ArgumentOutOfRangeException2("millisecond");
            }
        } else {
            throw new ArgumentOutOfRangeException2(null);
        }
    }

    static long hmsToTicks(int hour, int minute, int second) {
        long totalSeconds = (long) hour * 3600L + (long) minute * 60L + (long) second;
        // 922,337,203,685 is Long.MAX_VALUE divided by 10,000,000 and rounded down, so the
        // multiplication below cannot overflow. Input from timeToTicks is at most 86,399 seconds.
        if (totalSeconds <= 922337203685L && totalSeconds >= -922337203685L) {
            return totalSeconds * 10000000L;
        } else {
            throw new ArgumentOutOfRangeException2("Overflow_TimeSpanTooLong");
        }
    }

    /**
     * value × multiplier gives milliseconds, rounded half away from zero: 1.5 days gives
     * 129,600,000 ms and -0.0000001 days gives -9 ms. The bound equals 3,652,059 days in
     * milliseconds. The sum is passed to HijriData.checkRange with this calendar's own supported
     * range before a DateTime is built.
     */
    DateTime addFraction(DateTime time, double value, int multiplier) {
        long ticksFraction = (long) (value * (double) multiplier + (value >= 0.0 ? 0.5D : -0.5D));
        if (ticksFraction > -315537897600000L && ticksFraction < 315537897600000L) {
            long ticks = time.getTicks() + ticksFraction * 10000L;
            HijriData.checkRange(ticks, this.getMinSupportedDate(), this.getMaxSupportedDate());
            return new DateTime(ticks);
        } else {
            throw new ArgumentOutOfRangeException2("value");
        }
    }

    /**
     * Call this before any change to calendar state.
     */
    void checkReadOnly() {
        if (this.readOnly) {
            throw new InvalidOperationException2("InvalidOperation_ReadOnly");
        }
    }
}
