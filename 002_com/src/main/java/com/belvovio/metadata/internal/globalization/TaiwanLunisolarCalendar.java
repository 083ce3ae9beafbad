/*
 * Taiwan lunisolar calendar: CalendarBase does the date conversion, and this class supplies the
 * year table rows for 1912 to 2050 and the supported date range. A CalendarDelegate handles the
 * era, supported-type and day-of-year lookups.
 */
package com.belvovio.metadata.internal.globalization;

import com.belvovio.metadata.internal.shared.runtime.core.internal.calendarsupport.CalendarDelegate;
import com.belvovio.metadata.internal.shared.runtime.core.internal.calendarsupport.CalendarMath;
import com.belvovio.metadata.internal.shared.runtime.core.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shared.runtime.core.internal.system.ApiMarker;
import com.belvovio.metadata.internal.shared.runtime.core.internal.system.DateTimeTicks;

@ApiMarker
public class TaiwanLunisolarCalendar extends CalendarBase {
    @Override
    public int getEra(DateTimeTicks dateTimeTicks) {
        return table.getEra(dateTimeTicks);
    }

    @Override
    public int[] getSupportedTypes() {
        return table.getSupportedTypes();
    }

    public TaiwanLunisolarCalendar() {
        table = new CalendarDelegate(this, CalendarMath.getTaiwanLunisolarEras());
    }

    @Override
    public DateTimeTicks getMaxDate() {
        return maxDate;
    }

    @Override
    public DateTimeTicks getMinDate() {
        return minDate;
    }

    @Override
    public int getYear() {
        if (year == -1) {
            year = 99;
        }
        return year;
    }

    public Object deepClone() {
        TaiwanLunisolarCalendar taiwanLunisolarCalendar = new TaiwanLunisolarCalendar();
        taiwanLunisolarCalendar.setYear(getYear());
        return taiwanLunisolarCalendar;
    }

    @Override
    int getDayOfYearForYear(int year, DateTimeTicks dateTimeTicks) {
        return table.getDayOfYearForYear(year, dateTimeTicks);
    }

    @Override
    int getMonthStartDay(int year, int index) {
        // Row 0 holds 1912, so 2050 is row 138; CalendarBase reads columns 1, 2 and 3 as the
        // new-year month, the new-year day and the month flags.
        if (year < 1912 || year > 2050) {
            throw new ArgumentOutOfRangeException("year");
        }
        return yearMonthTable[year - 1912][index];
    }

    @Override
    int getMaxYear() {
        // The setYear inherited from CalendarBase also uses this value as its upper bound.
        return 2050;
    }

    CalendarDelegate table;
    static DateTimeTicks minDate = new DateTimeTicks(1912, 2, 18);
    /**
     * Adding 9999 ticks moves from the start of the last millisecond to its final tick, since one
     * millisecond is 10000 ticks (864000000000 per day over 86400000 ms).
     */
    static DateTimeTicks maxDate = new DateTimeTicks(new DateTimeTicks(2051, 2, 10, 23, 59, 59, 999).getTicks() + 9999L);
    private static final int[][] yearMonthTable = CalendarMath.getTaiwanLunisolarYearInfo();
}
