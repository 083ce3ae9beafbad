/*
 * Supplies the year range, date bounds and per-year table that GregorianCalendarBase needs, so all
 * date conversions run through the base class's split-and-offset logic. Years 918 through 2050 map
 * to rows of YEAR_TABLE, which CalendarTables builds once when the class loads. Lookups and
 * normalization outside that range throw ArgumentException2.
 */
package com.aspose.tasks.private_.region;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.private_.globalization.CalendarTables;
import com.aspose.tasks.private_.convert.DateTicks;

/// <summary>
/// Represents the Hijri calendar.
/// </summary>
public class UmmAlQuraCalendar2 extends GregorianCalendarBase {

    /// <summary>
    /// Represents the current era.
    /// </summary>
    public static int MIN_ERA_YEAR = 1;

    /**
     * Lower date bound, used by getMinDate and by the base class's era check through getMinDate2.
     */
    static DateTicks MIN_DATE = new DateTicks(918, 2, 14);

    static DateTicks MAX_DATE;

    private static final int[][] YEAR_TABLE;

    static {
        DateTicks maxCalendarDate = new DateTicks(2051, 2, 10, 23, 59, 59, 999);
        // The upper bound adds 9999 ticks to the last millisecond of the final supported day.
        MAX_DATE = new DateTicks(((maxCalendarDate.getTicks() + 9999)));
        YEAR_TABLE = CalendarTables.buildYearTable();
    }

    public UmmAlQuraCalendar2() {
    }

    @Override
    public int getEra(DateTicks time) {
        super.checkTicks(time.getTicks());
        return 1;
    }

    @Override
    public int[] getEras() {
        int[] arr = new int[1];
        arr[0] = 1;

        return arr;
    }

    @Override
    public DateTicks getMaxDate() {
        return MAX_DATE;
    }

    @Override
    public DateTicks getMinDate() {
        return MIN_DATE;
    }

    @Override
    public int getYear() {
        if (year == -1) {
            // An unset year (-1) defaults to 2029, as in GregorianCalendarBase.
            year = 2029;
        }

        return year;
    }

    @Override
    public int getEraCount() {
        return 1;
    }

    @Override
    public Object createInstance() {
        UmmAlQuraCalendar2 newCalendar = new UmmAlQuraCalendar2();
        newCalendar.setYear(getYear());

        return newCalendar;
    }

    @Override
    int normalizeYear(int year, int era) {
        if (era == 0 || era == 1) {
            // Only eras 0 and 1 are accepted, and the year is returned unchanged when it lies in
            // 918..2050.
            if (year >= 918 && year <= 2050) {
                return year;
            } else {
                throw new ArgumentException2("year");
            }
        } else {
            throw new ArgumentException2("era");
        }
    }

    @Override
    int yearOf(int year, DateTicks time) {
        // No era offset applies here, so the split year is returned as it is.
        return year;
    }

    @Override
    int getCalendarData(int year, int type) {
        if (year >= 918 && year <= 2050) {
            // The row index is the year minus 918, so 918 reads row 0 and 2050 reads row 1132. The
            // column is the data type the base class requests.
            return (YEAR_TABLE[year - 918][type]);
        } else {
            throw new ArgumentException2("year");
        }
    }

    @Override
    int getMaxYear() {
        return 2050;
    }

    @Override
    DateTicks getMaxDate2() {
        return MAX_DATE;
    }

    @Override
    int getMinYear() {
        return 918;
    }

    @Override
    DateTicks getMinDate2() {
        return MIN_DATE;
    }
}
