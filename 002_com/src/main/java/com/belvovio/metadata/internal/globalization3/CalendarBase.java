/*
 * Abstract base for calendars that split a DateTime into era, year, month, day and weekday, and
 * build a DateTime back from those parts; subclasses supply the calendar rules. It keeps a
 * settable year field, with -1 meaning unset, guarded by a read-only flag that setYear checks
 * through checkWritable. clone leaves the copying to the subclass's deepClone and then makes the
 * copy writable. The static helpers turn a time of day into ticks of 100 nanoseconds, 10,000,000
 * per second, which subclasses add to a day's ticks.
 */
package com.belvovio.metadata.internal.globalization3;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.DateTime;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DeepCloneable;
import com.belvovio.metadata.internal.core.net.runtime.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.net.runtime.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.core.net.runtime.system.Arrays2;

@Arrays2
public abstract class CalendarBase implements DeepCloneable, Cloneable
{
    public static int instances;
    private boolean readOnly;
    /**
     * Set to -1 by the constructor; the base getYear returns it unchanged, and subclasses may
     * treat -1 as unset.
     */
    int year;
    
    protected CalendarBase() {
        this.year = -1;
    }
    
    public abstract int[] getEras();
    
    public DateTime getMaxDate() {
        return DateTime.MAX_VALUE.copy();
    }
    
    public DateTime getMinDate() {
        return DateTime.MIN_VALUE.copy();
    }
    
    public int getYear() {
        return this.year;
    }
    
    public void setYear(final int value) {
        this.checkWritable();
        this.year = value;
    }
    
    public abstract int getEraCount();
    
    public abstract int getDayOfMonth(final DateTime p0);
    
    public abstract int getDayOfWeek(final DateTime p0);
    
    public abstract int getEra(final DateTime p0);
    
    public abstract int getMonth(final DateTime p0);
    
    public abstract int getYearPart(final DateTime p0);
    
    @Override
    public Object clone() {
        // deepClone comes from DeepCloneable and is written by each concrete calendar; clearing
        // the flag afterwards makes the copy writable even when this calendar is read-only.
        final CalendarBase clone = (CalendarBase)this.deepClone();
        clone.setReadOnly(false);
        return clone;
    }
    
    public DateTime createDateTime(final int year, final int month, final int day, final int hour, final int minute, final int second, final int millisecond) {
        // Passes era 0 to the eight-argument form.
        return this.createDateTime(year, month, day, hour, minute, second, millisecond, 0);
    }
    
    public abstract DateTime createDateTime(final int p0, final int p1, final int p2, final int p3, final int p4, final int p5, final int p6, final int p7);
    
    /**
     * Package-private, so only code in this package can lock or unlock a calendar; checkWritable
     * reads the flag.
     */
    void setReadOnly(final boolean readOnly) {
        this.readOnly = readOnly;
    }
    
    static long toTicks(final int hour, final int minute, final int second, final int millisecond) {
        // Hour, minute and second are checked together and report a null parameter name, while
        // milliseconds are checked on their own. Example: 1:02:03.004 gives 3,723 seconds, which
        // is 37,230,000,000 ticks, plus 40,000 for the milliseconds, for 37,230,040,000 in all.
        if (hour < 0 || hour >= 24 || minute < 0 || minute >= 60 || second < 0 || second >= 60) {
            throw new ArgumentException2(null);
        }
        if (millisecond < 0 || millisecond >= 1000) {
            throw new ArgumentException2("millisecond");
        }
        return toTimeTicks(hour, minute, second) + millisecond * 10000L;
    }
    
    static long toTimeTicks(final int hours, final int minutes, final int seconds) {
        final long totalSeconds = 3600L * hours + 60L * minutes + seconds;
        // The bound is Long.MAX_VALUE divided by 10,000,000 ticks per second, rounded down, so the
        // multiplication below cannot overflow a long. Inputs that toTicks has already checked
        // stay below 86,400 seconds.
        if (totalSeconds > 922337203685L || totalSeconds < -922337203685L) {
            throw new ArgumentException2("Overflow_TimeSpanTooLong");
        }
        return totalSeconds * 10000000L;
    }
    
    void checkWritable() {
        if (this.readOnly) {
            throw new ArgumentException3("InvalidOperation_ReadOnly");
        }
    }
    
    static {
        CalendarBase.instances = 0;
    }
}
