/*
 * Supplies a Chinese lunisolar calendar's fixed range and per-year data to the
 * GregorianCalendarBase machinery: years run from 1901 to 2100 in a single era, dates from minDate
 * to maxDate, and getCalendarData reads one cell of a lunar table row chosen by year.
 * createInstance copies the current year into a new instance, which clone in CalendarBase relies
 * on.
 */
package com.aspose.tasks.private_.region;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.private_.convert.DateTicks;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.globalization.CalendarTables;

@ApiMarker
public class ChineseLunisolarCalendar extends GregorianCalendarBase {
    public static int defaultEra = 1;

    @Override
    public int[] getEras()
    {
        return new int[] { 1 };
    }

    @Override
    public DateTicks getMaxDate()
    {
        return maxDate;
    }

    @Override
    public DateTicks getMinDate()
    {
        return minDate;
    }

    @Override
    public int getEraCount()
    {
        return 1;
    }

    @Override
    public Object createInstance()
    {
        ChineseLunisolarCalendar result = new ChineseLunisolarCalendar();
        result.setYear(this.getYear());
        return result;
    }

    @Override
    public int getEra(DateTicks time) {
        super.checkTicks(time.getTicks());
        return 1;
    }

    static DateTicks minDate = new DateTicks(1901, 2, 19);

    static DateTicks maxDate = new DateTicks(2101, 1, 28, 23, 59, 59, 999);

    private static final int[][] lunarTable;

    static {
        // maxDate is first built at 23:59:59.999, and adding 9999 ticks, one less than a
        // millisecond, moves it to the last tick of that day. The field initializer runs before
        // this block because it comes first in the source.
        maxDate = new DateTicks(maxDate.getTicks() + 9999);
        lunarTable = CalendarTables.getChineseLunarTable();
    }

    @Override int getMinYear() {
        return 1901;
    }

    @Override DateTicks getMinDate2() {
        return minDate;
    }

    @Override int getMaxYear() {
        return 2100;
    }

    @Override DateTicks getMaxDate2() {
        return maxDate;
    }

    /**
     * Era 0 and era 1 are both accepted; a year inside 1901..2100 is returned unchanged.
     */
    @Override int normalizeYear(int year, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentException2("era");
        }
        if (year > 2100 || year < 1901) {
            throw new ArgumentException2("year");
        }
        return year;
    }

    @Override int yearOf(int year, DateTicks date) {
        return year;
    }

    @Override int getCalendarData(int index, int p2) {
        if (index < 1901 || index > 2100) {
            throw new ArgumentException2("year");
        }
        // Rows start at 1901, so 1950 reads row 49; p2 picks the column within the row.
        return lunarTable[index - 1901][p2];
    }
}
