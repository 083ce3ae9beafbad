package com.belvovio.metadata.internal.c.a.ms.e;

import java.util.Locale;

/**
 * A time interval (System.TimeSpan), counted in ticks of 100 nanoseconds.
 */
public class TimeSpan {
    /** The zero interval (TimeSpan.Zero), the value of an absent time code. */
    public static final TimeSpan ZERO = new TimeSpan(0L);
    /** The zero interval (TimeSpan.Zero), the value of an absent editing time. */
    public static final TimeSpan ZERO_EDITING_TIME = new TimeSpan(0L);

    private static final long TICKS_PER_MILLISECOND = 10000L;
    private static final long TICKS_PER_SECOND = 1000L * TICKS_PER_MILLISECOND;

    private final long ticks;

    public TimeSpan(long ticks) {
        this.ticks = ticks;
    }

    public TimeSpan(int hours, int minutes, int seconds) {
        this(((long) hours * 3600 + (long) minutes * 60 + seconds) * TICKS_PER_SECOND);
    }

    /** The interval of the given milliseconds, rounded to the nearest tick (FromMilliseconds). */
    public static TimeSpan fromMilliseconds(double milliseconds) {
        if (Double.isNaN(milliseconds)) {
            throw new ArgumentException("TimeSpan does not accept floating point Not-a-Number values.");
        }
        return new TimeSpan(Math.round(milliseconds * TICKS_PER_MILLISECOND));
    }

    /** The interval in milliseconds, as a double. */
    public static double toMilliseconds(TimeSpan value) {
        return value.getTotalMilliseconds();
    }

    public long getTicks() {
        return ticks;
    }

    public double getTotalMilliseconds() {
        return (double) ticks / TICKS_PER_MILLISECOND;
    }

    /** A copy of this value (Clone). */
    public TimeSpan copy() {
        return this;
    }

    /** The constant format: [-][d.]hh:mm:ss[.fffffff]. */
    public String toString() {
        long value = Math.abs(ticks);
        long days = value / (86400L * TICKS_PER_SECOND);
        long rest = value % (86400L * TICKS_PER_SECOND);
        StringBuilder sb = new StringBuilder();
        if (ticks < 0) {
            sb.append('-');
        }
        if (days != 0) {
            sb.append(days).append('.');
        }
        sb.append(String.format(Locale.ROOT, "%02d:%02d:%02d", rest / (3600L * TICKS_PER_SECOND), rest / (60L * TICKS_PER_SECOND) % 60, rest / TICKS_PER_SECOND % 60));
        if (rest % TICKS_PER_SECOND != 0) {
            sb.append(String.format(Locale.ROOT, ".%07d", rest % TICKS_PER_SECOND));
        }
        return sb.toString();
    }

    public boolean equals(Object obj) {
        return obj instanceof TimeSpan && ((TimeSpan) obj).ticks == ticks;
    }

    public int hashCode() {
        return (int) ticks ^ (int) (ticks >> 32);
    }
}
