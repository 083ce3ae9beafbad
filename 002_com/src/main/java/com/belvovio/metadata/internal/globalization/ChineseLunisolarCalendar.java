/*
 * A calendar with one era and a fixed span of supported years, whose month start days come from a
 * shared table with one row per year from 1901 on. Range checks guard both the era lookup and the
 * table lookup.
 */
package com.belvovio.metadata.internal.globalization;

import com.belvovio.metadata.internal.core.shared.support.internal.calendars.CalendarMath;
import com.belvovio.metadata.internal.core.shared.support.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.shared.support.internal.lang.ApiMarker;
import com.belvovio.metadata.internal.core.shared.support.internal.lang.DateTimeTicks;

@ApiMarker

public class ChineseLunisolarCalendar extends CalendarBase {
    public static int ERA = 1;
    static DateTimeTicks minDate = new DateTimeTicks(1901, 2, 19);
    /**
     * Upper bound is the ticks of the final millisecond of the constructed day plus 9999 more
     * ticks.
     */
    static DateTimeTicks maxDate = new DateTimeTicks((new DateTimeTicks(2101, 1, 28, 23, 59, 59, 999)).getTicks() + 9999L);
    private static final int[][] monthStartDays = CalendarMath.getMonthStartDays();

    @Override
    public int getEra(DateTimeTicks time) {
        super.checkTicksInRange(time.getTicks());
        return 1;
    }

    @Override
    public int[] getSupportedTypes() {
        return new int[]{1};
    }

    @Override
    public DateTimeTicks getMaxDate() {
        return maxDate;
    }

    @Override
    public DateTimeTicks getMinDate() {
        return minDate;
    }

    /**
     * The copy takes only the year from this instance; everything else is the constructor's
     * default.
     */
    public Object deepClone() {
        ChineseLunisolarCalendar clone = new ChineseLunisolarCalendar();
        clone.setYear(this.getYear());
        return clone;
    }

    @Override
    int getMaxYear() {
        return 2100;
    }

    @Override
    int getDayOfYearForYear(int year, DateTimeTicks time) {
        return year;
    }

    @Override
    int getMonthStartDay(int year, int month) {
        if (year >= 1901 && year <= 2100) {
            // The row index is year - 1901, so 1901 maps to row 0 and 2100 to row 199; month is
            // used unchecked as the column.
            return monthStartDays[year - 1901][month];
        } else {
            throw new ArgumentOutOfRangeException("year");
        }
    }
}
