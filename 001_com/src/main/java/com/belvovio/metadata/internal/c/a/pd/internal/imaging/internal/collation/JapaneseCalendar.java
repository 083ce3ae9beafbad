/*
 * Defines a Japanese calendar with fixed static date bounds and month lengths, and hands era
 * lookup and absolute month and day arithmetic to a CalendarHelper built from the Japanese era
 * info. The supported span runs from 1912-02-18 to the end of 2051-02-10. Month lengths come from
 * a year-by-month table covering years 1912 to 2050.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cultures.CalendarHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cultures.CultureData;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;

@ApiAttribute
public class JapaneseCalendar extends CalendarBase {
    static DateTimeValue maxDate;
    static DateTimeValue minDate;
    private static final int[][] yearMonthDays;

    static {
        JapaneseCalendar.minDate = new DateTimeValue(1912, 2, 18);
        DateTimeValue date = new DateTimeValue(2051, 2, 10, 23, 59, 59, 999);
        // The end bound is 23:59:59.999 plus 9999 ticks. With 864000000000 ticks per day, which is
        // 10000 per millisecond, this reaches the last tick before the next millisecond, so the
        // whole final millisecond is in range.
        JapaneseCalendar.maxDate = new DateTimeValue(date.getTicks() + 9999L);
        // Rows are indexed by year minus 1912 and columns by the month value passed to
        // getMonthLength.
        yearMonthDays = CultureData.getYearMonthDays();
    }

    CalendarHelper calendarHelper;

    public JapaneseCalendar() {
        // Each instance gets its own helper bound to this calendar, and the era and absolute-date
        // methods below rely on it.
        calendarHelper = new CalendarHelper(this, CultureData.getJapaneseEraInfo());
    }

    @Override
    public int getEra(DateTimeValue time) {
        return this.calendarHelper.getEra(time);
    }

    @Override
    public int[] getEras() {
        return calendarHelper.getEras();
    }

    @Override
    public DateTimeValue getMaxDate() {
        return JapaneseCalendar.maxDate;
    }

    @Override
    public DateTimeValue getMinDate() {
        return JapaneseCalendar.minDate;
    }

    @Override
    public int getTwoDigitYearMax() {
        // -1 marks an unset value; the first read fixes it at 99, so later reads and clones see 99
        // rather than -1.
        if (twoDigitYearMax == -1) {
            twoDigitYearMax = 99;
        }
        return twoDigitYearMax;
    }

    @Override
    public int getMinEra() {
        return 1;
    }

    @Override
    public Object deepClone() {
        JapaneseCalendar result = new JapaneseCalendar();
        // Only the two-digit-year limit is copied. Because it is read through getTwoDigitYearMax,
        // an unset source gives the clone 99.
        result.setTwoDigitYearMax(getTwoDigitYearMax());
        return result;
    }

    @Override
    int getAbsoluteMonth(int year, int month) {
        return calendarHelper.getAbsoluteMonth(year, month);
    }

    @Override
    int getAbsoluteDay(int year, DateTimeValue time) {
        return calendarHelper.getAbsoluteDay(year, time);
    }

    @Override
    int getMonthLength(int year, int month) {
        // The year range matches getMinYear and getMaxYear; for example, year 1950 reads row 38 of
        // the table.
        if (year < 1912 || year > 2050) {
            throw new ArgumentOutOfRangeException("year");
        }
        return yearMonthDays[year - 1912][month];
    }

    @Override
    int getMaxYear() {
        return 2050;
    }

    @Override
    DateTimeValue getMaxCalendarDate() {
        return JapaneseCalendar.maxDate;
    }

    @Override
    int getMinYear() {
        return 1912;
    }

    @Override
    DateTimeValue getMinCalendarDate() {
        return JapaneseCalendar.minDate;
    }
}
