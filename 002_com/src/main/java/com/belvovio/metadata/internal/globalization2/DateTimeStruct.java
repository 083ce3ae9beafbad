/*
 * Packs an hour, minute, second and millisecond together with a tick count for a calendar date
 * into one mutable value with public fields.
 */
package com.belvovio.metadata.internal.globalization2;

import com.belvovio.metadata.internal.common.shared.runtime.system.ModuleContext;

/**
 * Holds the time-of-day parts together with the ticks of the date part.
 */
public final class DateTimeStruct {
    public int hour;
    public int millisecond;
    public int second;
    public int minute;
    public long ticks;

    DateTimeStruct(int hour2, int year, int month, int day, int millisecond2, int second2, int minute2) {
        this.hour = hour2;
        this.millisecond = millisecond2;
        this.second = second2;
        this.minute = minute2;
        // Year, month and day are kept only as the ticks ModuleContext computes from them.
        this.ticks = new ModuleContext(year, month, day).getTicks();
    }
}
